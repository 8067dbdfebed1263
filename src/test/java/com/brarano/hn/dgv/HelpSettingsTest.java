/*
 * Logs in through LoginActivity, either with a name and password or with the trial button. It then
 * launches MainActivity from the intent the login starts and clicks the third tab. Each test then
 * works on the HelpAndSetManageActivity that the tab hosts. The checks cover the account and fleet
 * text, the network, hotline and about rows, when the auto-login box is written to preferences,
 * trial mode, relogin and the back key. The shared main controller lets a test switch tabs or
 * pause the main screen after the helper returns.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.tool.CipherTool;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.HelpAndSetManageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The help and settings screen, the main screen's third tab after a real login. */
public class HelpSettingsTest extends AppTest {

	/**
	 * Set by each helpAfterLogin call, so it always refers to the main screen of the latest login.
	 * Tests use it to click tabs and to pause that screen.
	 */
	private ActivityController<MainActivity> main;

	/**
	 * Logs in through the login screen (the trial button when name is null), opens the main screen
	 * it starts and picks the third tab.
	 */
	private HelpAndSetManageActivity helpAfterLogin(String name, String pwd, boolean autoLogin) {
		LoginActivity login = (LoginActivity) launch(new Intent(
				RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
		Spinner companies = login.findViewById(R.id.comSpinner);
		// Waits until the spinner has any company before clicking a login button.
		idleUntil("the company list", () -> companies.getCount() > 0);
		if (name == null) {
			login.findViewById(R.id.experienceBtn).performClick();
		} else {
			((TextView) login.findViewById(R.id.userNameEditText)).setText(name);
			((TextView) login.findViewById(R.id.pwdEditText)).setText(pwd);
			((CheckBox) login.findViewById(R.id.autoLoginCheckBox)).setChecked(autoLogin);
			login.findViewById(R.id.loginBtn).performClick();
		}
		// The intent the login screen starts next is launched through a controller, so main can
		// later drive its lifecycle, for example with pause.
		main = launch(nextStarted(login));
		main.get().findViewById(R.id.radio_button2).performClick();
		// The help screen is an embedded activity looked up by its tab tag in the main screen's
		// local activity manager, not a view of the main screen.
		return (HelpAndSetManageActivity) main.get().getLocalActivityManager()
				.getActivity("tab_tag_helpSetting");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAccountAndFleet() {
		HelpAndSetManageActivity help = helpAfterLogin("admin", "admin888", false);
		assertEquals("王经理", text(help, R.id.userName));
		assertEquals("1", text(help, R.id.accountType));
		assertEquals("车队数:3  共计：39台车", text(help, R.id.vehiclecount));
	}

	@Test
	public void networkHotlineAndAboutRows() {
		HelpAndSetManageActivity help = helpAfterLogin("admin", "admin888", false);
		help.findViewById(R.id.networksetting).performClick();
		// The network row starts the system wireless settings screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(help).getAction());

		help.findViewById(R.id.telephone).performClick();
		AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("热线号码:4008005566", shadowOf(hotline).getTitle().toString());
		// The hotline dialog's positive button starts ACTION_CALL for the same number its title
		// shows.
		hotline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted(help);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008005566", call.getDataString());

		// A login reply without a service phone leaves it unset: the hotline falls back to the string.
		SysModel.servicePhone = null;
		help.findViewById(R.id.telephone).performClick();
		assertEquals("热线号码:" + help.getString(R.string.server_center_phone),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		help.findViewById(R.id.about).performClick();
		// The about dialog's message is the version line followed by the help string resource.
		assertEquals("当前版本:1.0\n" + help.getString(R.string.help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The box shows AUTO_LOGIN; leaving the tab or the screen stores it with what the next start needs. */
	@Test
	public void autoLoginBoxIsStoredWhenLeaving() throws Exception {
		HelpAndSetManageActivity help = helpAfterLogin("zhang", "zhang123", true);
		CheckBox box = help.findViewById(R.id.autologincheck);
		// The box starts ticked because the login was made with autoLogin true and the box shows
		// AUTO_LOGIN.
		assertTrue(box.isChecked());
		box.setChecked(false);
		// Switching to the first tab counts as leaving. Reading AUTO_LOGIN with a default of true
		// proves that false was actually written.
		main.get().findViewById(R.id.radio_button0).performClick();
		assertFalse(prefs().getBoolean("AUTO_LOGIN", true));

		main.get().findViewById(R.id.radio_button2).performClick();
		box.setChecked(true);
		// Pausing the main screen also stores the box. The name and password are stored alongside
		// it, the password in a form that CipherTool.getOriginStringForPerference turns back into
		// "zhang123".
		main.pause();
		assertTrue(prefs().getBoolean("AUTO_LOGIN", false));
		assertEquals("zhang", prefs().getString("LOGIN_NAME", ""));
		assertEquals("zhang123", CipherTool.getOriginStringForPerference(prefs().getString("PASSWORD", "")));
	}

	@Test
	public void trialModeStoresNothingWhenLeaving() {
		HelpAndSetManageActivity help = helpAfterLogin(null, null, false);
		assertEquals("体验用户", text(help, R.id.userName));
		((CheckBox) help.findViewById(R.id.autologincheck)).setChecked(true);
		main.pause();
		// The check is contains, not a false value, so the trial session must write no AUTO_LOGIN
		// key at all.
		assertFalse(prefs().contains("AUTO_LOGIN"));
	}

	@Test
	public void reloginAndBackKey() {
		HelpAndSetManageActivity help = helpAfterLogin("admin", "admin888", false);
		help.findViewById(R.id.reloginText).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(help).getComponent().getClassName());
		// Relogin empties the car groups held in SysModel as well as starting the login screen.
		assertTrue(SysModel.getCarGroup().isEmpty());

		// Back pressed on the help screen (the key as its window hands it on).
		help = helpAfterLogin("admin", "admin888", false);
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key on the help screen starts the main screen again.
		assertEquals(MainActivity.class.getName(), nextStarted(help).getComponent().getClassName());
	}
}
