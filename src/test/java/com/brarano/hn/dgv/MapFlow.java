/*
 * Base for the map tests. carList logs in through MainScreenTest and returns the car-list tab once
 * group 0's first car has a position. menu taps a row and clicks a popup entry by its title, and
 * openMap builds the map activity that was started. Every activity built through open is tracked
 * so the @After can pause, stop and destroy them newest first, then pause the main screen. The
 * other helpers read the map's private state by reflection: the BaiduMap's overlays and its info
 * window.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the map as the app does: a real login, the car list loaded from the server, its menus or
 * the map tab; then reads what the map stand-in holds.
 */
abstract class MapFlow extends AppTest {

	/**
	 * Controllers built by open, in build order; close removes one, and closeAll empties the list
	 * from the end.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	/** Logs in (the trial button when name is null); the car list once group 0's cars have positions. */
	static Activity carList(String name, String password) {
		Activity list = MainScreenTest.loginAndOpenMain(name, password).getLocalActivityManager()
				.getActivity("tab_tag_carList");
		// Only group 0 is checked: tapping its rows before its first car has a last GPS fix would
		// meet an empty or half-loaded list.
		idleUntil("the first group's cars", () -> {
			CarGroup g = SysModel.getCarGroup().get(0);
			return !g.getCarList().isEmpty() && g.getCarList().get(0) != null
					&& g.getCarList().get(0).getLastGPSInfo() != null;
		});
		return list;
	}

	/** Taps the group's icon (car -1) or the car's handle in the list and picks the menu entry. */
	static void menu(Activity list, int group, int car, String entry) {
		ExpandableListView view = list.findViewById(R.id.carListView);
		// A negative car index picks the group row's icon, otherwise the child row's handle; both
		// views are built fresh by the adapter with no convertView.
		View row = car < 0 ? view.getExpandableListAdapter().getGroupView(group, true, null, view)
				.findViewById(R.id.group_icon) : view.getExpandableListAdapter()
				.getChildView(group, car, false, null, view).findViewById(R.id.child_handle);
		row.performClick();
		// The tap opened a popup, and its entries are the children of R.id.tracks in the latest
		// popup window.
		ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (entry.equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no entry's title matches, so a renamed menu entry fails here by name.
		throw new AssertionError("no menu entry " + entry);
	}

	/** Builds the activity the intent names; it is paused and destroyed after the test. */
	<T extends Activity> T open(Intent intent) {
		ActivityController<T> c = launch(intent);
		opened.add(c);
		return c.get();
	}

	/** Opens the map that was started, with the app's intent; the main screen beneath is paused. */
	MobileMapActivity openMap(Activity from) {
		Intent intent = nextStarted(from);
		assertEquals(MobileMapActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen beneath is paused as Android would pause it, so its poller stops before
		// the map is built.
		MainScreenTest.closeMain();
		return open(intent);
	}

	/**
	 * Pauses, stops and destroys the activity: its websocket closes and its threads leave their
	 * loops; the map's are woken from their 1 s sleeps so they end before the next test.
	 */
	void close(Activity activity) {
		for (ActivityController<? extends Activity> c : opened) {
			if (c.get() == activity) {
				c.pause().stop().destroy();
				// Removing during the for-each is safe only because the loop returns right after;
				// going on would throw ConcurrentModificationException.
				opened.remove(c);
				if (activity instanceof MobileMapActivity) {
					// All three threads share one 2 s deadline, so close waits about 2 s at most
					// even when a thread outlives its interrupts.
					long deadline = System.currentTimeMillis() + 2000;
					for (String name : new String[] { "groupCarSur", "oneCarSur", "hisCarPlay" }) {
						Thread t = field(activity, name);
						// A field left null means that thread never started; the interrupt is
						// repeated, with a yield between tries, until the thread ends or the
						// deadline passes.
						while (t != null && t.isAlive() && System.currentTimeMillis() < deadline) {
							t.interrupt();
							Thread.yield();
						}
					}
				}
				return;
			}
		}
	}

	@After
	public void closeAll() {
		while (!opened.isEmpty()) {
			// close always removes the controller it is given, so the loop ends once every
			// activity is destroyed.
			close(opened.get(opened.size() - 1).get());
		}
		MainScreenTest.closeMain();
	}

	static BaiduMap baiduMap(MobileMapActivity map) {
		return field(map, "mBaiduMap");
	}

	static <T> List<T> overlays(MobileMapActivity map, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The overlays are copied before the loop so changes from the map's own threads cannot
		// disturb it.
		for (Object o : new ArrayList<Object>(field(baiduMap(map), "overlays"))) {
			if (type.isInstance(o)) {
				found.add(type.cast(o));
			}
		}
		return found;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the info bubble shown on the map, or null. */
	static String bubble(MobileMapActivity map) {
		InfoWindow w = field(baiduMap(map), "infoWindow");
		// No info window means no bubble is shown.
		if (w == null) {
			return null;
		}
		View v = field(w, "view");
		// The window holds either its view directly or a bitmap descriptor that wraps the view.
		v = v != null ? v : field(field(w, "bitmapDescriptor"), "view");
		// The bubble is either a TextView itself or a layout holding R.id.map_bubbleText.
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.map_bubbleText))).getText().toString();
	}

	static void assertAt(LatLng expected, LatLng actual) {
		// Positions must match to within 1e-9 degrees, which only an exact coordinate meets.
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}
}
