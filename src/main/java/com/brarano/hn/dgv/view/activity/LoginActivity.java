/*
 * Runs the login screen: it loads a list of company servers from comIp.xml, lets the user pick one
 * in a spinner, and posts JSON login requests to the chosen server. A worker thread parses the XML
 * into the static comList and reports to mHandler, which refills the spinner adapter and restores
 * the saved index. Each spinner pick is stored in the PREFERENCE file and in CompanyIpPort, and
 * the static loginIp it sets is the base of every request URL. Replies arrive in
 * commonConectResult, which picks the normal or trial parser by SysModel.iExperience; a successful
 * parse fills SysModel and opens MainActivity.
 */
package com.brarano.hn.dgv.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.CompanyIPPORT;
import com.brarano.hn.dgv.bean.User;
import com.brarano.hn.dgv.domain.CompanyHostXML;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.receiver.XMLPreparedReceiver;
import com.brarano.hn.dgv.service.CompanyIPService;
import com.brarano.hn.dgv.service.IConnection;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.sys.NetworkConnectThread;
import com.brarano.hn.dgv.sys.SysManager;
import com.brarano.hn.dgv.tool.CipherTool;
import com.brarano.hn.dgv.tool.CommonTool;
import com.brarano.hn.dgv.tool.PhoneInfoTool;
import com.brarano.hn.dgv.tool.PromptUtil;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.common.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IConnection {

    /**
     * Parsed company entries. It is static, so it outlives the activity, and the reader threads
     * replace it wholesale. Spinner positions index into it directly.
     */
    private static List<CompanyIPPORT> comList = new ArrayList<CompanyIPPORT>();

    private Spinner comSpinner;

    /**
     * Spinner labels in comList order, so label i names comList entry i.
     */
    ArrayList<String> items;

    private ArrayAdapter<String> adapter;

    private Button loginBtn;

    private EditText userNameInput;

    private EditText pwdInput;

    CheckBox pwdSaveCheckBox;

    CheckBox autoLoginCheckBox;

    /**
     * Public preference keys under which the spinner listener stores the chosen address and
     * company name in the PREFERENCE file.
     */
    public static final String KEY_LOGIN_IP = "KEY_LOGIN_IP";

    public static final String KEY_COMPANY_NAME = "KEY_COMPANY_NAME";

    /**
     * Spinner index of the last chosen company, read back by getSavedPosition.
     */
    private static final String KEY_SAVED_POSITION = "KEY_SAVED_POSITION";

    private static final String CLASS_NAME = "loginActivity";

    /**
     * Base address of the selected company server, set by the spinner listener and by the data
     * handler. Login URLs are built by appending a path to it.
     */
    private static String loginIp;

    private static String companyName;

    /**
     * Message codes the XML readers send to mHandler. Code 1 is used separately to release the tap
     * lock.
     */
    static final int COMPANY_DATA_SUCCES = 2;

    static final int COMPANY_DATA_FAILD = 3;

    /**
     * Listens for the xmlPrepared broadcast. Its static isPrepared flag decides in onCreate
     * whether the copy in app storage is read.
     */
    private XMLPreparedReceiver receiver = new XMLPreparedReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login);

        // Registered here and unregistered in onDestroy, so the two calls come as a pair over the
        // activity's life.
        IntentFilter filter = new IntentFilter("com.brarano.hn.dgv.xmlPrepared");
        registerReceiver(receiver, filter);

        // 检查XML文件是否已经准备好
        if (XMLPreparedReceiver.isPrepared) {
            // Each read runs on a worker thread and posts to mHandler, which belongs to the main
            // thread. Its message is therefore handled only after onCreate returns, when the
            // adapter and spinner below exist.
            readXMLFromBox();
            System.out.println("文件更新完毕，从Box中读取");
        } else {
            // When the broadcast flag is unset, a comIp.xml saved in app storage is preferred over
            // the bundled asset copy.
            if (isXMLExsitInBox()) {
                readXMLFromBox();
                System.out.println("文件存在，在BOX中读取");
            } else {
                readXMLFromAssets();
                System.out.println("从assets中读取");
            }
        }

        // Fills labels from any comList left by an earlier load. If comList is still empty, the
        // handler fills the adapter once parsing ends.
        items = new ArrayList<String>();
        if (comList.size() > 0) {
            for (int i = 0; i < comList.size(); i++) {
                items.add(comList.get(i).getComName());
            }
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                items);
        comSpinner = (Spinner) this.findViewById(R.id.comSpinner);
        SharedPreferences shareValue = getSharedPreferences("PREFERENCE", 0);

        int validIpIndex = getSavedPosition();
        Log.e("车圣宝典", "保存的位置：" + validIpIndex);

        // Clamps a stale saved index: with 3 companies, a saved 5 or -1 becomes 0. When items is
        // empty, size()-1 is -1, so every index resets to 0.
        if (validIpIndex < 0 || validIpIndex > items.size()-1) {
            validIpIndex = 0;
        }

        // ComSelectListener saves each pick and sets loginIp. The selection made below reaches it
        // through the same callback.
        comSpinner.setOnItemSelectedListener(new ComSelectListener());
        comSpinner.setAdapter(adapter);
        comSpinner.setSelection(validIpIndex);


        boolean iSaveUserInfo = shareValue.getBoolean("REMIND_USER_INFO", false);

        loginBtn = (Button) this.findViewById(R.id.loginBtn);
        // 实现按钮宽占屏幕1/3
        loginBtn.setWidth(SysModel.width / 3);

        userNameInput = (EditText) this.findViewById(R.id.userNameEditText);
        pwdInput = (EditText) this.findViewById(R.id.pwdEditText);
        // “先体验下？”带下划线
        String experienceText = "先体验下？";
        SpannableStringBuilder tempSpannable = new SpannableStringBuilder(experienceText);
        CharacterStyle tempspan = new UnderlineSpan();
        tempSpannable.setSpan(tempspan, 0, experienceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Button experienceBtn = (Button) findViewById(R.id.experienceBtn);
        experienceBtn.setText(tempSpannable);

        // If a previous successful login set REMIND_USER_INFO, the name and, further down, the
        // decoded password are prefilled; otherwise both fields keep their layout state.
        if (iSaveUserInfo) {
            String userName = shareValue.getString("LOGIN_NAME", "");
            userNameInput.setText(userName);
        }

        pwdSaveCheckBox = (CheckBox) findViewById(R.id.pwdSaveCheckBox);
        autoLoginCheckBox = (CheckBox) findViewById(R.id.autoLoginCheckBox);
        // Auto-login always starts unchecked, whatever value AUTO_LOGIN was saved with.
        autoLoginCheckBox.setChecked(false);

        if (iSaveUserInfo) {
            String pwd = shareValue.getString("PASSWORD", "");
            pwdSaveCheckBox.setChecked(true);
            try {
                // The stored value is the CipherTool-encoded form written by addPerference. On a
                // decoding error only a log line is written and the field is left as it was.
                pwdInput.setText(CipherTool.getOriginStringForPerference(pwd));
            } catch (UnsupportedEncodingException e) {
                Log.e(CLASS_NAME, e.getMessage());
            }
        }
    }

    /**
     * 获取保存的IP列表位置信息
     * 
     * @return
     */
    private int getSavedPosition() {
        // Returns 0 when no index has been saved yet. Callers still clamp the value to the current
        // list size.
        SharedPreferences shareValues = getSharedPreferences("PREFERENCE", 0);
        int position = shareValues.getInt(KEY_SAVED_POSITION, 0);
        return position;
    }

    /**
     * Runs on every spinner pick, including programmatic setSelection calls. It keeps three copies
     * of the choice in step: the static fields, the PREFERENCE file and CompanyIpPort.
     */
    private class ComSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes comList directly, which works because items is built in comList
            // order.
            loginIp = comList.get(position).getIpport();
            companyName = comList.get(position).getComName();
            SharedPreferences shareValue = getSharedPreferences("PREFERENCE", 0);
            SharedPreferences.Editor edit = shareValue.edit();
            edit.putString(KEY_LOGIN_IP, loginIp);
            edit.putString(KEY_COMPANY_NAME, companyName);
            edit.putInt(KEY_SAVED_POSITION, position);
            // commit writes synchronously, so the saved index is already in place for any later
            // getSavedPosition call.
            edit.commit();

            CompanyIpPort.setCompanyName(companyName);
            CompanyIpPort.setCompanyUrl(loginIp);
            CompanyIpPort.setCompanyUrl_ws("ws" + loginIp.substring(4));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Reads the bundled comIp.xml and reports COMPANY_DATA_SUCCES or COMPANY_DATA_FAILD to
     * mHandler.
     */
    private void readXMLFromAssets() {
        ProgressManager.showProgress(this, "读取公司信息...");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                InputStream is = null;

                try {

                    is = getAssets().open("comIp.xml");
                    // comList is reassigned on this worker thread. The success message tells the
                    // main thread that the new list is ready.
                    comList = CompanyHostXML.readFromXML(is);
                    msg.what = COMPANY_DATA_SUCCES;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = COMPANY_DATA_FAILD;
                } finally {
                    // is stays null when opening fails, so the close is skipped.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent after the stream is closed, on success and on failure alike.
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
        ProgressManager.closeProgress();
    }

    /**
     * Checks only that the file exists in app storage, not that it parses. A bad file ends as
     * COMPANY_DATA_FAILD in readXMLFromBox.
     */
    private boolean isXMLExsitInBox() {
        File file = new File(this.getFilesDir(), "comIp.xml");
        return file.exists();
    }

    /**
     * Same flow as readXMLFromAssets, but opens comIp.xml from the app's private files directory
     * through openFileInput.
     */
    private void readXMLFromBox() {
        ProgressManager.showProgress(this, "读取公司信息...");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                FileInputStream is = null;

                try {

                    is = openFileInput("comIp.xml");
                    comList = CompanyHostXML.readFromXML(is);
                    msg.what = COMPANY_DATA_SUCCES;
                } catch (Exception e) {

                    e.printStackTrace();
                    msg.what = COMPANY_DATA_FAILD;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
        ProgressManager.closeProgress();
    }

    /**
     * Created on the main thread when the activity is constructed. Reader-thread results and the
     * delayed unlock message are therefore all handled on the UI thread, where views may be
     * changed.
     */
    public Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The click handlers post this 100 ms after a tap, which lets taps through again.
                case 1:
                    // 解除按钮防重复点击
                    imwaiting = false;
                    break;

                case COMPANY_DATA_SUCCES:
                    // adapter was built over the items list, so clearing and adding through the
                    // adapter also rewrites items, which the range check below reads.
                    adapter.clear();
                    if (comList.size() > 0) {
                        for (int i = 0; i < comList.size(); i++) {
                            adapter.add(comList.get(i).getComName());
                        }
                    }
                    System.out.println(comList.get(0).getComName());
                    adapter.notifyDataSetChanged();

                    // Re-applies the saved index to the refreshed list, clamped the same way as in
                    // onCreate.
                    int validIpIndex = getSavedPosition();
                    Log.e("车圣宝典", "保存的位置：" + validIpIndex);

                    if (validIpIndex < 0 || validIpIndex > items.size()-1) {
                        validIpIndex = 0;
                    }

                    comSpinner.setSelection(validIpIndex);
                    // loginIp is read from comList at the same index, so it matches the restored
                    // entry without waiting for the selection callback.
                    loginIp = comList.get(validIpIndex).getIpport();

                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public void onStart() {
        SysModel.timeOut = 15000;
        Intent tempIntent = this.getIntent();
        // Another screen can pass name and pwd extras to prefill the fields. Both must be present,
        // or neither is used.
        String name = tempIntent.getStringExtra("name");
        String pwd = tempIntent.getStringExtra("pwd");

        if (name != null && pwd != null) {
            userNameInput.setText(name);
            pwdInput.setText(pwd);
        }

        super.onStart();

        // An iquit extra equal to 111 makes this screen shut the app down through
        // SysManager.quitSys as soon as it starts.
        if (getIntent().getIntExtra("iquit", 0) == 111) {
            SysManager.quitSys(this);
        }

        /*************** Spinner 加载公司位置**********************/
        int validIpIndex = getSavedPosition();
        Log.e("车圣宝典", "保存的位置：" + validIpIndex);

        // Restores the saved company on every start, clamped to items as in onCreate, so returning
        // to the screen shows the last pick.
        if (validIpIndex < 0 || validIpIndex > items.size()-1) {
            validIpIndex = 0;
        }
        comSpinner.setSelection(validIpIndex);
        /************************************************/
    }

    /**
     * 页面隐藏时关闭进度框
     */
    @Override
    protected void onStop() {
        ProgressManager.closeProgress();
        super.onStop();
    }

    /**
     * 拦截返回键，弹出退出确认对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. Leaving then happens only through the dialog's yes
        // button and SysManager.quitSys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("系统退出");
            builder.setMessage("亲，您是否要退出系统？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SysManager.quitSys(LoginActivity.this);

                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    int times = 0;
    /**
     * Tap lock shared by both buttons. A tap sets it; handler message 1, the request-start paths
     * in login and the trial handler, and both result parsers clear it.
     */
    boolean imwaiting = false;
    /**
     * 登录监听
     * 
     * @param view
     */
    public void loginBtnClickHandler(View view) {

        // While the lock is set, a tap is ignored entirely.
        if (!imwaiting) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessageDelayed(msg, 100);
            imwaiting = true;

            // In debug mode MainActivity opens directly, with no credential check and no request.
            if (SysModel.debug) {
                Intent temIntent = new Intent(this , MainActivity.class);
                this.startActivity(temIntent);
            } else {
                String userName = userNameInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // An empty name or password stops here with a toast. The lock still clears through
                // the delayed message posted above.
                if (userName == null || "".equals(userName) || pwd == null || "".equals(pwd)) {
                    ToastManager.showToastInShort(this, "请输入用户名和密码");
                    return;
                } else {
                    this.login(userName, pwd);
                }
            }
        }
    }

    public void experienceBtnClickHandler(View view) {

        if (!imwaiting) {
            imwaiting = true;
            // Set before the request, so commonConectResult sends the reply to
            // loginConnResultExperience.
            SysModel.iExperience = true;
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessageDelayed(msg, 100);

            boolean androidNetworkStatus = PhoneInfoTool.checkConnect(this);
            if (!androidNetworkStatus) {
                settingConnect();
            } else {
                // The trial account uses the test path and the credentials from string resources,
                // not the input fields.
                String url = loginIp + "/driverBibleTrade/test/member/login.do";

                // 记住公司信息
                SharedPreferences shareValue = getSharedPreferences("PREFERENCE", 0);
                SharedPreferences.Editor edit = shareValue.edit();
                // Saved under the same companyUrl and companyName keys that addPerference writes
                // after a normal login.
                edit.putString("companyUrl",loginIp);
                edit.putString("companyName",companyName);
                edit.commit();

                JSONObject obj = new JSONObject();
                try {
                    obj.put("loginName", this.getString(R.string.experienceUserName));
                    obj.put("password", this.getString(R.string.experenceUserPWD));
                    String content = obj.toString();

                    ProgressManager.showProgress(this, "模拟账户登录中...");
                    NetworkConnectThread connectThd = new NetworkConnectThread();
                    // The task receives this activity before execute. Its reply is handled in
                    // commonConectResult.
                    connectThd.onPreprocess(this, 1);

                    connectThd.execute(new String[] {
                            url, content, null
                    });
                    // The lock is released as soon as the request is queued. The reply is handled
                    // later.
                    imwaiting = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressManager.closeProgress();
                    return;
                }
            }
        }
    }

    /**
     * 用户登录
     * 
     * @param userName
     * @param pwd
     */
    public void login(String userName, String pwd) {

        // Cleared so the reply goes to loginConnResult rather than the trial parser.
        SysModel.iExperience = false;
        ProgressManager.showProgress(this, "信息验证中...");

        // Removes every space, not just the ends: " a b " becomes "ab".
        String trimmedUserName = userName.replace(" ", "");
        String trimmedPwd = pwd.replace(" ", "");

        // 检测网络
        boolean androidNetworkStatus = PhoneInfoTool.checkConnect(this);
        // With no network, the progress dialog is closed first and then the settings prompt is
        // shown.
        if (!androidNetworkStatus) {
            ProgressManager.closeProgress();
            settingConnect();
            return;
        } else {
            String url = loginIp + "/driverBibleTrade/client/member/login.do";
            JSONObject obj = new JSONObject();
            try {
                obj.put("loginName", trimmedUserName.replace(" ", ""));
                obj.put("password", trimmedPwd.replace(" ", ""));
                String content = obj.toString();

                NetworkConnectThread connectThd = new NetworkConnectThread();
                connectThd.onPreprocess(this, 1);

                connectThd.execute(new String[] {
                        url, content, null
                });
                imwaiting = false;
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressManager.closeProgress();
                return;
            }
        }
    }

    /**
     * Parses a normal login reply. A null or empty reply means a connection error, and a nonzero
     * flag shows PromptUtil's text. Flag 0 goes on to fill SysModel. A missing required key raises
     * JSONException, which the catch below handles.
     */
    private synchronized void  loginConnResult(String result){
        imwaiting = false;
        try {
            if (result == null || result.equals("")) {
                String message = "连接错误！";
                ToastManager.showToastInLong(this, message);
                ProgressManager.closeProgress();
                return;
            }
            JSONObject resultAllObj = new JSONObject(result);
            int flag = resultAllObj.getInt("flag");
            if (flag != 0) {
                String message = PromptUtil.promptFlag(flag);
                ToastManager.showToastInLong(this, message);
                // 关闭当前进度条
                ProgressManager.closeProgress();
                return;
            }

            JSONObject resultMemebrObj = resultAllObj.getJSONObject("member");

            SysModel.CURRENT_USER = User.getUserInstance();
            SysModel.CURRENT_USER.setType(resultMemebrObj.getInt("type"));
            // The user ID comes from the first key present, in the order adminerid, corpid,
            // customerid, teamid. If none is present, no ID is set here.
            if (resultMemebrObj.has("adminerid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("adminerid"));
            } else if (resultMemebrObj.has("corpid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("corpid"));
            } else if (resultMemebrObj.has("customerid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("customerid"));
            } else if (resultMemebrObj.has("teamid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("teamid"));
            }

            SysModel.CURRENT_USER.setMemberName(resultMemebrObj.getString("memberName"));
            // Login name and password are copied from the fields as typed, without the space
            // stripping done in login.
            SysModel.CURRENT_USER.setLoginName(userNameInput.getText().toString());
            SysModel.CURRENT_USER.setPassword(pwdInput.getText().toString());
            SysModel.CURRENT_USER.setSessionID(resultAllObj.getString("sessionId"));

            // A missing servicePhone leaves the previous SysModel value in place.
            try {
                SysModel.servicePhone = resultAllObj.getString("servicePhone"); // 服务热线电话
            } catch (Exception e) {
            }

            // Falls back to the refreshInterval string resource if serviceIntervale is missing or
            // not an integer.
            try {
                SysModel.carRefreshIntervale = Integer.parseInt(resultAllObj
                        .getString("serviceIntervale")); // 车辆信息刷新间隔
            } catch (Exception e) {
                SysModel.carRefreshIntervale = Integer.parseInt(this
                        .getString(R.string.refreshInterval));
            }

            JSONArray resultTeams = resultAllObj.getJSONArray("teams");

            // An empty teams array gives one placeholder group marked isNullGroup, with ID * and
            // zero cars.
            if (resultTeams.length() < 1) {
                CarGroup carGroup = new CarGroup();
                carGroup.isNullGroup = true;

                carGroup.setGroupName("该分组无车辆");
                carGroup.setGroupID("*");
                carGroup.setCarNumber(0);

                // Groups are appended to SysModel's shared list; this method does not clear it
                // first.
                SysModel.getCarGroup().add(carGroup);
            } else {
                for (int i = 0; i < resultTeams.length(); i++) {
                    CarGroup carGroup = new CarGroup();
                    // Example: 没有编队的车辆 becomes 未编队的车辆 after the first replace, then 我的车队 after the
                    // second.
                    carGroup.setGroupName(resultTeams.getJSONObject(i).getString("team")
                            .replace("没有","未").replace("未编队的车辆","我的车队"));
                    carGroup.setGroupID(resultTeams.getJSONObject(i).getString("teamid"));
                    carGroup.setCarNumber(resultTeams.getJSONObject(i).getInt("vehicleCount"));
                    SysModel.getCarGroup().add(carGroup);
                }
            }

            // Both branches pass the auto-login box state; only the remember flag, taken from
            // pwdSaveCheckBox, differs. The login name, encoded password and date are saved either
            // way.
            boolean isAuto;
            if (pwdSaveCheckBox.isChecked()) {
                if (autoLoginCheckBox.isChecked()) {
                    isAuto = true;
                } else {
                    isAuto = false;
                }
                addPerference(SysModel.CURRENT_USER.getLoginName(),SysModel.CURRENT_USER.getPassword(),
                        CommonTool.convertDate2String(new Date()), true, isAuto);

            } else {
                if (autoLoginCheckBox.isChecked()) {
                    isAuto = true;
                } else {
                    isAuto = false;
                }
                addPerference(SysModel.CURRENT_USER.getLoginName(),SysModel.CURRENT_USER.getPassword(),
                        CommonTool.convertDate2String(new Date()), false, isAuto);
            }

            if (flag == 0) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                this.startActivity(mainIntent);
                this
                        .overridePendingTransition(R.anim.change_right_in,
                                R.anim.change_left_out);
            }
        } catch (JSONException e) {
            // Malformed JSON, or a missing key such as member, sessionId or teams, ends here with
            // a toast and the progress dialog closed.
            String message = "连接错误，请更新";
            e.printStackTrace();
            ToastManager.showToastInLong(this, message);
            ProgressManager.closeProgress();
        }
    }

    /**
     * Trial version of the reply parser. It makes the same checks and sets the same SysModel
     * fields, but has a fixed hotline fallback, uses only the first team and saves no preferences.
     */
    private void loginConnResultExperience(String result) {
        imwaiting = false;
        try {
            if (result == null || result.equals("")) {
                String message = "安装程序或者网络有误，请更新";
                ToastManager.showToastInLong(this, message);
                ProgressManager.closeProgress();
                return;
            }

            JSONObject resultAllObj = new JSONObject(result);
            int flag = resultAllObj.getInt("flag");
            if (flag != 0) {
                String message = PromptUtil.promptFlag(flag);
                ToastManager.showToastInLong(this, message);
                ProgressManager.closeProgress();
                return;
            }

            JSONObject resultMemebrObj = resultAllObj.getJSONObject("member");

            SysModel.CURRENT_USER = User.getUserInstance();
            SysModel.CURRENT_USER.setType(resultMemebrObj.getInt("type"));
            if (resultMemebrObj.has("adminerid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("adminerid"));
            } else if (resultMemebrObj.has("corpid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("corpid"));
            } else if (resultMemebrObj.has("customerid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("customerid"));
            } else if (resultMemebrObj.has("teamid")) {
                SysModel.CURRENT_USER.setUserID(resultMemebrObj.getString("teamid"));
            }

            SysModel.CURRENT_USER.setMemberName(resultMemebrObj.getString("memberName"));
            SysModel.CURRENT_USER.setLoginName(userNameInput.getText().toString());
            SysModel.CURRENT_USER.setPassword(pwdInput.getText().toString());
            SysModel.CURRENT_USER.setSessionID(resultAllObj.getString("sessionId"));

            try {
                SysModel.servicePhone = resultAllObj.getString("servicePhone"); // 服务热线电话
            } catch (Exception e) {
                // Unlike the normal path, a missing servicePhone is replaced with a built-in
                // number.
                SysModel.servicePhone = "4001234567";
            }

            try {
                SysModel.carRefreshIntervale = Integer.parseInt(resultAllObj
                        .getString("serviceIntervale")); // 车辆信息刷新间隔
            } catch (Exception e) {
                SysModel.carRefreshIntervale = Integer.parseInt(LoginActivity.this
                        .getString(R.string.refreshInterval));
            }

            JSONArray resultTeams = resultAllObj.getJSONArray("teams");

            // Reads only index 0. An empty teams array makes getJSONObject throw JSONException,
            // which lands in the catch.
            for (int i = 0; i < 1; i++) {
                CarGroup carGroup = new CarGroup();
                carGroup.setGroupName(resultTeams.getJSONObject(i).getString("team"));
                carGroup.setGroupID(resultTeams.getJSONObject(i).getString("teamid"));
                carGroup.setCarNumber(resultTeams.getJSONObject(i).getInt("vehicleCount"));

                SysModel.getCarGroup().add(carGroup);
            }

            if (flag == 0) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                this.startActivity(mainIntent);
                this.overridePendingTransition(R.anim.change_right_in,
                        R.anim.change_left_out);
            }
        } catch (JSONException e) {
            String message = "连接错误，请更新";
            e.printStackTrace();
            ToastManager.showToastInLong(this, message);
            ProgressManager.closeProgress();
        }
    }


    /**
     * 增加操作保存用户登录信息
     * 
     * @param userName
     * @param pwd
     * @param dateFormat
     * @param isReamind
     * @param isAutoLogin
     */
    private void addPerference(String userName, String pwd, String dateFormat, boolean isReamind,
            boolean isAutoLogin) {
        // Writes everything in one commit: the remember flag, login name, date text, auto-login
        // flag, current company and CipherTool-encoded password. onCreate reads REMIND_USER_INFO,
        // LOGIN_NAME and PASSWORD back.
        SharedPreferences shareValue = getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor edit = shareValue.edit();

        // 记住用户名信息
        edit.putBoolean("REMIND_USER_INFO", isReamind);
        edit.putString("LOGIN_NAME", userName);
        edit.putString("REMIND_USER_LOGIN_DATE", dateFormat);

        // 自动登录
        edit.putBoolean("AUTO_LOGIN", isAutoLogin);

        // 记住公司信息
        edit.putString("companyUrl",loginIp);
        edit.putString("companyName",companyName);

        // 记住密码
        try {
            // An encoding failure is only logged; the other values are still committed.
            edit.putString("PASSWORD", CipherTool.getCipherStringForPerference(pwd));
        } catch (Exception e) {
            Log.e(CLASS_NAME, e.getMessage());
        }
        edit.commit();


    }

    /**
     * 移除操作删除保存的用户信息
     * 
     * @param userName
     * @param pwd
     * @param dateFormat
     * @param isAutoLogin
     */
    private void removePerference(String userName, String pwd, String dateFormat, boolean isAutoLogin) {
        // Turns off REMIND_USER_INFO so onCreate stops prefilling. It still saves the name under
        // REMIND_NAME, plus the date, the auto-login flag and the encoded password.
        SharedPreferences shareValue = getSharedPreferences("PREFERENCE", 0);
        SharedPreferences.Editor edit = shareValue.edit();

        // 记住用户名信息
        edit.putBoolean("REMIND_USER_INFO", false);
        edit.putString("REMIND_NAME", userName);
        edit.putString("REMIND_USER_LOGIN_DATE", dateFormat);

        // 自动登录
        edit.putBoolean("AUTO_LOGIN", isAutoLogin);
        // 记住密码
        try {
            edit.putString("PASSWORD", CipherTool.getCipherStringForPerference(pwd));
        } catch (UnsupportedEncodingException e) {
            Log.e(CLASS_NAME, e.getMessage());
        }

        edit.commit();
    }

    /**
     * 没有可用网络链接对话框
     */
    private void settingConnect() {
        // Yes opens the system wireless settings and then quits the app through
        // SysManager.quitSys; No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("无可用网络连接");
        builder.setMessage("是否进行配置？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                dialog.dismiss();
                SysManager.quitSys(LoginActivity.this);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 将http请求的返回结果根据是否为体验模式交给不同的方法进行处理
     * 
     * @param result http访问的返回结果
     * @return 始终返回0
     */
    @Override
    public int commonConectResult(String result) {
        // SysModel.iExperience was set by the button that started the request, so it selects the
        // parser that matches that request.
        if (SysModel.iExperience) {
            loginConnResultExperience(result);
        } else {
            loginConnResult(result);
        }

        return 0;
    }

    @Override
    public int thirdpartyConectResult(String result) {
        return 0;
    }

    @Override
    public int containFileUploadConectResult(String result) {
        return 0;
    }

    @Override
    public int getCarByGroupResultArrive(String result, int requestCode) {
        return 0;
    }

    @Override
    public int getCarHistroyResultArrive(String result, int requestCode) {
        return 0;
    }


    @Override
    public int sendCarCommadeResultArrive(String result) {
        return 0;
    }

    @Override
    public int getCarHistroyStepResultArrive(String result, Car car) {
        return 0;
    }

    @Override
    public int getSearchResultArrive(String result) {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate and stops CompanyIPService before the base
        // teardown.
        unregisterReceiver(receiver);
        Intent intent = new Intent(this, CompanyIPService.class);
        this.stopService(intent);
        super.onDestroy();
    }
}
