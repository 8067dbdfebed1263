/*
 * Settings screen that shows the signed-in user's name, account type and fleet totals from the
 * shared SysModel state, and routes taps to network settings, a hotline call dialog, feedback or a
 * fresh login. The AUTO_LOGIN preference is read into the checkbox in onStart, and the checkbox
 * state is written back in onPause. The shareValue handle opened in onStart is what the two
 * preference writers use, so they depend on onStart having run first, which the activity lifecycle
 * ensures before any onPause. Back always returns to MainActivity instead of the previous screen.
 */
package com.brarano.hn.dgv.view.activity.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.tool.CipherTool;
import com.brarano.hn.dgv.tool.CommonTool;
import com.brarano.hn.dgv.tool.SysInfoTool;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.feedback.FeedbackActivity;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class HelpAndSetManageActivity extends BaseActivity implements View.OnClickListener{

	private TextView feedBack;
	private TextView netWorkSetting;
	private TextView telephone;
	private TextView relogin;
	private CheckBox autologincheck;
	/**
	 * Set by telephone() and read later by the dialog's positive-button listener, so the number
	 * dialed is the one shown in the title.
	 */
	String tele;
	SharedPreferences shareValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.help_setting_info);
		this.netWorkSetting = (TextView)this.findViewById(R.id.networksetting);
		this.netWorkSetting.setOnClickListener(this);
		this.telephone=(TextView)this.findViewById(R.id.telephone);
		this.telephone.setOnClickListener(this);
		this.feedBack = (TextView)this.findViewById(R.id.suggestion);
		this.relogin =(TextView)this.findViewById(R.id.reloginText);
		this.relogin.setOnClickListener(this);
		this.autologincheck=(CheckBox)this.findViewById(R.id.autologincheck);
		// The feedback row is hidden here, although its text view still gets a click listener
		// below.
		findViewById(R.id.suggestionLayout).setVisibility(View.GONE);
		TextView userNameText=(TextView)findViewById(R.id.userName);
		userNameText.setText(SysModel.CURRENT_USER.getMemberName());
		TextView accountTypeText=(TextView)findViewById(R.id.accountType);
		accountTypeText.setText(SysModel.CURRENT_USER.getType());
		TextView vehicleCountText=(TextView)findViewById(R.id.vehiclecount);
		// Sums car counts across all groups; for example, groups holding 2 and 5 cars give a group
		// count of 2 and a total of 7.
		int groupCount=SysModel.getCarGroup().size();
		int carCount = 0;
		for(int i=0;i<groupCount;i++){
			carCount+=SysModel.getCarGroup().get(i).getCarNumber();
		}
		vehicleCountText.setText("车队数:"+groupCount+"  "+"共计："+carCount+"台车");
		// Records this screen's tab index in shared static state for other screens to read.
		SysModel.tabPoisition=3;
		this.feedBack.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by an explicit switch to MainActivity, and this activity
		// finishes so it is not left on the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			HelpAndSetManageActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Mode 0 is private mode; the same "PREFERENCE" file is written by addPerference and
		// removePerference.
		shareValue = this.getSharedPreferences("PREFERENCE", 0);
		boolean auto = shareValue.getBoolean("AUTO_LOGIN", false);
		// The checkbox mirrors the stored flag, which is false when the key has never been
		// written.
		if(auto){
			this.autologincheck.setChecked(true);
		}else{
			this.autologincheck.setChecked(false);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.networksetting:
				Intent i =new Intent(Settings.ACTION_WIRELESS_SETTINGS);   
				startActivity(i);   
				break;
			case R.id.telephone:
				this.telephone();
				break;
			case R.id.suggestion:
				Intent intent = new Intent();
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
				HelpAndSetManageActivity.this.finish();	
				break;
			case R.id.reloginText:
				// The cached car groups are cleared before LoginActivity starts, so the next login
				// begins with no fleet data.
				SysModel.getCarGroup().clear();
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
				HelpAndSetManageActivity.this.finish();
				break;
		}
		
	}
	private void softwareHelpingDeclare() {
		String info = "当前版本:" + SysInfoTool.getVerName(this) + "\n"
				+ this.getString(R.string.help);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件服务条款");
		builder.setMessage(info);
		builder.setIcon(R.drawable.help_set_car);
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The number comes from SysModel.servicePhone when set, otherwise from a string resource;
	 * choosing the positive button places the call directly with ACTION_CALL, which needs the
	 * call-phone permission.
	 */
	public void telephone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(SysModel.servicePhone != null) {
			tele = SysModel.servicePhone;
		} else {
			tele = this.getString(R.string.server_center_phone);
		}
		builder.setTitle("热线号码:" + tele);
		builder.setIcon(this.getResources().getDrawable(R.drawable.retrieve_pwd_phone));
		builder.setMessage("亲，您是否要呼叫示例公司客服热线？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tele));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Ignores the view it is given and shows the version and terms dialog.
	 */
	public void aboutHandle(View view) {
		this.softwareHelpingDeclare();
	}
	
    @Override
	protected void onPause() {
		// In experience mode nothing is saved; otherwise the checkbox decides whether credentials
		// are stored with auto-login on or off.
		if (!SysModel.iExperience) {
			if (this.autologincheck.isChecked()) {
				String date = CommonTool.convertDate2String(new Date());
				this.addPerference(SysModel.CURRENT_USER.getLoginName(),
						SysModel.CURRENT_USER.getPassword(), date, true);
			} else {
				String date = CommonTool.convertDate2String(new Date());
				this.removePerference(SysModel.CURRENT_USER.getLoginName(),
					SysModel.CURRENT_USER.getPassword(), date, false);
			}
		}
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Stores the login name, the current date string, the auto-login flag and the encrypted
	 * password, then commits synchronously.
	 */
	private void addPerference(String userName, String pwd, String dateFormat,
			boolean isAutoLogin) {
		SharedPreferences.Editor edit = this.shareValue.edit();
		edit.putString("LOGIN_NAME", userName);
		edit.putString("REMIND_USER_LOGIN_DATE", dateFormat);
		edit.putBoolean("AUTO_LOGIN", isAutoLogin);
		// If encryption throws, the PASSWORD entry is simply not written while the other keys are
		// still committed.
		try {
			edit.putString("PASSWORD", CipherTool
					.getCipherStringForPerference(pwd));
		} catch (Exception e) {
		}
		edit.commit();
	}

	/**
	 * Writes the name under REMIND_NAME rather than LOGIN_NAME, together with the date, auto-login
	 * false and the encrypted password.
	 */
	private void removePerference(String userName, String pwd,
			String dateFormat, boolean isAutoLogin) {
		SharedPreferences.Editor edit = this.shareValue.edit();
		edit.putString("REMIND_NAME", userName);
		edit.putString("REMIND_USER_LOGIN_DATE", dateFormat);
		edit.putBoolean("AUTO_LOGIN", isAutoLogin);
		// Only UnsupportedEncodingException is caught here; any other exception from encryption
		// propagates out of onPause.
		try {
			edit.putString("PASSWORD", CipherTool
					.getCipherStringForPerference(pwd));
		} catch (UnsupportedEncodingException e) {
		}
		edit.commit();
	}
}
