/*
 * Checks the live map in its three modes and its tools. All cars are opened from the second tab, a
 * group from a group's menu (child −1), a search result from the same menu, and one car from its
 * "实时监控" item. Plates are read from the Text overlays, and bubbles and listeners are reached
 * through private fields of the map objects. Further tests cover the long-press address and
 * routing from the device's location, locating, zoom limits, the map layer, leaving by back or the
 * car selector, reconnecting after the socket drops, and the trial's group and one-car maps.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.brarano.hn.dgv.constant.MapConst;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;
import com.brarano.hn.dgv.view.dialog.SiteOperateDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live map of all cars, a group or one car, and the map's tools. */
public class LiveMapTest extends MapFlow {

	/** The live map of the first car, from its "实时监控" menu, once its marker is drawn. */
	private MobileMapActivity firstCarMap() {
		// Returns only once exactly one marker is drawn, so callers start from a map that already
		// shows the car.
		Activity list = carList("admin", "admin888");
		menu(list, 0, 0, "实时监控");
		MobileMapActivity map = openMap(list);
		idleUntil("the car's marker", () -> overlays(map, Marker.class).size() == 1);
		return map;
	}

	private static Set<String> labels(MobileMapActivity map) {
		// A set collapses repeated text, so a size of 39 means 39 distinct plates.
		Set<String> plates = new HashSet<>();
		for (Text t : overlays(map, Text.class)) {
			plates.add(field(t, "text"));
		}
		return plates;
	}

	/** The points of the driving route's line (the track line is thinner), or null. */
	private static List<LatLng> route(MobileMapActivity map) {
		// Only the route line has width 10, which tells it apart from the one-car track line. Null
		// means no route is drawn yet.
		for (Polyline line : overlays(map, Polyline.class)) {
			if ((int) field(line, "width") == 10) {
				return field(line, "points");
			}
		}
		return null;
	}

	private static void answerYes(String title) {
		// Checks the title before pressing yes, so a different dialog fails the test instead of
		// being accepted.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void allCarsShowEveryPlateTheCountsAndTheNextAndPreviousCar() {
		Activity list = carList("admin", "admin888");
		// The second tab, clicked on the list's parent main screen, opens the map for all cars.
		list.getParent().findViewById(R.id.radio_button1).performClick();
		MobileMapActivity map = openMap(list);
		assertEquals("所有车辆", text(map, R.id.selectCarText));
		idleUntil("all 39 cars", () -> text(map, R.id.freshPositionText).equals("车辆数:39 在线车辆数:20   "));
		assertEquals(39, overlays(map, Marker.class).size());
		assertEquals(39, labels(map).size());
		assertTrue(labels(map).containsAll(Set.of("粤B88801", "粤B66666", "粤B70001", "粤B70035")));
		// The refresh countdown shows between 0 and 4 seconds.
		idleUntil("the countdown", () -> text(map, R.id.freshText).matches("刷新时间:[0-4]秒"));
		assertEquals("127.0.0.1", SysModel.getCarGroup().get(0).getCarList().get(0).getLastGPSInfo().getGpsip());

		List<Marker> cars = field(map, "carLocationOverlays");
		// The forward button centres the map on the next car, index 1. Two back presses then go 1
		// → 0 → 38, wrapping to the last of the 39 cars.
		map.findViewById(R.id.switchAvance).performClick();
		assertAt(cars.get(1).getPosition(), baiduMap(map).getMapStatus().target);
		map.findViewById(R.id.switchBack).performClick();
		map.findViewById(R.id.switchBack).performClick();
		assertAt(cars.get(38).getPosition(), baiduMap(map).getMapStatus().target);
	}

