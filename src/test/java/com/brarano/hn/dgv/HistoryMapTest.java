/*
 * Drives history playback on the map screen. The helpers open the first car's "历史轨迹" menu item,
 * move the dialog's start and end times with the hour slider, confirm, and open the map that is
 * started. Tracks arrive in pages of 250 rows. The seek bar's max is the total row count and its
 * secondary progress is the number of rows loaded, which grows when the next page is fetched
 * ahead. Other tests cover the play button, speed limits, seeking onto loaded and unloaded pages,
 * an empty range, an unreachable server, switching between the live view and the last day, and the
 * trial's fixed range.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.brarano.hn.dgv.constant.MapConst;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.dialog.CustomDateAndTimeDialog;
import com.brarano.hn.dgv.view.dialog.WaitDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * History playback, paged from historyGps.do. The map steps every histroryIntervale (1.5 s);
 * the test that plays a whole track sets it to 10 ms.
 */
public class HistoryMapTest extends MapFlow {

	/** Moves the date dialog's start or end time by whole hours with the time slider. */
	private static void moveTime(Dialog dates, int textId, int hours) {
		// Clicking the from or to text opens the slider dialog, and the hour row is the parent of
		// textSelector2.
		dates.findViewById(textId).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		ViewGroup hourRow = (ViewGroup) slider.findViewById(R.id.textSelector2).getParent();
		for (int i = 0; i < Math.abs(hours); i++) {
			// The row's first child is clicked for a negative count and its last child for a
			// positive one, abs(hours) times; for example, -6 clicks child 0 six times.
			hourRow.getChildAt(hours < 0 ? 0 : hourRow.getChildCount() - 1).performClick();
		}
		slider.findViewById(R.id.dateSliderOkButton).performClick();
	}

	/** The car menu's "历史轨迹" for the first car, the start moved back, optionally the end moved, sent. */
	private MobileMapActivity history(Activity list, int startHours, int endHours) {
		menu(list, 0, 0, "历史轨迹");
		Dialog dates = ShadowDialog.getLatestDialog();
		// A count of zero leaves that time at the dialog's default.
		if (startHours != 0) {
			moveTime(dates, R.id.from, startHours);
		}
		if (endHours != 0) {
			moveTime(dates, R.id.to, endHours);
		}
		dates.findViewById(R.id.positiveButton).performClick();
		return openMap(list);
	}

	private static void seek(MobileMapActivity map, int row) {
		SeekBar bar = map.findViewById(R.id.seekbar);
		// Calls the listener directly in the order a user drag produces (start, change with
		// fromUser true, stop), then idles so the map can act on the drop.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		l.onProgressChanged(bar, row, true);
		l.onStopTrackingTouch(bar);
		idleFor(300);
	}

	private static Marker car(MobileMapActivity map) {
		return field(map, "carMarker");
	}

