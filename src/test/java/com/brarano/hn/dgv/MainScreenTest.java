/*
 * Checks the main screen's tabs after a real login on the login screen. loginAndOpenMain is shared
 * with MapFlow. It pauses any main screen still open, opens login, waits for the company URL, then
 * logs in by name or with the trial button. It then builds the main screen that login started and
 * keeps its controller in the static opened field. closeMain and the @After pause that screen,
 * which stops its car-list poller from writing into SysModel's static groups.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.CarListActivity;
import com.brarano.hn.dgv.view.activity.sub.HelpAndSetManageActivity;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, its map tab and its back key, after a real login. */
public class MainScreenTest extends AppTest {

	/** Logs in on the login screen (the trial button when name is null) and opens the main screen. */
	static MainActivity loginAndOpenMain(String name, String password) {
		// This intent names LoginActivity directly and skips the welcome screen.
		return loginAndOpenMain(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name, password);
	}

	static MainActivity loginAndOpenMain(Intent loginIntent, String name, String password) {
		// A main screen left from an earlier call is paused first, so its poller cannot change the
		// groups this login loads.
		closeMain();
		LoginActivity login = (LoginActivity) launch(loginIntent).get();
		// The company URL arrives in the background; a tap before it is set would find no server
		// to log in to.
		idleUntil("the company list", () -> CompanyIpPort.getCompanyUrl() != null);
		if (name == null) {
			login.findViewById(R.id.experienceBtn).performClick();
		} else {
			((EditText) login.findViewById(R.id.userNameEditText)).setText(name);
			((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
			login.findViewById(R.id.loginBtn).performClick();
		}
		// The intent waited for here is the one the login click started, so the main screen gets
		// the extras the app gave it.
		opened = launch(nextStarted(login));
		return opened.get();
	}

	/**
	 * Static because the static helpers and MapFlow share it; only the latest main screen is
	 * tracked.
	 */
	private static ActivityController<MainActivity> opened;

	/** Pauses the last main screen, as leaving it does, which stops the car list's poller. */
	static void closeMain() {
		// The null check lets closeMain be called again safely once the screen is already paused.
		if (opened != null) {
			opened.pause();
			opened = null;
		}
	}

	@After
	public void leave() {
		closeMain();
	}

	@Test
	public void tabsShowCarListAndHelpAndMapTabOpensAllCars() {
		MainActivity main = loginAndOpenMain("admin", "admin888");
		// The car list is the tab shown first after login.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CarListActivity);

		main.findViewById(R.id.radio_button2).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HelpAndSetManageActivity);

		main.findViewById(R.id.radio_button1).performClick();
		Intent map = nextStarted(main);
		assertEquals(MobileMapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent's type extra is pinned at 4 for this account and at 2 for the trial
		// account below.
		assertEquals(4, map.getIntExtra("type", 0));
	}

	@Test
	public void noCarsRefusesMapThenOtherAccountLeadsToTrialWhoseMapIsGroupZero() {
		MainActivity main = loginAndOpenMain("nocar", "nocar123");
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals("对不起，您没有可操作车辆", ShadowToast.getTextOfLatestToast());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统退出", shadowOf(exit).getTitle().toString());
		// The neutral button of the exit dialog leaves for the login screen instead of quitting.
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The screen finishes and Android pauses it, so no car-list reply lands after the groups
		// are cleared.
		closeMain();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(SysModel.getCarGroup().isEmpty());

		// The trial login reuses the intent the exit dialog started, so it goes through the same
		// path a user takes.
		main = loginAndOpenMain(login, null, null);
		main.findViewById(R.id.radio_button1).performClick();
		Intent map = nextStarted(main);
		assertEquals(MobileMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(2, map.getIntExtra("type", 0));
		// The trial account's map opens on group index 0, and that group becomes SysModel's
		// selected group.
		assertEquals(0, map.getIntExtra("group", -1));
		assertEquals("体验车队", SysModel.selectCarGroup.getGroupName());
	}
}
