/*
 * Base class of every test here, run under Robolectric. Before each test it starts the local
 * TrackServer if needed and resets the app's static fields, which would otherwise carry over
 * between tests. launchApp and launch build activities the way the app starts them. nextStarted
 * and idleUntil turn the main looper while real threads work, until a condition holds. The @After
 * pauses and stops every welcome screen that was launched.
 */
package com.brarano.hn.dgv.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarano.hn.dgv.constant.MapConst;
import com.brarano.hn.dgv.model.MapModel;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.receiver.XMLPreparedReceiver;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.server.TrackServer;

/**
 * Shared set-up for the tests: the stand-in server on 127.0.0.1, the app's static state reset, and
 * a way to let background threads and the main looper run until something shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServerAndReset() {
		// Starting the server on each test is harmless because ensureStarted is called before
		// every test and leaves a running server in place.
		TrackServer.ensureStarted();
		SysModel.CURRENT_USER = null;
		SysModel.getCarGroup().clear();
		SysModel.getConnectionPool().clear();
		SysModel.iExperience = false;
		SysModel.selectCar = null;
		SysModel.selectCarGroup = null;
		SysModel.lastPosition = null;
		SysModel.servicePhone = null;
		SysModel.tabPoisition = 0;
		SysModel.currentSelectGroup = 0;
		SysModel.iQuitMobileMap = false;
		XMLPreparedReceiver.isPrepared = false;
		MapConst.isWebSocketOnline = false;
		MapConst.myLocationPoint = null;
		MapModel.isSatelliteView = false;
		// The map's mode and quit flag are static too, and a map test that changes them would
		// affect the next one.
		MobileMapActivity.map_His_Real_Mode = MobileMapActivity.map_Real_Mode;
		MobileMapActivity.quitSansIntent = true;
	}

	/**
	 * JUnit makes a new instance per test, so this list only holds the welcome screens of the
	 * current test.
	 */
	private final List<ActivityController<WelcomeActivity>> launched = new ArrayList<>();

	/** Starts the app from its launcher icon: the welcome screen. */
	public WelcomeActivity launchApp() {
		ActivityController<WelcomeActivity> app = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brarano.hn.dgv"));
		launched.add(app);
		return app.get();
	}

	/**
	 * Android pauses and stops the welcome screen once it hands over or finishes; Robolectric does
	 * not, and its countdown thread would run on into the next test.
	 */
	@After
	public void stopLaunched() {
		for (ActivityController<WelcomeActivity> app : launched) {
			app.pause().stop();
		}
	}

	/** Runs the main looper (and lets real threads work) until the condition holds, or fails. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		// Each wait may take up to 20 s before the test fails with the name of what it waited for.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// idle() runs all due main-looper tasks; the 10 ms sleep gives real background threads
			// time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs delayed main-looper messages that are due within the given time. */
	public static void idleFor(long millis) {
		// Advances the looper's clock by the given time and runs the messages that fall due within
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the given one started, waiting for it. */
	public static Intent nextStarted(Activity from) {
		// A one-element array carries the intent out of the lambda; getNextStartedActivity removes
		// what it returns, so each call yields the next start.
		final Intent[] next = new Intent[1];
		idleUntil("an activity started by " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and sets up the activity the intent names, as the app started it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launch(Intent intent) {
		assertNotNull(intent);
		try {
			// The cast is unchecked; a caller expecting the wrong activity type fails with
			// ClassCastException where it uses the result.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, postCreate, resume and visible.
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T> T field(Object target, String name) {
		return ReflectionHelpers.getField(target, name);
	}

	public static android.content.SharedPreferences prefs() {
		// The same preferences file and mode 0 (private) the app uses, so the tests read and write
		// its FIRST_LOGIN, AUTO_LOGIN and stored login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0);
	}
}
