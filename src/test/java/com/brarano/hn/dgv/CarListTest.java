/*
 * Drives the car list tab inside MainActivity after a login, through helpers that build group and
 * child rows straight from the list's adapter, open QuickAction menus by clicking an anchor and
 * tapping an item in the latest popup, and step the date slider. Tests wait with idleUntil for
 * background loads to reach SysModel's car groups, and every test closes the main screen
 * afterwards. Logging in with a null name and password gives the trial cars, with their own groups
 * and refusals.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.activity.sub.CarListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car list's groups, pages, last positions, search box and menus. */
public class CarListTest extends AppTest {

	private CarListActivity list;
	private ExpandableListView listView;

	/**
	 * The list tab is looked up by its tag in MainActivity's LocalActivityManager, so it is only
	 * there after the login has opened the main screen.
	 */
	private void open(String name, String password) {
		MainActivity main = MainScreenTest.loginAndOpenMain(name, password);
		list = (CarListActivity) main.getLocalActivityManager().getActivity("tab_tag_carList");
		listView = (ExpandableListView) list.findViewById(R.id.carListView);
	}

	/**
	 * Runs after every test, so the next test starts from a fresh login.
	 */
	@After
	public void leave() {
		MainScreenTest.closeMain();
	}

	private static CarGroup group(int g) {
		return SysModel.getCarGroup().get(g);
	}

	private View groupRow(int g) {
		// Builds the row afresh from the adapter with no recycled view, passing the group's
		// current expanded state so that the row reflects it.
		return listView.getExpandableListAdapter().getGroupView(g, listView.isGroupExpanded(g), null, listView);
	}

	private View childRow(int g, int c) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		// isLastChild is passed true only for the adapter's final child, as the list view itself
		// would pass it.
		return adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the QuickAction from the anchor in the row and taps its item. */
	private static void menu(View row, int anchor, int item) {
		row.findViewById(anchor).performClick();
		// The menu just opened is taken as the application's latest popup window; its items are
		// the children of the tracks container, in the order they were added.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		items.getChildAt(item).performClick();
		idleFor(0);
	}

	private static void awaitPosition(Car car) {
		// Clearing first means only a position delivered after this call satisfies the wait, so
		// every call waits for a fresh poll.
		car.setLastGPSInfo(null);
		idleUntil("a polled position of " + car.getCarPlateLicense(), () -> car.getLastGPSInfo() != null);
	}

	private void search(String plate) {
		((EditText) list.findViewById(R.id.searchEdit)).setText(plate);
		list.findViewById(R.id.searchBtn).performClick();
	}

	@Test
	public void groupsLoadPagesAndLastPositionsPolledWhileExpanded() {
		open("admin", "admin888");
		// Group 1 is paged and holds 31 entries after its first page; group 0's fourth car and
		// group 1's first car must both have positions before any row text is read.
		idleUntil("both pages' first cars with positions", () -> group(1).getCarList().size() == 31
				&& group(0).getCarList().get(3).getLastGPSInfo() != null && group(1).getCarList().get(0).getLastGPSInfo() != null);
		// Group 2 was never fetched, so its page counter keeps the initial -1.
		assertEquals(-1, group(2).getCurrentCarPage());
		View row = childRow(0, 3);
		assertEquals("粤B66666", text(row, R.id.child_text1));
		assertTrue(text(row, R.id.child_text2).startsWith("深圳市"));
		assertTrue(text(row, R.id.child_text3).matches("车辆速度:\\d+KM/H (车辆行驶中|车辆熄火)"));
		assertTrue(text(row, R.id.child_text4).startsWith("最后更新时间:20"));

		// an empty reply (the server out of reach) clears the paged group's positions, then asks again
		String url = CompanyIpPort.getCompanyUrl();
		// The company URL is pointed at an unreachable address and restored before the wait for
		// positions to come back.
		CompanyIpPort.setCompanyUrl("http://127.0.0.1:1");
		list.getCarLastGPSInfo(1);
		idleUntil("the positions cleared", () -> group(1).getCarList().get(0).getLastGPSInfo() == null);
		CompanyIpPort.setCompanyUrl(url);
		idleUntil("the positions again", () -> group(1).getCarList().get(0).getLastGPSInfo() != null);

		// The child at index 30 shows the load-more text; tapping its childprogress view loads the
		// second page, after which group 1 holds 35 cars and index 34 is read as a car row.
		View more = childRow(1, 30);
		assertEquals("点击加载更多车辆", text(more, R.id.progressText));
		more.findViewById(R.id.childprogress).performClick();
		idleUntil("the second page", () -> group(1).getCarList().size() == 35);
		assertEquals("粤B70035", text(childRow(1, 34), R.id.child_text1));

		// Only group 1 stays expanded, so only its cars should keep getting positions.
		listView.collapseGroup(0);
		listView.collapseGroup(2);
		Car collapsed = group(0).getCarList().get(0), expanded = group(1).getCarList().get(0);
		awaitPosition(expanded);
		// The collapsed car is cleared after one fresh position for the expanded car; two further
		// fresh positions mean at least one full polling round went by, and the collapsed car must
		// still be null.
		collapsed.setLastGPSInfo(null);
		awaitPosition(expanded);
		awaitPosition(expanded); // a whole round of the poller since the collapsed car was cleared
		assertNull(collapsed.getLastGPSInfo());
	}

