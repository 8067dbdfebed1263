/*
 * Drives the login screen through Robolectric against the local TrackServer. Each test starts the
 * app with launchApp, follows the welcome screen's hand-over through loginScreen, taps buttons,
 * then checks SysModel's static session, the loaded car groups and the PREFERENCE file. The
 * @Before here clears FIRST_LOGIN so the welcome screen skips the terms and opens login. AppTest's
 * @Before runs before it, as JUnit runs superclass set-up first, and resets the static state, so
 * no test depends on another having run.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.tool.CipherTool;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, its refusals, remember / auto-login, trial login, and back. */
public class LoginTest extends AppTest {

	/**
	 * Set by loginScreen so a second login screen can be opened with exactly the intent the
	 * welcome screen used.
	 */
	private Intent loginIntent;

	@Before
	public void notFirstRun() {
		// commit() writes synchronously, so the welcome screen launched next already reads
		// FIRST_LOGIN as false.
		prefs().edit().putBoolean("FIRST_LOGIN", false).commit();
	}

	@Test
	public void loginSavesBothBoxesAndTheNextStartLogsInByItself() throws Exception {
		LoginActivity login = loginScreen();
		type(login, "nocar", "nocar123");
		((CheckBox) login.findViewById(R.id.pwdSaveCheckBox)).setChecked(true);
		((CheckBox) login.findViewById(R.id.autoLoginCheckBox)).setChecked(true);
		// With both boxes checked, a successful login must store the name, the password in
		// ciphered form and both flags; the second half of the test relies on all four.
		login.findViewById(R.id.loginBtn).performClick();

		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertFalse(SysModel.CURRENT_USER.getSessionID().isEmpty());
		assertEquals("赵先生", SysModel.CURRENT_USER.getMemberName());
		assertEquals("2", SysModel.CURRENT_USER.getType());
		// userID is read through AppTest.field because it is a private field.
		assertEquals("1004", field(SysModel.CURRENT_USER, "userID"));
		assertEquals(List.of("新建车队", "我的车队"), groupNames());
		assertEquals("nocar", prefs().getString("LOGIN_NAME", null));
		String saved = prefs().getString("PASSWORD", "");
		// The stored password must not hold the plain text, yet CipherTool must turn it back into
		// it; that round trip is what fills the next screen's password box.
		assertFalse(saved.contains("nocar123"));
		assertEquals("nocar123", CipherTool.getOriginStringForPerference(saved));
		assertTrue(prefs().getBoolean("REMIND_USER_INFO", false));
		assertTrue(prefs().getBoolean("AUTO_LOGIN", false));

		// remembered on the next login screen
		LoginActivity next = (LoginActivity) launch(loginIntent).get();
		assertEquals("nocar", text(next, R.id.userNameEditText));
		assertEquals("nocar123", text(next, R.id.pwdEditText));

		// the next start logs in with the stored company and password
		SysModel.CURRENT_USER = null;
		SysModel.getCarGroup().clear();
		WelcomeActivity welcome = launchApp();
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("赵先生", SysModel.CURRENT_USER.getMemberName());
		// The second group's name differs from the manual login's list, so this checks the list
		// the automatic start loaded and not leftovers.
		assertEquals(List.of("新建车队", "车队"), groupNames());
		assertEquals("1004", field(SysModel.CURRENT_USER, "userID"));
	}

	@Test
	public void refusedAutoLoginToastsAndOpensLogin() throws Exception {
		loginScreen();
		// loginScreen has already run, so the company list and KEY_LOGIN_IP are in place before
		// the automatic login is tried with a password the server refuses.
		prefs().edit().putBoolean("AUTO_LOGIN", true).putString("LOGIN_NAME", "admin")
				.putString("PASSWORD", CipherTool.getCipherStringForPerference("changed")).commit();
		WelcomeActivity welcome = launchApp();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused automatic login leaves no session behind.
		assertNull(SysModel.CURRENT_USER);
	}

	@Test
	public void emptyFieldsWrongPasswordAndLockedUserAreRefused() {
		LoginActivity login = loginScreen();
		type(login, "admin", "");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		// A blank password is refused before any connection is made, so the pool stays empty.
		assertTrue(SysModel.getConnectionPool().isEmpty());

		// These refusals come from the server's replies, so each call waits for its own prompt
		// text.
		loginRefused(login, "admin", "admin8888", "用户名或密码错误");
		loginRefused(login, "lisi", "lisi123", "用户被锁定");
		// Neither refusal may start another screen or set a user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(SysModel.CURRENT_USER);
	}

	@Test
	public void trialLoginOpensMainWithTheFirstTeam() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.experienceBtn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(SysModel.iExperience);
		assertEquals("体验用户", SysModel.CURRENT_USER.getMemberName());
		assertEquals("9001", field(SysModel.CURRENT_USER, "userID"));
		assertEquals(List.of("体验车队"), groupNames());
	}

	@Test
	public void backAsksAndQuits() {
		LoginActivity login = loginScreen();
		// onKeyDown returns true because the back key is consumed to show the exit dialog instead
		// of closing the screen.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统退出", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The quit runs through the looper, so the test waits for isFinishing before checking that
		// SysApp's activity list was emptied.
		idleUntil("the app to quit", login::isFinishing);
		assertTrue(SysApp.sysApp.activityList.isEmpty());
	}

	/** Starts the app and opens the login screen it hands over to, its company list read. */
	private LoginActivity loginScreen() {
		loginIntent = nextStarted(launchApp());
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity login = (LoginActivity) launch(loginIntent).get();
		Spinner companies = login.findViewById(R.id.comSpinner);
		// Tests tap login as soon as this returns, so it waits for both the filled spinner and the
		// saved KEY_LOGIN_IP.
		idleUntil("the company list", () -> companies.getCount() > 0 && prefs().contains("KEY_LOGIN_IP"));
		return login;
	}

	private static void loginRefused(LoginActivity login, String name, String pwd, String prompt) {
		// Runs main-looper messages due within 200 ms first, so delayed work from the previous
		// attempt ends before new text is typed.
		idleFor(200);
		type(login, name, pwd);
		login.findViewById(R.id.loginBtn).performClick();
		// Waiting for the exact text tells consecutive refusals apart, since the previous toast
		// carries a different text.
		idleUntil("the prompt " + prompt, () -> prompt.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.userNameEditText)).setText(name);
		((EditText) login.findViewById(R.id.pwdEditText)).setText(pwd);
	}

	private static String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	/**
	 * Names in SysModel's group order; an empty list when no groups are loaded.
	 */
	private static List<String> groupNames() {
		List<String> names = new ArrayList<>();
		for (CarGroup group : SysModel.getCarGroup()) {
			names.add(group.getGroupName());
		}
		return names;
	}
}