	@Test
	public void groupAndSearchGroupMapsWithMarkerBubbles() {
		Activity list = carList("admin", "admin888");
		// Child −1 selects the group's own menu instead of a car's menu.
		menu(list, 0, -1, "车队监控");
		MobileMapActivity group = openMap(list);
		assertEquals("福田车队", text(group, R.id.selectCarText));
		// The command sent for a normal group carries its teamid.
		assertTrue(group.command.contains("\"teamid\":\"11\""));
		idleUntil("the group's 4 cars", () -> overlays(group, Marker.class).size() == 4);
		assertEquals(Set.of("粤B88801", "粤B88802", "粤B88803", "粤B66666"), labels(group));
		Marker third = overlays(group, Marker.class).get(2);
		BaiduMap.OnMarkerClickListener tap = field(baiduMap(group), "onMarkerClickListener");
		// The listener is read from the map's private field; returning true means the tap was
		// handled. The bubble then shows the marker's "info" extra.
		assertTrue(tap.onMarkerClick(third));
		assertEquals(third.getExtraInfo().getString("info"), bubble(group));
		assertTrue(bubble(group).startsWith("车辆信息\n车牌号:粤B"));
		// A click on the map view hides the bubble.
		group.findViewById(R.id.map_view).performClick();
		assertNull(bubble(group));
		close(group);
		// Closing the map also removes it from SysApp's activity list.
		assertFalse(SysApp.sysApp.activityList.contains(group));

		list.findViewById(R.id.right_btn).performClick();
		((EditText) list.findViewById(R.id.searchEdit)).setText("888");
		list.findViewById(R.id.searchBtn).performClick();
		// A search result is held as group 0 with grouptype 1.
		idleUntil("the search result", () -> SysModel.getCarGroup().get(0).getGrouptype() == 1);
		menu(list, 0, -1, "车队监控");
		MobileMapActivity search = openMap(list);
		// For a search group, the command lists the found unit ids instead of a teamid.
		assertTrue(search.command.contains("\"unitids\":\"101,102,103\""));
		idleUntil("the 3 cars found", () -> text(search, R.id.freshPositionText).startsWith("车辆数:3 "));
		assertEquals(Set.of("粤B88801", "粤B88802", "粤B88803"), labels(search));
	}

	@Test
	public void oneCarDrawsItsTrackLineAndHeadingArrow() {
		MobileMapActivity map = firstCarMap();
		assertEquals("粤B88801", text(map, R.id.selectCarText));
		Marker car = overlays(map, Marker.class).get(0);
		assertEquals("粤B88801", field(car, "title"));
		idleUntil("the track line", () -> overlays(map, Polyline.class).size() == 1);
		Polyline line = overlays(map, Polyline.class).get(0);
		List<LatLng> ends = field(line, "points");
		// The track line is opaque red and starts at the car's position; the heading arrow marker
		// sits on its second point.
		assertEquals(0xFFFF0000, (int) field(line, "color"));
		assertAt(car.getPosition(), ends.get(0));
		Marker arrow = field(map, "directMarker");
		assertAt(ends.get(1), arrow.getPosition());
		assertTrue(text(map, R.id.freshPositionText).startsWith("最近更新:\n位置信息:深圳市"));
	}