	@Test
	public void sixHoursFromTheListPlayPageByPageToTheEndAndAgain() {
		MobileMapActivity map = history(carList("admin", "admin888"), -6, 0);
		// Shortened only after the map opens, so the whole track steps through in little time.
		map.histroryIntervale = 10;
		assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog);
		SeekBar bar = map.findViewById(R.id.seekbar);
		idleUntil("page 1", () -> map.pointArr != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int rows = bar.getMax();
		// The range gives between 301 and 361 rows, so with 250 rows a page it spans exactly two
		// pages.
		assertTrue(rows > 300 && rows <= 361);
		assertEquals("共找到" + rows + "条数据", text(map, R.id.freshText));
		assertEquals(250, map.pointArr.length);
		// Secondary progress counts the rows loaded, so it reads 250 after page 1 and equals rows
		// once page 2 has been fetched.
		assertEquals(250, bar.getSecondaryProgress());
		// The drawn line holds only the current page's points.
		assertEquals(250, ((List<?>) field(overlays(map, Polyline.class).get(0), "points")).size());
		idleUntil("the car stepping", () -> car(map) != null && map.play_memory_position > 1);
		assertTrue(text(map, R.id.freshPositionText).contains("\n报告时间:20"));

		idleFor(100);
		// Page 2 is fetched while page 1 is still playing; page 2 is shown only later, when
		// playback reaches it.
		idleUntil("page 2 fetched ahead", () -> bar.getSecondaryProgress() == rows);
		idleUntil("page 2 shown", () -> map.currentshowPage == 2);
		idleUntil("the end", () -> "播放完毕.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MobileMapActivity.HISTORY_END_NEW, map.play_state);
		// Pressing play after the end restarts playback from page 1.
		map.findViewById(R.id.palyBtn).performClick();
		idleFor(0);
		assertEquals(1, map.currentshowPage);
		assertEquals(MobileMapActivity.HISTORY_RUNNING_NEW, map.play_state);
	}

	@Test
	public void playPauseSpeedAndSeek() {
		Activity list = carList("admin", "admin888");
		idleFor(300); // the seek bar takes a drag only 250 ms after the clock's start (Robolectric's starts at 100)
		MobileMapActivity map = history(list, -16, 0);
		idleUntil("page 1 playing", () -> map.play_state == MobileMapActivity.HISTORY_RUNNING_NEW);
		// Four pages of 250 rows means the 16-hour range holds between 751 and 1000 rows.
		assertEquals(4, map.car_current_page.getPageCount());
		map.findViewById(R.id.palyBtn).performClick();
		idleFor(0);
		assertEquals(MobileMapActivity.HISTORY_STOP_NEW, map.play_state);
		map.findViewById(R.id.palyBtn).performClick();
		idleFor(0);
		assertEquals(MobileMapActivity.HISTORY_RUNNING_NEW, map.play_state);
		// Twenty-five speed-up clicks stop at an interval of 20, and twenty-five slow-down clicks
		// stop at 1.
		for (int i = 0; i < 25; i++) {
			map.findViewById(R.id.avanceBtn).performClick();
		}
		idleFor(0);
		assertEquals(20, (int) field(map, "pointInterval"));
		for (int i = 0; i < 25; i++) {
			map.findViewById(R.id.backBtn).performClick();
		}
		idleFor(0);
		assertEquals(1, (int) field(map, "pointInterval"));

		// Row 800 lies on a page not yet loaded, so a toast appears and page 1 stays shown.
		seek(map, 800);
		assertEquals("正在在加载数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, map.currentshowPage);
		seek(map, 100);
		// play_memory_position runs one ahead of the row index: row 100 gives 101, and the car
		// sits on pointArr[100].
		idleUntil("row 100", () -> map.play_memory_position == 101);
		assertAt(map.pointArr[100].getBaiduGeoPoint(), car(map).getPosition());
		// Seeking further is only tried once secondary progress shows at least 500 rows loaded.
		idleUntil("page 2 fetched ahead", () -> ((SeekBar) map.findViewById(R.id.seekbar)).getSecondaryProgress() >= 500);
		// Row 300 is row 50 of page 2 (300 − 250), so page 2 is shown, the position becomes 51 and
		// the car sits on pointArr[50].
		seek(map, 300);
		assertEquals(2, map.currentshowPage);
		idleUntil("row 50 of page 2", () -> map.play_memory_position == 51);
		assertAt(map.pointArr[50].getBaiduGeoPoint(), car(map).getPosition());
	}

	@Test
	public void emptyRangeSaysSoAndReturnsToTheListWithTheDateDialog() {
		Activity list = carList("admin", "admin888");
		// The start is moved 48 hours back and the end 1 hour forward, a range the server has no
		// track for.
		MobileMapActivity map = history(list, -48, 1);
		idleUntil("the toast", () -> "对不起，没有轨迹记录，请重新选择查询时间".equals(ShadowToast.getTextOfLatestToast()));
		Intent back = nextStarted(map);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The map returns to the main screen with isExpandle set, then finishes.
		assertTrue(back.getBooleanExtra("isExpandle", false));
		assertTrue(map.isFinishing());
		MainActivity main = open(back);
		Activity again = main.getLocalActivityManager().getActivity("tab_tag_carList");
		assertTrue(((ExpandableListView) again.findViewById(R.id.carListView)).isGroupExpanded(0));
		// The reopened car list has its first group expanded and the date dialog showing again.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDateAndTimeDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageOutOfReachSaysSoAndClosesTheWait() {
		Activity list = carList("admin", "admin888");
		// Pointing the company URL at port 1 makes the history request fail after the car list has
		// loaded.
		CompanyIpPort.setCompanyUrl("http://127.0.0.1:1");
		history(list, -6, 0);
		idleUntil("the failure", () -> "没有历史数据".equals(ShadowToast.getTextOfLatestToast()));
		// The failure also closes the progress shown while waiting.
		assertFalse(ProgressManager.isProgressShowing());
	}

	@Test
	public void oneCarLiveMapSwitchesToTheLastDayAndBack() {
		Activity list = carList("admin", "admin888");
		menu(list, 0, 0, "实时监控");
		MobileMapActivity map = openMap(list);
		idleUntil("the live car", () -> overlays(map, Marker.class).size() == 1);
		map.findViewById(R.id.histroyBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("任务选择", shadowOf(ask).getTitle().toString());
		// The history button on the live map asks first; yes switches the same map screen to the
		// last 24 hours.
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("查询最近24小时历史轨迹."));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("page 1 of the last day", () -> map.pointArr != null);
		assertEquals(1, map.type);
		assertFalse(MapConst.isWebSocketOnline);
		// 1440 rows at 250 a page give 6 pages (5.76 rounded up). The map type becomes 1 and the
		// live socket goes offline.
		assertEquals(1440, ((SeekBar) map.findViewById(R.id.seekbar)).getMax());
		assertEquals(6, map.car_current_page.getPageCount());

		// The live button asks again; yes restores type 3 and brings the socket back online with
		// the car's marker.
		map.findViewById(R.id.realSurvBtn).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("任务选择", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the live car again", () -> MapConst.isWebSocketOnline && overlays(map, Marker.class).size() == 1);
		assertEquals(3, map.type);
	}

	@Test
	public void trialPlaysTheFixedRangeOfUnitOnePointByPoint() {
		// With both counts 0 the trial sends the dialog's times unchanged, yet playback starts at
		// a fixed time. Its 600 rows make 3 pages (2.4 rounded up), played at an interval of 1.
		MobileMapActivity map = history(carList(null, null), 0, 0);
		idleUntil("page 1", () -> map.pointArr != null);
		assertEquals("共找到600条数据", text(map, R.id.freshText));
		assertEquals(3, map.car_current_page.getPageCount());
		assertEquals("2012-06-01 08:00:00", map.pointArr[0].getGpstime());
		assertEquals(1, (int) field(map, "pointInterval"));
	}
}
