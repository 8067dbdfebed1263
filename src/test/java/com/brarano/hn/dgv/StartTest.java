/*
 * Covers what the welcome screen does before login. On the first run it shows the terms: accepting
 * opens the guide and then login and clears FIRST_LOGIN, while declining finishes the app and
 * leaves FIRST_LOGIN set. With no network, a dialog appears whose negative button still opens
 * login, and a login tapped there asks again. Robolectric gives each test fresh preferences, so
 * FIRST_LOGIN is unset and reads as true unless a test writes it.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.activity.FirstGuideActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's splash, the terms on the first run (accept: guide, login; decline: quit), no network. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTermsThenGuideThenLogin() {
		WelcomeActivity welcome = launchApp();
		// The terms dialog is shown after the splash delay, so the test waits for it.
		idleUntil("the terms dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件服务条款", shadowOf(terms).getTitle().toString());

		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent guideIntent = nextStarted(welcome);
		assertEquals(FirstGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		FirstGuideActivity guide = (FirstGuideActivity) launch(guideIntent).get();
		guide.findViewById(R.id.button1).performClick();
		guide.findViewById(R.id.button1).performClick();

		Intent loginIntent = nextStarted(guide);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// Clearing FIRST_LOGIN happens once the guide hands over to login, not when the terms are
		// accepted.
		assertFalse(prefs().getBoolean("FIRST_LOGIN", true));

		// the next start goes straight to the login screen
		WelcomeActivity again = launchApp();
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		// The second start made no new dialog: the latest one is still the terms from the first
		// start.
		assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void declineQuits() {
		WelcomeActivity welcome = launchApp();
		idleUntil("the terms dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil("the app to quit", welcome::isFinishing);
		assertTrue(SysApp.sysApp.activityList.isEmpty());
		// Declining leaves FIRST_LOGIN set, so the next start shows the terms again.
		assertTrue(prefs().getBoolean("FIRST_LOGIN", true));
	}

	@Test
	public void noNetworkAsksForSettingsAndNoOpensLogin() {
		// Skipping the first run makes the network dialog the first one shown.
		prefs().edit().putBoolean("FIRST_LOGIN", false).commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the mobile and the Wi-Fi entries are cleared so the app finds no network of either
		// kind.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		WelcomeActivity welcome = launchApp();
		idleUntil("the network dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无可用网络连接", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent next = nextStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// a login tapped there asks the same and leaves no wait dialog over the screen
		LoginActivity login = (LoginActivity) launch(next).get();
		((EditText) login.findViewById(R.id.userNameEditText)).setText("admin");
		((EditText) login.findViewById(R.id.pwdEditText)).setText("admin888");
		login.findViewById(R.id.loginBtn).performClick();
		// A different dialog instance proves the login click asked again instead of leaving the
		// old dialog in place.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("无可用网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The login must not leave its wait dialog up after it was refused for lack of network.
		assertFalse(ProgressManager.isProgressShowing());
	}
}