	@Test
	public void groupMenuRefusesEmptyGroupAndCarMenuMonitorsTheCar() {
		open("admin", "admin888");
		idleUntil("the first group's cars", () -> group(0).getCarList().size() == 4);
		// Group 2 has no cars, so the first group-menu item is refused with a toast.
		menu(groupRow(2), R.id.group_icon, 0);
		assertEquals("对不起，该分组没有车辆", ShadowToast.getTextOfLatestToast());

		// The first item of a car's handle menu starts the map with type 3 and stores the tapped
		// car, the second car of group 0, in SysModel.selectCar.
		menu(childRow(0, 1), R.id.child_handle, 0);
		Intent map = nextStarted(list);
		assertEquals(3, map.getIntExtra("type", 0));
		assertEquals("粤B88802", SysModel.selectCar.getCarPlateLicense());
	}

	@Test
	public void trialSearchReplacesResultsAndGroupMenusKeepToGroupZero() {
		// No name or password: the trial login, whose first group holds two cars.
		open(null, null);
		idleUntil("the trial cars", () -> group(0).getCarList().size() == 2);
		// The right title button must make the combobox visible before any search.
		list.findViewById(R.id.right_btn).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.combobox).getVisibility());

		// A partial plate matches two cars; the result replaces group 0, which becomes type 1 and
		// is titled as a search result.
		search("粤B1234");
		idleUntil("two results with a position", () -> group(0).getGrouptype() == 1 && group(0).getCarList().size() == 2
				&& group(0).getCarList().get(0).getLastGPSInfo() != null);
		assertEquals("搜索结果", text(groupRow(0), R.id.group_text));
		assertEquals("粤B12346", text(childRow(0, 1), R.id.child_text1));
		search("粤B12346"); // its record has no drivers array
		idleUntil("one result", () -> group(0).getCarList().size() == 1);
		assertEquals("粤B12346", group(0).getCarList().get(0).getCarPlateLicense());
		list.getCarHistroyResultArrive("[]", 0); // the reply when no unit is known: nothing to read
		// The empty history reply must leave both groups in place.
		assertEquals(2, SysModel.getCarGroup().size());
		// A plate with no match only raises the toast.
		search("粤B7");
		idleUntil("no match", () -> "没有找到！".equals(ShadowToast.getTextOfLatestToast()));

		// Group 1 is outside the trial's service range, so its menu is refused.
		menu(groupRow(1), R.id.group_icon, 0);
		assertEquals("此车组不在服务范围！", ShadowToast.getTextOfLatestToast());
		// The second group-menu item on group 0 puts the name 体验车队 back in place of the search
		// title.
		menu(groupRow(0), R.id.group_icon, 1);
		assertEquals("体验车队", group(0).getGroupName());
		// The first item on group 0 now opens the map for the whole group: type 2 with group index
		// 0.
		menu(groupRow(0), R.id.group_icon, 0);
		Intent map = nextStarted(list);
		assertEquals(2, map.getIntExtra("type", 0));
		assertEquals(0, map.getIntExtra("group", -1));
	}

	/** Opens the date/time slider from the dialog's field, steps its rows (+/- per step) and sets. */
	private static void pick(Dialog dialog, int field, int... steps) {
		dialog.findViewById(field).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		int[] rows = { R.id.textSelector1, R.id.textSelector2, R.id.textSelector3 };
		for (int i = 0; i < steps.length; i++) {
			ViewGroup row = (ViewGroup) slider.findViewById(rows[i]).getParent();
			for (int n = 0; n < Math.abs(steps[i]); n++) {
				row.getChildAt(steps[i] > 0 ? row.getChildCount() - 1 : 0).performClick();
			}
		}
		// OK hands the new time to the history dialog and closes the slider.
		slider.findViewById(R.id.dateSliderOkButton).performClick();
	}

	@Test
	public void historyDialogRefusesBadSpansThenOpensHistoryMap() {
		open(null, null);
		idleUntil("the trial cars", () -> group(0).getCarList().size() == 2);
		// The second item of the car menu opens the history time dialog for that car.
		menu(childRow(0, 0), R.id.child_handle, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("查询时间选择:粤B12345", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

		// Steps (0, 1) keep the day and add one hour to the start.
		pick(dialog, R.id.from, 0, 1);
		Calendar start = (Calendar) ((Calendar) field(list, "c")).clone();
		// The expected start follows DateTimeSlider: minutes rounded down to a multiple of 15,
		// then one hour added, so 10:37 becomes 11:30. The minutes format hides the seconds, so
		// they need no clearing.
		start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) / 15 * 15);
		start.add(Calendar.HOUR_OF_DAY, 1);
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(minutes.format(start.getTime()), ((TextView) dialog.findViewById(R.id.from)).getText().toString());
		// A start later than the end is refused.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("对不起，开始时间不能晚于结束时间，请重新选择查询时间！", ShadowToast.getTextOfLatestToast());

		// Steps (-3, -2) move the start back three days and two hours from the previous start,
		// which the dialog rejects as a span longer than three days.
		pick(dialog, R.id.from, -3, -2);
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("对不起，查询跨度不能超过3天，请重新选择查询时间！", ShadowToast.getTextOfLatestToast());

		// One more day on the end brings the span within three days, so OK opens the history map
		// with exactly the texts shown in the two fields.
		pick(dialog, R.id.to, 1);
		String from = ((TextView) dialog.findViewById(R.id.from)).getText().toString();
		String to = ((TextView) dialog.findViewById(R.id.to)).getText().toString();
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent map = nextStarted(list);
		assertEquals(1, map.getIntExtra("type", 0));
		assertEquals(from, map.getStringExtra("beginDate"));
		assertEquals(to, map.getStringExtra("endDate"));
		assertEquals(1, map.getIntExtra("origintype", 0));
	}
}