	@Test
	public void oneCarMapWithoutACarSaysSo() {
		Activity list = carList("admin", "admin888");
		menu(list, 0, 0, "实时监控");
		// The selected car is cleared after the menu choice but before the map opens, so the map
		// has no car to show and says so.
		SysModel.selectCar = null;
		openMap(list);
		assertEquals("未获取到车辆信息，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressShowsTheAddressAndItsBubbleRoutesFromMyLocation() {
		MobileMapActivity map = firstCarMap();
		map.findViewById(R.id.map_view).performLongClick();
		LatLng pressed = baiduMap(map).getMapStatus().target;
		// The long press puts "地址搜索中..." in the desc view while the address is looked up.
		assertEquals("地址搜索中...", ((TextView) field(map, "desc")).getText().toString());
		idleUntil("the address bubble", () -> bubble(map) != null);
		// The bubble shows the pressed point with five decimals, formatted with Locale.US.
		assertEquals(String.format(Locale.US, "北纬%.5f 东经%.5f", pressed.latitude, pressed.longitude), bubble(map));

		InfoWindow.OnInfoWindowClickListener bubbleTap = field(field(baiduMap(map), "infoWindow"), "listener");
		bubbleTap.onInfoWindowClick();
		SiteOperateDialog goThere = (SiteOperateDialog) ShadowDialog.getLatestDialog();
		shadowOf((ListView) goThere.findViewById(R.id.listView)).performItemClick(0);
		// With no known location, choosing the first item only shows a toast and draws no route.
		assertEquals("未获取到当前位置，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(route(map));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The location is set on the platform's LocationManager; the test waits until the map's
		// location data is filled from it.
		idleUntil("my location", () -> baiduMap(map).getLocationData() != null);
		bubbleTap.onInfoWindowClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(0);
		idleUntil("the route", () -> route(map) != null);
		assertEquals(View.VISIBLE, map.findViewById(R.id.routecontrolView).getVisibility());
		// The route runs from the device's location to the pressed point.
		assertAt(MapConst.myLocationPoint, route(map).get(0));
		assertAt(pressed, route(map).get(1));
		map.findViewById(R.id.next).performClick();
		// The next button puts a step in the bubble; previous then shows that same step text
		// again.
		assertTrue(bubble(map).matches("从\\(22\\.\\d+,114\\.\\d+\\)直行至\\(.*\\)，约\\d+米"));
		String step = bubble(map);
		map.findViewById(R.id.pre).performClick();
		assertEquals(step, bubble(map));
	}

	@Test
	public void locateZoomLayerAndBackToTheMainScreen() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.60);
		here.setLongitude(114.10);
		// The location is set before the map opens, so the locate button can centre on it at once.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MobileMapActivity map = firstCarMap();
		BaiduMap baiduMap = baiduMap(map);
		// The locate button toggles my-location: the first click turns it on and centres the map,
		// the second turns it off.
		map.findViewById(R.id.locate).performClick();
		assertTrue(field(baiduMap, "myLocationEnabled"));
		assertAt(MapConst.myLocationPoint, baiduMap.getMapStatus().target);
		map.findViewById(R.id.locate).performClick();
		assertFalse(field(baiduMap, "myLocationEnabled"));

		View in = map.findViewById(R.id.zoomUp), out = map.findViewById(R.id.zoomDown);
		// Each zoom click is followed by 400 ms of idling before the zoom is read. At 19 the
		// zoom-in button is disabled, and one zoom-out re-enables it.
		while (baiduMap.getMapStatus().zoom < 19) {
			in.performClick();
			idleFor(400);
		}
		assertFalse(in.isEnabled());
		out.performClick();
		idleFor(400);
		assertEquals(18f, baiduMap.getMapStatus().zoom, 0);
		assertTrue(in.isEnabled());
		((BaiduMap.OnMapDoubleClickListener) field(baiduMap, "onMapDoubleClickListener"))
				.onMapDoubleClick(baiduMap.getMapStatus().target);
		assertEquals(17f, baiduMap.getMapStatus().zoom, 0);
		// Zooming out down to 3 disables the zoom-out button and leaves zoom-in enabled.
		while (baiduMap.getMapStatus().zoom > 3) {
			out.performClick();
			idleFor(400);
		}
		assertFalse(out.isEnabled());
		assertTrue(in.isEnabled());

		// The layer button toggles between the satellite and normal map types.
		map.findViewById(R.id.layer).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
		map.findViewById(R.id.layer).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		map.dispatchKeyEvent(back);
		// not tracked for the platform's own back on release, which would close the screen at once
		assertFalse(map.getWindow().getDecorView().getKeyDispatcherState().isTracking(back));
		// Yes in the confirm dialog starts the main screen and finishes the map.
		answerYes("确认");
		assertEquals(MainActivity.class.getName(), nextStarted(map).getComponent().getClassName());
		assertTrue(map.isFinishing());
		map.findViewById(R.id.selector_icon).performClick();
		// The car selector icon asks in its own dialog and also leads back to the main screen.
		answerYes("选择车辆");
		assertEquals(MainActivity.class.getName(), nextStarted(map).getComponent().getClassName());
	}

	@Test
	public void droppedConnectionReconnects() throws Exception {
		MobileMapActivity map = firstCarMap();
		// The client and watcher id are kept so that the test can tell new ones from old. Closing
		// the raw socket under the WebSocketClient causes the drop.
		Object client = field(map, "client");
		int watcher = map.carThreadID;
		((WebSocketClient) field(client, "socket")).getSocket().close();
		idleUntil("the drop", () -> !MapConst.isWebSocketOnline);
		idleFor(3000);
		// After the drop and 3 seconds of idling, the map has a different client object that is
		// online again.
		idleUntil("a fix on a new connection", () -> MapConst.isWebSocketOnline && field(map, "client") != client);
		// A new watcher has a positive carThreadID different from the old one.
		idleUntil("a new watcher", () -> map.carThreadID > 0 && map.carThreadID != watcher);
	}

	@Test
	public void trialGroupMapAndOneCarMapWithMadeUpFixes() {
		Activity list = carList(null, null);
		list.getParent().findViewById(R.id.radio_button1).performClick();
		MobileMapActivity group = openMap(list);
		// In trial mode the all-cars map sends teamid 90 and shows one car.
		assertTrue(group.command.contains("\"teamid\":\"90\""));
		idleUntil("the first fix's car", () -> text(group, R.id.freshPositionText).startsWith("车辆数:1 "));
		close(group);

		menu(list, 0, 0, "实时监控");
		MobileMapActivity car = openMap(list);
		// The trial one-car map shows made-up fixes, with a fixed place, speed and state, and
		// draws a single track line.
		idleUntil("a made-up fix", () -> text(car, R.id.freshPositionText).startsWith("最新历史记录:"));
		assertTrue(text(car, R.id.freshPositionText).contains("位置信息:深圳\n行驶速度:35KM/H\n车辆状态:车辆熄火,已设防"));
		assertEquals(1, overlays(car, Polyline.class).size());
	}
}
