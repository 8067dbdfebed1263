package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.FirstGuideActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher's splash, the terms on the first run (accept: guide, login; decline: quit), no network. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTermsThenGuideThenLogin() {
		WelcomeActivity welcome = launchApp();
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
		assertFalse(prefs().getBoolean("FIRST_LOGIN", true));

		// the next start goes straight to the login screen
		WelcomeActivity again = launchApp();
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void declineQuits() {
		WelcomeActivity welcome = launchApp();
		idleUntil("the terms dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil("the app to quit", welcome::isFinishing);
		assertTrue(SysApp.sysApp.activityList.isEmpty());
		assertTrue(prefs().getBoolean("FIRST_LOGIN", true));
	}

	@Test
	public void noNetworkAsksForSettingsAndNoOpensLogin() {
		prefs().edit().putBoolean("FIRST_LOGIN", false).commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		WelcomeActivity welcome = launchApp();
		idleUntil("the network dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无可用网络连接", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}
}
