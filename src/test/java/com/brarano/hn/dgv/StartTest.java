package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.FirstGuideActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher's splash, the terms on the first run, the guide, then the login screen. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTermsThenGuideThenLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brarano.hn.dgv");
		WelcomeActivity welcome = (WelcomeActivity) launch(launch).get();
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
	}
}
