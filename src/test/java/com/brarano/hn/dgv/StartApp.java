/*
 * Runs the whole app once as a user would and prints each screen instead of asserting anything. It
 * launches the launcher activity and starts by hand the service that activity asked for. It then
 * accepts the terms, steps through the guide and logs in with the login and password system
 * properties, admin and admin888 by default. Once every car has a position, it prints each car
 * group and car. It stops early with a message when login leads to anything other than
 * MainActivity.
 */
package com.brarano.hn.dgv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command (not part of the test run): the stand-in server, then the app from the
 * manifest's launcher, printing what each screen shows. Logs in as -Dlogin / -Dpassword.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws ClassNotFoundException {
		// Prints the address the app reads its company list from, taken from the same string
		// resource the app uses.
		System.out.println("== stand-in tracking server on " + RuntimeEnvironment.getApplication().getString(R.string.getCompanyIpURL));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brarano.hn.dgv");
		Activity welcome = launch(launch).get();
		// Robolectric only records a startService call, so the service is built here and given
		// onCreate and onStartCommand to make its work run.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// asSubclass throws ClassCastException if the started component is not a Service.
		Class<? extends Service> serviceClass = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
		// Flags 0 and start id 1, as for a first plain start.
		Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
		show("splash", welcome.getWindow().getDecorView());

		// The terms dialog appears after the splash, so the run waits for it before reading its
		// title and message.
		idleUntil("the terms dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== dialog: " + shadowOf(terms).getTitle() + "\n" + shadowOf(terms).getMessage());
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("   (我接受)");

		Activity guide = launch(nextStarted(welcome)).get();
		show("guide", guide.getWindow().getDecorView());
		// Two taps on button1 get through the guide to the login screen, as in StartTest.
		guide.findViewById(R.id.button1).performClick();
		guide.findViewById(R.id.button1).performClick();

		Activity login = launch(nextStarted(guide)).get();
		Spinner companies = (Spinner) login.findViewById(R.id.comSpinner);
		// The spinner fills in the background from the server's company list.
		idleUntil("the company list", () -> companies.getCount() > 0);
		for (int i = 0; i < companies.getCount(); i++) {
			System.out.println("== company: " + companies.getItemAtPosition(i));
		}
		show("login", login.getWindow().getDecorView());
		((EditText) login.findViewById(R.id.userNameEditText)).setText(System.getProperty("login", "admin"));
		((EditText) login.findViewById(R.id.pwdEditText)).setText(System.getProperty("password", "admin888"));
		login.findViewById(R.id.loginBtn).performClick();

		Intent next = nextStarted(login);
		// Only a start of MainActivity counts as a successful login.
		if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			System.out.println("== login refused");
			return;
		}
		launch(next);
		// Cars may gain positions one by one; the wait ends when no non-null car lacks its last
		// GPS info, and null entries are skipped.
		idleUntil("the cars' last positions", () -> {
			for (CarGroup group : SysModel.getCarGroup()) {
				for (Car car : group.getCarList()) {
					if (car != null && car.getLastGPSInfo() == null) {
						return false;
					}
				}
			}
			return true;
		});
		System.out.println("== main screen: " + SysModel.CURRENT_USER.getMemberName());
		for (CarGroup group : SysModel.getCarGroup()) {
			System.out.println("-- " + group.getGroupName() + " 车辆数[" + group.getCarNumber() + "]");
			for (Car car : group.getCarList()) {
				// A null entry is the list's load-more row, printed in place of a car.
				System.out.println(car == null ? "   点击加载更多车辆" : "   " + car.getCarPlateLicense() + "  "
						+ car.getLastGPSInfo().getRef_position() + "  车辆速度:" + car.getLastGPSInfo().getSpeed()
						+ "KM/H  最后更新时间:" + car.getLastGPSInfo().getGpstime());
			}
		}
	}

	/** Prints the texts of the visible text views under the given view. */
	private static void show(String screen, View root) {
		StringBuilder sb = new StringBuilder("== " + screen + ":");
		// Texts are appended depth-first in view order, each in brackets after the screen name.
		collect(root, sb);
		System.out.println(sb);
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree, so nothing under it is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped so the printout holds only visible words.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
