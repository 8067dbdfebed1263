/*
 * Splash screen that stores the screen size and map settings in shared static models, starts the
 * company IP service, then waits a configured number of ticks before choosing where the user goes.
 * A background thread posts a message to a main-thread handler about once a second, and the
 * handler counts the shared wait time down to zero. At zero the normal flow runs: on first launch
 * it shows the terms dialog, when offline it offers network settings, and otherwise it opens the
 * login screen or logs in with saved credentials. The login reply comes back through the
 * connection callback, fills the current user and car groups, and then opens the main screen or
 * the login screen.
 */
package com.brarano.hn.dgv.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.User;
import com.brarano.hn.dgv.model.MapModel;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.service.CompanyIPService;
import com.brarano.hn.dgv.service.IConnection;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.sys.NetworkConnectThread;
import com.brarano.hn.dgv.sys.SysManager;
import com.brarano.hn.dgv.tool.CipherTool;
import com.brarano.hn.dgv.tool.PhoneInfoTool;
import com.brarano.hn.dgv.tool.PromptUtil;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.common.ToastManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements IConnection{
	private int loginNum = 0;
	/**
	 * Credentials used by login(). dealWithNormalFlow fills them from preferences first, and on
	 * success they are copied into the current user.
	 */
	private String userName;
	private String pwd;
	private TimerThd timeThd;
	/**
	 * Loop flag for TimerThd. onStop clears it, so the thread ends after its current sleep.
	 */
	private boolean runingTag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.welcome);
		
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SysModel.dm = dm;
		SysModel.width = dm.widthPixels;
		SysModel.height = dm.heightPixels;
		SysModel.share = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// The default string splits into four entries. A stored value that splits into fewer, such
		// as "1,0" with length 2, is replaced by the default below.
		String temp = SysModel.share.getString("mapConfig", "1,0,0,1");
		if(temp != null){
			MapModel.mapConfig = temp.split(",");
		}
		if(MapModel.mapConfig == null || MapModel.mapConfig.length < 4){
			MapModel.mapConfig = "1,0,0,1".split(",");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		startCompanyIPService();
		// Reset on every start, so the countdown starts over. With a value of 3, messages sent at
		// about 0, 1 and 2 seconds take it from 3 to 0, and the flow runs near the 2-second mark.
		// A value that is not numeric throws here.
		SysModel.welcomeWaitTime = Integer.valueOf(getString(R.string.welcomeWaitTime));
		timeThd = new TimerThd();
		timeThd.start();
	}
	
	/**
	 * 启动获取ip的Service
	 */
	private void startCompanyIPService() {
		Intent intent = new Intent( this, CompanyIPService.class);
		startService( intent );
	}
	
	@Override
	protected void onStop() {
		// Stops the tick loop and closes any progress dialog left open by a pending login request.
		this.runingTag = false;
		if (ProgressManager.isProgressShowing()) {
			ProgressManager.closeProgress();
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// Finishes the splash as soon as it leaves the foreground, so it never stays in the back
		// stack.
		finish();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back quits the app through SysManager and sends the user to the home screen instead of
		// closing only this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SysManager.quitSys(this);
			ProgressManager.closeProgress();
			
			Intent nIntent = new Intent(Intent.ACTION_MAIN);
			nIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(nIntent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	// ------------------------------------- 方法分隔线 ----------------------------------------------------------------------------------------------
	
	private void dealWithNormalFlow(){
		SharedPreferences shareValue = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// A missing key counts as a first launch, so the terms dialog appears until the key is
		// stored as false.
		boolean iFirstLogin = shareValue.getBoolean("FIRST_LOGIN", true);
		if (iFirstLogin) {
			softwareDeclare();
		} else {
			// whether to remember
			boolean iSave = shareValue.getBoolean("AUTO_LOGIN", false);

			// check network connect
			if (!PhoneInfoTool.checkConnect(WelcomeActivity.this)) {
				settingConnect();
			} else {
				if (iSave) {
					// Spaces are removed before decoding. If decoding throws, pwd keeps the stored
					// string as it was.
					String userName = shareValue.getString("LOGIN_NAME", "").replace(" ", "");
					String pwd = shareValue.getString("PASSWORD", "").replace(" ", "");
					
					try {
						pwd=CipherTool.getOriginStringForPerference(pwd);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The locals shadow the fields, and login() reads only the fields, so both
					// must be copied here.
					this.userName = userName;
					this.pwd = pwd;
					login();

				} else {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}

		}
	}
	
	private void settingConnect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
		builder.setTitle("无可用网络连接");
		builder.setMessage("是否进行配置？");
		// Yes opens the wireless settings and quits the app. No falls back to the manual login
		// screen.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				dialog.dismiss();
				SysManager.quitSys(WelcomeActivity.this);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				Intent temIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(temIntent);
				WelcomeActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Software declare
	 */
	private void softwareDeclare() {
		String info = getString(R.string.declare);
		AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
		// Returning true consumes every key, Back included, so the dialog can close only through
		// its two buttons.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
				return true;
			}
		});
		builder.setTitle("软件服务条款");
		builder.setMessage(info);
		builder.setIcon(R.drawable.help_set_car);
		builder.setPositiveButton("我接受", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				recallByDeclare(1);
			}
		});
		builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				recallByDeclare(2);
			}
		});
		builder.create().show();
	}
	
	/**
	 * 在SoftWareDeclare中使用的按钮的回调函数
	 * @param type 1 接受, 其他 不同意
	 */
	public void recallByDeclare(int type){
		// On acceptance, the guide opens in a new task with no history and the splash finishes.
		// Any other value quits the app.
		if (type == 1) {
			Intent intent = new Intent(WelcomeActivity.this, FirstGuideActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, 1);
			System.gc();
			WelcomeActivity.this.finish();
		} else {
			SysManager.quitSys(WelcomeActivity.this);
		}
	}
	
	/**
	 * login
	 */
	public void login() {
		// Debug mode skips the network and opens the main screen directly.
		if (SysModel.debug) {
			Intent temIntent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(temIntent);
			WelcomeActivity.this.finish();
		} else {
			userName = userName.replace(" ", "");
			pwd = pwd.replace(" ", "");
			if (!PhoneInfoTool.checkConnect(WelcomeActivity.this)) {
				settingConnect();
			} else {
				SharedPreferences shareValue = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
				// The login address and company name come from preferences, with an empty string
				// when a key is absent.
				String loginIp = shareValue.getString("KEY_LOGIN_IP", ""); 
				String companyName = shareValue.getString("KEY_COMPANY_NAME", ""); 
				
				
				CompanyIpPort.setCompanyName(companyName);
				CompanyIpPort.setCompanyUrl(loginIp);
				CompanyIpPort.setCompanyUrl_ws("ws" + loginIp.substring(4));
				String url = loginIp + "/driverBibleTrade/client/member/login.do";
				JSONObject obj = new JSONObject();
				try {
					obj.put("loginName", userName.replace(" ", ""));
					obj.put("password", pwd.replace(" ", ""));
					String content = obj.toString();
					
					// This activity is passed as the IConnection receiver. Its commonConectResult
					// forwards the reply to loginConnResult.
					NetworkConnectThread connectThd = new NetworkConnectThread();
					connectThd.onPreprocess(this, 1);
					connectThd.execute(url, content, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** login handleequest result */
	private synchronized void loginConnResult(String result) {
		int flag;
		// A null or empty reply, like a parse error below, sends the user to the manual login
		// screen.
		if (result != null && !result.equals("")) {
			try {
				JSONObject resultAllObj = new JSONObject(result);

				// judge according to the flag
				flag = resultAllObj.getInt("flag");

				// A nonzero flag is an error code. The user sees its prompt text and is sent to
				// the login screen.
				if (flag != 0) {
					ToastManager.showToastInLong(WelcomeActivity.this, PromptUtil.promptFlag(flag));

					ProgressManager.closeProgress();
					Intent mainIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
					startActivity(mainIntent);
					overridePendingTransition(R.anim.change_right_in, R.anim.change_left_out);
				} else {

					JSONObject resultMemebrObj = resultAllObj.getJSONObject("member");
					SysModel.CURRENT_USER = User.getUserInstance();
					SysModel.CURRENT_USER.setType(resultMemebrObj.getInt("type"));
					// get userID(corpid,adminerid,customerid,teamid)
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
					SysModel.CURRENT_USER.setLoginName(userName);
					SysModel.CURRENT_USER.setPassword(pwd);
					SysModel.CURRENT_USER.setSessionID(resultAllObj.getString("sessionId"));
					try {
						// Missing servicePhone falls back to a fixed number.
						SysModel.servicePhone = resultAllObj.getString("servicePhone");
					} catch (Exception e) {
						SysModel.servicePhone = "4001234567";
					}
					try {
						// A missing or non-numeric interval falls back to the refreshInterval
						// resource.
						SysModel.carRefreshIntervale = Integer.parseInt(resultAllObj.getString("serviceIntervale"));
					} catch (Exception e) {
						SysModel.carRefreshIntervale = Integer.parseInt(getString(R.string.refreshInterval));
					}

					// car group info
					JSONArray resultTeams = resultAllObj.getJSONArray("teams");

					// An empty teams array still gets one placeholder group with ID "*" and zero
					// cars, so the group list is never left empty.
					if (resultTeams.length() < 1) {
						CarGroup carGroup = new CarGroup();
						carGroup.isNullGroup = true;
						carGroup.setGroupName("该分组无车辆");
						carGroup.setGroupID("*");
						carGroup.setCarNumber(0);
						SysModel.getCarGroup().add(carGroup);
					} else {
						for (int i = 0; i < resultTeams.length(); i++) {
							CarGroup carGroup = new CarGroup();
							// Each group name goes through two text replacements before it is
							// stored.
							carGroup.setGroupName(resultTeams.getJSONObject(i).getString("team").replace("没有", "未").replace("未编队的车辆", "车队"));
							carGroup.setGroupID(resultTeams.getJSONObject(i).getString("teamid"));
							carGroup.setCarNumber(resultTeams.getJSONObject(i).getInt("vehicleCount"));

							// Appends to the shared group list, which is not cleared in this
							// method.
							SysModel.getCarGroup().add(carGroup);
						}
					}

					// success
					if (flag == 0) {
						Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
						startActivity(mainIntent);
						overridePendingTransition(R.anim.change_right_in, R.anim.change_left_out);
					}
				}
			} catch (JSONException e) {
				Intent mainIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(mainIntent);
				overridePendingTransition(R.anim.change_right_in, R.anim.change_left_out);
			}
		} else {
			Intent mainIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.change_right_in, R.anim.change_left_out);
		}
	}
	
	/**
	 * Created during activity construction, so it handles messages on the main thread, where
	 * dialogs and activity starts are allowed.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The guard makes the flow run once per countdown, and later ticks do nothing once the
			// count is zero.
			if(SysModel.welcomeWaitTime > 0){
				SysModel.welcomeWaitTime--;
				if(SysModel.welcomeWaitTime == 0){
					dealWithNormalFlow();
				}
			}
		};
	};
	
	/**
	 * Sends an empty message, then sleeps 1000 ms, and repeats until runingTag is false. An
	 * interrupt is only printed, and the loop goes on.
	 */
	private class TimerThd extends Thread{
		@Override
		public void run() {
			while(runingTag){
				mHandler.sendEmptyMessage(0);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * common request result arrive
	 */
	@Override
	public int commonConectResult(String result) {
		// The only request this screen sends is the login, so every common reply is treated as a
		// login reply.
		loginConnResult(result);
		return 0;
	}
	
	/**
	 * The other callback kinds are not handled on this screen and simply return 0.
	 */
	@Override
	public int thirdpartyConectResult(String result) {
		return 0;
	}
	
	@Override
	public int containFileUploadConectResult(String result) {
		return 0;
	}
	
	@Override
	public int getCarByGroupResultArrive(String result,int position) {
		return 0;
	}
	
	@Override
	public int getCarHistroyResultArrive(String result, int position) {
		return 0;
	}
	
	@Override
	public int sendCarCommadeResultArrive(String result) {
		return 0;
	}
	
	@Override
	public int getCarHistroyStepResultArrive(String result,Car car) {
		return 0;
	}
	
	@Override
	public int getSearchResultArrive(String result) {
		return 0;
	}
}
