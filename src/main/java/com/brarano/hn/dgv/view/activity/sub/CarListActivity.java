/*
 * Shows the account's vehicle groups as an expandable list, loads each group's cars from the
 * server page by page, and keeps their last GPS positions refreshed while the screen is visible.
 * Group and car data live in the shared SysModel lists, which the adapter reads directly. Network
 * replies come back through getCarByGroupResultArrive and getCarHistroyResultArrive, keyed by
 * group position. Expanding a group or tapping its load-more row calls getCarByGroup, and its
 * reply appends cars and then calls getCarLastGPSInfo for that group. A TimerThd started in
 * onStart and stopped in onPause keeps re-requesting positions for expanded groups. Popup menus on
 * group and car rows lead to the map screen for fleet monitoring, live tracking or history
 * playback; history first goes through a start/end time dialog.
 */
package com.brarano.hn.dgv.view.activity.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.Driver;
import com.brarano.hn.dgv.bean.GPSINFO;
import com.brarano.hn.dgv.bean.Unit;
import com.brarano.hn.dgv.constant.MapConst;
import com.brarano.hn.dgv.constant.SysConst;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.service.IConnection;
import com.brarano.hn.dgv.service.ISearch;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.sys.NetworkConnectThread;
import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.sys.SysManager;
import com.brarano.hn.dgv.tool.CommonTool;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.common.ToastManager;
import com.brarano.hn.dgv.view.dialog.ComboBox;
import com.brarano.hn.dgv.view.dialog.CustomAlertDialog;
import com.brarano.hn.dgv.view.dialog.CustomDateAndTimeDialog;
import com.brarano.hn.dgv.view.dialog.time.DateSlider;
import com.brarano.hn.dgv.view.dialog.time.DateTimeSlider;
import com.brarano.hn.dgv.view.quickaction.ActionItem;
import com.brarano.hn.dgv.view.quickaction.QuickAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each NetworkConnectThread started here receives this activity through onPreprocess, together
 * with an action constant that tells which request it is.
 */
public class CarListActivity extends BaseActivity implements IConnection, ISearch {

	// QuickAction
	QuickAction quickAction;
	QuickAction searchAction;
	/**
	 * Popup for ordinary groups, opened from a group row's handle icon when the group's type is
	 * not 1.
	 */
	QuickAction groupQuickAction;
	/**
	 * Popup for groups of type 1, which is how search-result groups are told apart in getGroupView
	 * and getChildView.
	 */
	QuickAction searchGroupAction;

	/**
	 * Action ids given to ActionItem and compared in the click listeners; values 1 to 10 are
	 * distinct, so each listener can tell items apart by id alone.
	 */
	private static final int ID_SURV = 1;
	private static final int ID_HIS = 2;
	private static final int ID_DOC = 3;
	private static final int ID_MOV = 4;
	private static final int ID_MMS = 5;

	private static final int ID_ERASE = 6;
	private static final int GROUP_ID_DELETE = 7;
	private static final int GROUP_ID_MODIFY = 8;
	private static final int GROUP_ID_SUR_ALL = 9;
	private static final int GROUP_ID_MMS_ALL = 10;

	/**
	 * Sent as pageSize in every queryByTeam request, so each page reply adds one batch of cars to
	 * a group.
	 */
	public static final int PAGESIZE = 30;

	int screenWidht;// 屏幕宽度
	/**
	 * Car whose handle icon was tapped last; it is copied into SysModel.selectCar before the map
	 * screen opens.
	 */
	Car carSelected;
	/**
	 * Gives "yyyy-MM-dd HH"; callers append ":mm", which yields the minute-precision times shown
	 * and sent by the history dialog.
	 */
	public static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");

	private ExpandableListView carList;
	private MyExpandableListAdapter mAdapter;

	TextView TextChild;
	TextView textGroup;

	private ImageView searchButton;

	DateTimeSlider dateTimeChoser;
	ComboBox combobox;

	/**
	 * A new thread is made on each onStart, because onPause ends the previous one.
	 */
	private TimerThd timeThd;
	/**
	 * Volatile, so TimerThd sees onPause's write of false without locking; the thread checks it
	 * before each group and between passes.
	 */
	private volatile boolean runningTag = false;

	/**
	 * "yyyy-MM-dd HH:mm" strings. They stay null until the dialog is first built and then keep
	 * their values while this activity lives.
	 */
	String startTime;
	String endTime;
	/**
	 * Reused for every history dialog; initDateTimeSlideDialog sets its title, size, buttons and
	 * times again before each create().
	 */
	CustomDateAndTimeDialog.Builder builder;
	
	private ArrayList<Address> searchResultList;
	/**
	 * Fixed when the activity is created; it seeds the time slider and the default start/end
	 * times.
	 */
	final Calendar c = Calendar.getInstance(Locale.CHINA);
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_list);

		searchResultList=new ArrayList<Address>();
		
		// Reset on each creation; initData then adds one placeholder list per group in group
		// order.
		SysModel.Sys_childData = new ArrayList<List<Car>>();
		SysApp.sysApp.activityList.add(this);
		carList = (ExpandableListView) findViewById(R.id.carListView);
		// The default arrow is hidden because getGroupView draws its own open/closed indicator.
		carList.setGroupIndicator(null);
		mAdapter = new MyExpandableListAdapter(this);
		carList.setAdapter(mAdapter);

		// 屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidht = metric.widthPixels;

		combobox = (ComboBox) findViewById(R.id.combobox);
		combobox.setParent(this);
		searchButton = (ImageView) findViewById(R.id.right_btn);
		searchButton.setVisibility(View.VISIBLE);
		// The search icon only toggles the ComboBox between VISIBLE and GONE.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (combobox.getVisibility() == View.GONE) {
					combobox.setVisibility(View.VISIBLE);
				} else {
					combobox.setVisibility(View.GONE);
				}

			}
		});

		// The popups and the builder must exist before any row can be tapped or onStart shows the
		// dialog. onCreate builds them first, and onStart runs after it.
		initCarlistListerners();
		initData();
		initQuickAction();
		initGroupQuickAction();
		initSerchGroupQuickAction();

		if (builder == null) {
			builder = new CustomDateAndTimeDialog.Builder(this);
		}
		dateTimeChoser = new DateTimeSlider(CarListActivity.this, mDateTimeSetListener, c);

		// Maximum history span in days, read from a string resource; a missing or non-numeric
		// value falls back to 3.
		try {
			intervaleofday = Integer.parseInt(getString(R.string.intervaleofday));
		} catch (Exception e) {
			intervaleofday = 3;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		SysModel.tabPoisition = 0;
		SysModel.timeOut = 25000;
		// 展开上次点击的组
		if (super.getIntent().getBooleanExtra("isExpandle", false)) {
			carList.expandGroup(SysModel.currentSelectGroup);
			initDateTimeSlideDialog();
			builder.create().show();
		}
		// Experience mode loads the first group directly.
		if (SysModel.iExperience) {
			getCarByGroup(0);
		}
		
		// Expanding each group fires onGroupExpand, which fetches cars or positions for it as
		// needed.
		for (int i = 0; i < SysModel.getCarGroup().size(); i++) {
			carList.expandGroup(i);
		}

		// The refresh thread runs only outside experience mode.
		if (!SysModel.iExperience) {
			runningTag = true;
			timeThd = new TimerThd();
			timeThd.start();
		}
	}

	/**
	 * Each pass walks every group. For an expanded group it requests last positions and then
	 * sleeps 1 s, and after the pass it sleeps 1 s more. With three expanded groups, one pass
	 * takes about 4 s plus the time to dispatch the requests.
	 */
	private class TimerThd extends Thread {
		@Override
		public void run() {
			while (runningTag) {
				for (int i = 0; i < SysModel.getCarGroup().size(); i++) {
					if (!runningTag) {
						break;
					}

					try {
						if (SysModel.getCarGroup().get(i).isExpandle) {
							getCarLastGPSInfo(i);
							try {
								sleep(1000);
							} catch (InterruptedException e) {
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Clearing the flag and then joining waits until the thread notices it, at most one sleep
		// plus one request dispatch. In experience mode no thread was started, and the exception
		// from joining a null thread is caught.
		runningTag = false;
		try {
			timeThd.join();
		} catch (Exception e) {
		}
		for (int i = 0; i < SysModel.getConnectionPool().size(); i++) {
			// History page requests keep running; every other pooled request is cancelled.
			if (SysModel.getConnectionPool().get(i).getConnectType() != SysConst.CAR_HISTROTY_STEP_ACTION) {
				SysModel.getConnectionPool().get(i).cancel(true);
			}
		}
		super.onPause();
	}

	public void initCarlistListerners() {
		// Marks the group expanded so TimerThd refreshes it. A current page of -1 means no page
		// has loaded yet, so the first page is fetched. Otherwise positions are fetched once,
		// until getCarHistroyResultArrive sets isLastGpsInfoCharged. Groups reporting zero cars
		// trigger no request.
		carList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				SysModel.getCarGroup().get(groupPosition).isExpandle = true;
				if (SysModel.getCarGroup().get(groupPosition).getCurrentCarPage() == -1
						&&  SysModel.getCarGroup().get(groupPosition).getCarNumber() > 0) {
					getCarByGroup(groupPosition);
				} else if ( SysModel.getCarGroup().get(groupPosition).getCarNumber() > 0
						&& !SysModel.getCarGroup().get(groupPosition).isLastGpsInfoCharged) {
					getCarLastGPSInfo(groupPosition);
				}
			}
		});
		carList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Clearing the flag makes TimerThd skip the group until it is expanded again.
				SysModel.getCarGroup().get(groupPosition).isExpandle = false;
			}
		});
	}

	/**
	 * Same page-or-positions decision as the expand listener, but without changing isExpandle.
	 */
	public void chargeGroup(int groupPosition) {

		if ( SysModel.getCarGroup().get(groupPosition).getCurrentCarPage() == -1
				&&  SysModel.getCarGroup().get(groupPosition).getCarNumber() > 0) {
			getCarByGroup(groupPosition);
		} else if ( SysModel.getCarGroup().get(groupPosition).getCarNumber() > 0
				&& !SysModel.getCarGroup().get(groupPosition).isLastGpsInfoCharged) {
			getCarLastGPSInfo(groupPosition);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the embedding parent activity, so this screen has no back handling
		// of its own here.
		getParent().onBackPressed();
	}

	/**
	 * Home quits the app, Menu is consumed with no action, and Back asks whether to quit, cancel
	 * or switch accounts. These three keys return true; any other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			SysManager.quitSys(this);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统退出");
			builder.setMessage("亲，您是否要退出系统？");
			builder.setPositiveButton("退出系统", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SysManager.quitSys(CarListActivity.this);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					dialog.cancel();
				}
			});
			// Switching accounts clears the shared group list, starts LoginActivity with CLEAR_TOP
			// and NEW_TASK, and finishes this screen.
			builder.setNeutralButton("其它账号", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SysModel.getCarGroup().clear();
					Intent intent = new Intent();
					intent.setClass(CarListActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					CarListActivity.this.finish();
				}
			});
			builder.create().show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// 搜索车辆quickaction
//	名称：int selectGroupPosition
//	作用：选中的车组位置
	int selectGroupPosition;

	/**
	 * Popup for a search-result group, offering fleet monitoring and removal of the result group.
	 */
	public void initSerchGroupQuickAction() {
		searchGroupAction = new QuickAction(this, 0);

		ActionItem surveyAllItem = new ActionItem(GROUP_ID_SUR_ALL, "车队监控",
				getResources().getDrawable(R.drawable.main_group_sur));
		ActionItem deleteItem = new ActionItem(GROUP_ID_DELETE, "删除搜索结果", getResources().getDrawable(R.drawable.main_group_del));
		
		searchGroupAction.addActionItem(surveyAllItem);
		searchGroupAction.addActionItem(deleteItem);

		searchGroupAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Removes the group at index 0, the slot that getSearchResultArrive refreshes
				// after a search, and then redraws the list.
				if (actionId == GROUP_ID_DELETE) {
					SysModel.getCarGroup().remove(0);
					mAdapter.notifyDataSetChanged();// 查車的
				} else if (actionId == GROUP_ID_MODIFY) {
					ToastManager.showToastInLong(CarListActivity.this, "该账号无法修改编组");
				} else if (actionId == GROUP_ID_SUR_ALL) {
					// In experience mode only group 0 may be monitored as a fleet.
					if (SysModel.iExperience && selectGroupPosition != 0) {
						ToastManager.showToastInShort(CarListActivity.this, "此车组不在服务范围！");
						return;
					}
					// Compares the server-reported car count, not the loaded list, so a group with
					// cars not yet fetched still opens the map.
					if ( SysModel.getCarGroup().get(selectGroupPosition).carNumber <= 0) {
						ToastManager.showToastInLong(CarListActivity.this, "对不起，该分组没有车辆");
						return;
					}
					// Opens the map in mode 2 with the group index and finishes this screen, so
					// returning means recreating it.
					Intent intent = new Intent();
					intent.setClass(CarListActivity.this, MobileMapActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("group", selectGroupPosition);
					intent.putExtra("fromoutside", true);
					CarListActivity.this.startActivity(intent);
					CarListActivity.this.finish();
				} else if (actionId == GROUP_ID_DELETE) {
					SysModel.getCarGroup().remove(0);
				}
			}
		});

		searchGroupAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	// 车队quickaction
	public void initGroupQuickAction() {
		// Holds only the fleet-monitoring item, so in practice only the GROUP_ID_SUR_ALL branch
		// below is reached from this menu.
		groupQuickAction = new QuickAction(this, 0);

		ActionItem surveyAllItem = new ActionItem(GROUP_ID_SUR_ALL, "车队监控",
				getResources().getDrawable(R.drawable.main_group_sur));

		groupQuickAction.addActionItem(surveyAllItem);

		groupQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == GROUP_ID_DELETE) {
					ToastManager.showToastInLong(CarListActivity.this, "该账号无法修改编组");
				} else if (actionId == GROUP_ID_MODIFY) {
					ToastManager.showToastInLong(CarListActivity.this, "该账号无法修改编组");
				} else if (actionId == GROUP_ID_SUR_ALL) {
					// Same experience-mode and empty-group checks as the search-group popup,
					// followed by the same map launch in mode 2.
					if (SysModel.iExperience && selectGroupPosition != 0) {
						ToastManager.showToastInShort(CarListActivity.this, "此车组不在服务范围！");
						return;
					}
					if ( SysModel.getCarGroup().get(selectGroupPosition).carNumber <= 0) {
						ToastManager.showToastInLong(CarListActivity.this, "对不起，该分组没有车辆");
						return;
					}

					Intent intent = new Intent();
					intent.setClass(CarListActivity.this, MobileMapActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("group", selectGroupPosition);
					intent.putExtra("fromoutside", true);
					CarListActivity.this.startActivity(intent);
					CarListActivity.this.finish();
				} else if (actionId == GROUP_ID_MMS_ALL) {
					showSendMMSDialog("短信群发", "请在此输入短信内容");
				}
			}
		});

		groupQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	// 单车quickaction
	public void initQuickAction() {

		// Per-car popup with the live-tracking and history items; it opens from a car row's handle
		// icon.
		quickAction = new QuickAction(this, 1);

		ActionItem realTimeItem = new ActionItem(ID_SURV, "实时监控", getResources().getDrawable(R.drawable.main_child_real));
		ActionItem historyItem = new ActionItem(ID_HIS, "历史轨迹", getResources().getDrawable(R.drawable.main_child_his));

		quickAction.setAnimStyle(3);

		quickAction.addActionItem(realTimeItem);
		quickAction.addActionItem(historyItem);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The looked-up item is used only by the fallback toast for ids without their own
				// branch.
				ActionItem actionItem = quickAction.getActionItem(pos);

				// Live tracking opens the map in mode 3 for SysModel.selectCar and finishes this
				// screen.
				if (actionId == ID_SURV) {
					if (carSelected != null) {
						SysModel.selectCar = carSelected;
					}

					Intent intent = new Intent();
					intent.setClass(CarListActivity.this, MobileMapActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("fromoutside", true);
					CarListActivity.this.startActivity(intent);
					CarListActivity.this.finish();
				} else if (actionId == ID_HIS) {
					// History first collects a time range; the dialog's send button leads on to
					// getCarHistroryAction.
					initDateTimeSlideDialog();
					builder.create().show();

				} else if (actionId == ID_MMS) {
					showSendMMSDialog("发送短信", "请在此输入短信内容");
				} else if (actionId == ID_MOV) {
					ToastManager.showToastInLong(CarListActivity.this, "该账号暂不支持分组");
				} else if (actionId == ID_DOC) {
					ToastManager.showToastInLong(CarListActivity.this, "无数据");
				} else {
					Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	// 开始，结束时间滑条
	public void initDateTimeSlideDialog() {

		if (builder == null) {
			builder = new CustomDateAndTimeDialog.Builder(this);
		}

		// SysModel.selectCar must be non-null here; childImgClickListener sets it before this menu
		// can be used.
		builder.setTitle("查询时间选择:" + SysModel.selectCar.getCarPlateLicense());

		// In landscape the dialog is fixed at 400x400. In portrait it takes the screen minus a
		// margin: a 720x1280 screen gives height 1180 and width 710, and screens under 600 px high
		// lose 50 instead of 100.
		int hei = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		if (width > hei) {// 横屏
			builder.width = 400;
			builder.height = 400;
		} else {
			// 竖屏
			if (hei >= 600) {
				builder.height = hei - 100;
				builder.width = width - 10;
			} else {
				builder.height = getWindowManager().getDefaultDisplay().getHeight() - 50;
				builder.width = width - 10;
			}

		}
		// 设置确定按钮
		builder.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Fallback when no time was chosen: start one hour before now and end now, both
				// formatted by CommonTool.
				if (startTime == null) {
					Date d = new Date();
					d.setTime(d.getTime()-3600000);
					startTime = CommonTool.convertDate2String(d);
				}

				if (endTime == null) {
					endTime = CommonTool.convertDate2String(new Date());
				}

				// Appending ":00" turns "yyyy-MM-dd HH:mm" into a seconds-precision string for
				// CommonTool.convertStr2Date.
				String sStart = startTime + ":00";
				String sEnd = endTime + ":00";

				Date startDateTemp = CommonTool.convertStr2Date(sStart);
				Date endDateTemp = CommonTool.convertStr2Date(sEnd);
				// d is the span in whole days, truncated by integer division. A span of 71 hours
				// gives 71/24 = 2 and passes a limit of 3, while exactly 72 hours gives 3 and is
				// rejected.
				long timeD = 1000 * 60 * 60;
				long oneDay = endDateTemp.getTime() - startDateTemp.getTime();
				int d = (int) ((oneDay / timeD) / (24));

				// A start after the end is rejected before the day check, so a negative span never
				// reaches the span-limit message.
				if (oneDay < 0) {
					ToastManager.showToastInLong(CarListActivity.this, "对不起，开始时间不能晚于结束时间，请重新选择查询时间！");
					return;
				}

				if (d >= CarListActivity.this.intervaleofday) {
					ToastManager.showToastInLong(CarListActivity.this, "对不起，查询跨度不能超过" + intervaleofday + "天，请重新选择查询时间！");
					return;
				}

				if (d < 0) {
					ToastManager.showToastInLong(CarListActivity.this, "对不起，开始时间不能晚于结束时间，请重新选择查询时间！");
					return;

				} else {
					// A valid range closes the dialog and leaves for history playback with the
					// unsuffixed minute strings.
					dialog.dismiss();
					getCarHistroryAction(startTime, endTime);
				}

			}
		});

		// 设置取消按钮
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {

				dialog.dismiss();
			}
		});

		// Defaults are one hour before and at the activity's creation time, with minutes shown as
		// ":00".
		if (startTime == null) {
			startTime = hourFormat.format(new Date(c.getTimeInMillis() - 1000 * 60 * 60)) + ":00";
		}

		// Tapping either time button opens the shared slider and records which field the next
		// onDateSet result goes to.
		builder.setFromTextButton(startTime, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dateTimeChoser.show();
				isStartTime = true;
			}
		});

		if (endTime == null) {
			endTime = hourFormat.format(new Date(c.getTimeInMillis())) + ":00";
		}

		builder.setToTextButton(endTime, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dateTimeChoser.show();
				isStartTime = false;
			}
		});
	}

	/**
	 * True while the slider is editing the start time, false for the end time.
	 */
	boolean isStartTime;

	/**
	 * Minutes are rounded down to a multiple of DateTimeSlider.MINUTEINTERVAL (with an interval of
	 * 15, minute 37 becomes 30). The result is stored in the chosen field and shown on the dialog
	 * button.
	 */
	private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			int tempMinute = selectedDate.get(Calendar.MINUTE);
			tempMinute = (tempMinute / DateTimeSlider.MINUTEINTERVAL) * DateTimeSlider.MINUTEINTERVAL;
			if (isStartTime) {
				startTime = hourFormat.format(new Date(selectedDate.getTimeInMillis())) + ":" + tempMinute;
				// A zero minute comes out as ":0" and is padded to ":00" to match the default
				// format.
				if (startTime.endsWith(":0")) {
					startTime = startTime + "0";
				}
				builder.setFromText(startTime);
			} else {
				endTime = hourFormat.format(new Date(selectedDate.getTimeInMillis())) + ":" + tempMinute;
				if (endTime.endsWith(":0")) {
					endTime = endTime + "0";
				}
				builder.setToText(endTime);
			}
		}
	};
	/**
	 * Maximum history span in days, checked in the dialog's send handler; onCreate may replace the
	 * default 3.
	 */
	int intervaleofday = 3;

	// 轨迹回放
	public void getCarHistroryAction(String beginDate, String endDate) {

		// Opens the map in mode 1 with the begin and end strings and then finishes this screen.
		// The car travels through SysModel.selectCar, not the empty "car" extra.
		Intent intent = new Intent();
		intent.setClass(this, MobileMapActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("car", "");

		if (carSelected != null) {
			SysModel.selectCar = carSelected;
		}

		intent.putExtra("endDate", endDate);
		intent.putExtra("beginDate", beginDate);
		intent.putExtra("fromoutside", true);
		intent.putExtra("origintype", 1);
		startActivity(intent);
		finish();
	}

	// 发送短信对话框
	public void showSendMMSDialog(String title, String hitText) {
		// Shows a text-entry dialog whose send and cancel buttons both just dismiss it.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setTitle("短信发送");
		builder.setHitMessage("请在此输入短信内容");

		builder.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Reads SysModel.getCarGroup() on every call, so any change to that list shows up after
	 * notifyDataSetChanged. A group's car list may end with a null entry that marks more pages to
	 * load.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		// Define activity context
		CarListActivity instanceActivity;

		public MyExpandableListAdapter(CarListActivity instanseActivity) {
			instanceActivity = instanseActivity;
		}

		@Override
		public Car getChild(int groupPosition, int childPosition) {
			// Returns null for the trailing placeholder entry.
			return SysModel.getCarGroup().get(groupPosition).getCarList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as stable.
			return childPosition;
		}

		/**
		 * The clicked load-more row carries its group position as a tag. The row's progress image
		 * spins endlessly while the next page is requested.
		 */
		View.OnClickListener progressClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer groupPosition = (Integer) v.getTag();
				ImageView progress = (ImageView) v.findViewById(R.id.progress);
				progress.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);

				RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(600);
				rotate.setRepeatMode(Animation.RESTART);
				rotate.setRepeatCount(Animation.INFINITE);
				progress.startAnimation(rotate);
				getCarByGroup(groupPosition);
			}
		};

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			CarGroup group = null;
			// An out-of-range group, for example after the search group was removed, returns the
			// recycled view unchanged.
			try {
				group =  SysModel.getCarGroup().get(groupPosition);
			} catch (Exception e) {
				return convertView;
			}

			ViewHolder viewHolder;
			// A row is inflated and its views cached in a ViewHolder only when no recycled view
			// with a holder is available; the spinner starts hidden.
			if (convertView == null || (viewHolder = (ViewHolder) convertView.getTag()) == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.child_view, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.progressView = convertView.findViewById(R.id.childprogress);
				viewHolder.childView = convertView.findViewById(R.id.linearlayout_child);
				viewHolder.progressTv = (TextView) viewHolder.progressView.findViewById(R.id.progressText);
				ImageView progressImg = (ImageView) viewHolder.progressView.findViewById(R.id.progress);
				progressImg.setVisibility(View.GONE);
				
				viewHolder.childImageView = (ImageView) viewHolder.childView.findViewById(R.id.child_handle);
				viewHolder.childImageViewHeader = (ImageView) viewHolder.childView.findViewById(R.id.child_header);
				viewHolder.childTextView1 = (TextView) viewHolder.childView.findViewById(R.id.child_text1);
				viewHolder.childTextView2 = (TextView) viewHolder.childView.findViewById(R.id.child_text2);
				viewHolder.childTextView3 = (TextView) viewHolder.childView.findViewById(R.id.child_text3);
				viewHolder.childTextView4 = (TextView) viewHolder.childView.findViewById(R.id.child_text4);
				
			}
			viewHolder.idx = groupPosition;
			// The last row becomes a "load more" row while pages remain and the group is not a
			// search result. For page 1 of 3, the 30 loaded cars are followed by this row.
			if (isLastChild && group.getCurrentCarPage() != group.getTotolCarPage()
					&& group.getGrouptype() != 1) {
				viewHolder.progressView.setVisibility(View.VISIBLE);
				viewHolder.childView.setVisibility(View.GONE);
				viewHolder.progressTv.setText("点击加载更多车辆");
				// The click handler is attached only after a first page has loaded; before that
				// the row shows its text but does nothing when tapped.
				if (group.getCurrentCarPage() >= 0) {
					viewHolder.progressView.setTag(groupPosition);
					viewHolder.progressView.setOnClickListener(progressClickListener);
				}
			} else {
				viewHolder.progressView.setVisibility(View.GONE);
				viewHolder.childView.setVisibility(View.VISIBLE);
				viewHolder.childTextView1.setText(getChild(groupPosition, childPosition).getCarPlateLicense());

				viewHolder.childTextView2.setVisibility(View.VISIBLE);
				viewHolder.childTextView3.setVisibility(View.VISIBLE);
				viewHolder.childTextView4.setVisibility(View.VISIBLE);

				Car car =  SysModel.getCarGroup().get(groupPosition).getCarList().get(childPosition);
				// No position yet, so the row shows an "updating" line and hides the speed and
				// time lines.
				if (car.getLastGPSInfo() == null) { // 更新中
					viewHolder.childTextView2.setText("最后位置:正在更新中...");

					viewHolder.childTextView3.setVisibility(View.GONE);
					viewHolder.childTextView4.setVisibility(View.GONE);
				} else {// 更新结束

					// The reference position is shown only when it is non-empty and not the
					// literal text "null".
					if (car.getLastGPSInfo().getRef_position() != null && !car.getLastGPSInfo().getRef_position().equals("")
							&& !car.getLastGPSInfo().getRef_position().equals("null")) {
						viewHolder.childTextView2.setVisibility(View.VISIBLE);
						viewHolder.childTextView2.setText(car.getLastGPSInfo().getRef_position());
					} else {
						viewHolder.childTextView2.setVisibility(View.GONE);
					}

					String state = car.getLastGPSInfo().getState();
					//名称：viewHolder.childTextView3.setText   
					//作用：设置车辆的速度和状态
					viewHolder.childTextView3.setText("车辆速度:" + car.getLastGPSInfo().getSpeed() + "KM/H" + " " + ("" + state).replace("null", ""));
					viewHolder.childTextView3.setVisibility(View.VISIBLE);

					if (car.getLastGPSInfo().getGpstime() != null) {
						viewHolder.childTextView4.setText("最后更新时间:" + car.getLastGPSInfo().getGpstime().replace("null", ""));
						viewHolder.childTextView4.setVisibility(View.VISIBLE);
					} else {
						viewHolder.childTextView4.setVisibility(View.GONE);
					}
				}

				// The handle icon carries {group, child} so the shared click listener knows which
				// car was tapped.
				Integer[] position = new Integer[2];
				position[0] = groupPosition;
				position[1] = childPosition;

				viewHolder.childImageView.setTag(position);
				// 点击弹出单车操作菜单
				viewHolder.childImageView.setOnClickListener(childImgClickListener);
			}
			return convertView;
		}

		/**
		 * Shows the car popup and records the group, index and car in SysModel. A car with no GPS
		 * info yet throws on the last lookup, which is swallowed; by then the selection is already
		 * recorded, so the popup still works.
		 */
		View.OnClickListener childImgClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Integer[] position = (Integer[]) v.getTag();
					// 分组位置
					int groupPosition = position[0];
					// 车辆位置
					int childPosition = position[1];

					quickAction.show(v);
					quickAction.setAnimStyle(3);

					SysModel.currentSelectGroup = groupPosition;
					SysModel.currentSelectGroupCarPosition = childPosition;

					carSelected = getChild(groupPosition, childPosition);
					SysModel.selectCar = carSelected;
					
					LatLng geo = SysModel.getCarGroup().get(groupPosition).getCarList().get(childPosition).getLastGPSInfo().getBaiduGeoPoint();
					if (geo != null) {
						SysModel.lastPosition = geo;
					}
				} catch (Exception e) {

				}

			}
		};

		/**
		 * Group rows reuse this class only to carry idx; their other fields stay null.
		 */
		class ViewHolder {
			public TextView childTextView1;
			public TextView childTextView2;
			public TextView childTextView3;
			public TextView childTextView4;
			int idx;
			public ImageView childImageViewHeader;
			public ImageView childImageView;

			View progressView;
			TextView progressTv;

			View childView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Counts the loaded list, including a trailing placeholder, so a group with one page
			// pending has one extra row.
			return SysModel.getCarGroup().get(groupPosition).getCarList().size();
		}

		@Override
		public CarGroup getGroup(int groupPosition) {
			return SysModel.getCarGroup().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return SysModel.getCarGroup().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.group_view, null);
			}

			ViewHolder holder = new ViewHolder();
			holder.idx = groupPosition;
			convertView.setTag(holder);

			TextView groupTextView = (TextView) convertView.findViewById(R.id.group_text);
			groupTextView.setText(getGroup(groupPosition).getGroupName());
			TextView quantityTextView = (TextView) convertView.findViewById(R.id.group_text_quantity);
			
			// Shows the server-reported car count, which can be larger than the number of cars
			// loaded so far.
			quantityTextView.setText("车辆数[" + SysModel.getCarGroup().get(groupPosition).getCarNumber() + "]");

			ImageView groupImageView = (ImageView) convertView.findViewById(R.id.group_indicator);
			if (isExpanded) {
				groupImageView.setBackgroundResource(R.drawable.el_open);
			} else {
				groupImageView.setBackgroundResource(R.drawable.el_close);

			}

			final ImageView grouphandler = (ImageView) convertView.findViewById(R.id.group_icon);
			// 点击弹出车队操作菜单
			grouphandler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getGroup(groupPosition).getGrouptype() == 1) {
						searchGroupAction.show(v);
						searchGroupAction.setAnimStyle(3);
					} else {
						groupQuickAction.show(v);
						groupQuickAction.setAnimStyle(3);
					}

					SysModel.selectCarGroup = getGroup(groupPosition);
					SysModel.selectGroupPosition = selectGroupPosition = groupPosition;
				}
			});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	// 获取车队车辆 组id groupID
	public int getCarByGroup(int position) {

		String url = CompanyIpPort.getCompanyUrl() + "/driverBibleTrade/client/vehicle/queryByTeam.do";
		// Experience mode uses the test endpoint instead of the client one.
		if (SysModel.iExperience) {
			url = CompanyIpPort.getCompanyUrl() + "/driverBibleTrade/test/vehicle/queryByTeam.do";
		}
		CarGroup group = null;
		try {
			group = SysModel.getCarGroup().get(position);
		} catch (Exception e) {
			return -2;
		}

		// This guard stops duplicate page requests for one group; the reply handler clears the
		// flag in its finally block.
		if (group.isUpadating) {
			return 0;
		}
		group.setUpadating(true);

		String groupID = group.getGroupID();
		// 对每一个未获取车辆的组取车辆列表
		JSONObject jo = new JSONObject();
		try {
            {
				jo.put("teamid", groupID);
				jo.put("pageSize", PAGESIZE);
				// Page -1 or 0 asks for page 1, and otherwise the next page is requested: on page
				// 2 of 5 it sends curPageNo 3.
				if (group.getCurrentCarPage() == -1 || group.getCurrentCarPage() == 0) {
					jo.put("curPageNo", 1);
				} else {
					if (group.getCurrentCarPage() == group.getTotolCarPage()) {
						return 0;
					} else {
						jo.put("curPageNo", group.getCurrentCarPage() + 1);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = jo.toString();

		// The group position goes with the request so the reply is applied to the same group.
		NetworkConnectThread connectThd = new NetworkConnectThread();
		connectThd.setGroupPosition(position);
		connectThd.onPreprocess(this, SysConst.CAR_DATA_ACTION);

		connectThd.execute(url, content, SysModel.CURRENT_USER.getSessionID());

		return 1;
	}

	// 获取车辆最后位置信息
	public int getCarLastGPSInfo(int groupPosition) {

		CarGroup carGroup = SysModel.getCarGroup().get(groupPosition);
		if (carGroup.getCarList() == null) {
			return 0;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0, size = carGroup.getCarList().size(); i < size; i++) {
			Car car = carGroup.getCarList().get(i);
			if (car == null) {
				continue;
			}
			String unitID = car.getUnit().getUnitid();
			if (i > 0) {
				sb.append(",");
			}
			sb.append(unitID);
		}
		
		JSONObject jreq = new JSONObject();
		try {
			jreq.put("unitids", sb.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			return 0;
		}
		String content = jreq.toString();
		String url = CompanyIpPort.getCompanyUrl() + "/driverBibleTrade/client/vehicle/lastGps.do";

		if (SysModel.iExperience) {
			url = CompanyIpPort.getCompanyUrl() + "/driverBibleTrade/test/vehicle/lastGps.do";
		}
		NetworkConnectThread connectThd = new NetworkConnectThread();
		// Tagged with CAR_HISTROY_ACTION and the group position, the action under which
		// getCarHistroyResultArrive applies replies by group.
		connectThd.onPreprocess(this, SysConst.CAR_HISTROY_ACTION);
		connectThd.setGroupPosition(groupPosition);
		// 连接服务器
		connectThd.execute(url, content, SysModel.CURRENT_USER.getSessionID());

		return 1;
	}

	public int getCarLastGPSInfo(ArrayList<String> unitID) {
		return 1;
	}

	// 每个分组先放一个空占位
	public void initData() {
		for (int i = 0; i < SysModel.getCarGroup().size(); i++) {
			List<Car> childList = new ArrayList<Car>();
			childList.add(null);
			SysModel.Sys_childData.add(childList);
		}
	}

	/**
	 * 根据组信息获取车辆列表 参数1:result 返回的车辆的列表结果
	 */
	@Override
	public int getCarByGroupResultArrive(String result, int position) {

		// 判断对象是否为空
		if (result != null && !result.equals("")) {

			JSONObject resultObject = null;
			CarGroup group = null;
			try {
				// On the first page (page -1) the list is emptied. Otherwise remove(null) drops
				// the earlier trailing placeholder before the new cars are appended.
				group = SysModel.getCarGroup().get(position);
				resultObject = new JSONObject(result);
				if (group.getCurrentCarPage() == -1) {
					group.getCarList().clear();
				}
				group.getCarList().remove(null);
				// Page counters come from the reply; they drive the next curPageNo and the
				// load-more row.
				group.setTotolCarPage(resultObject.getInt("pageCount"));
				group.setCurrentCarPage(resultObject.getInt("curPageNo"));

				JSONArray carlist = resultObject.getJSONArray("data");
				if (carlist.length() > 0) {
					for (int ii = 0; ii < carlist.length(); ii++) {
						// 处理Car
						Car car = new Car();

						JSONObject carObject = carlist.getJSONObject(ii);
						car.setCarID(carObject.getString("vehicleid"));
						car.setCarPlateLicense(carObject.getString("numberPlate"));
						car.setEdittime(carObject.getString("edittime"));

						// A missing or non-integer isdeleted value counts as 0.
						try {
							car.setIsDelected((carObject.getInt("isdeleted")));
						} catch (Exception e2) {
							car.setIsDelected(0);
						}

						// 取车辆U端信息
						Unit unit = new Unit();
						JSONObject unitObject = carObject.getJSONObject("unit");

						unit.setUnitid(unitObject.getString("unitid"));
						unit.setCallLetter(unitObject.getString("callLetter"));
						unit.setIsStopserver(unitObject.getInt("isStopserver"));
						unit.setEdittime(unitObject.getString("edittime"));
						car.setUnit(unit);

						// 获取车辆司机信息

						JSONArray driverList = carObject.optJSONArray("drivers");
						if (driverList != null && driverList.length() > 0) {
							ArrayList<Driver> drivers = new ArrayList<Driver>();
							for (int iii = 0; iii < driverList.length(); iii++) {

								Driver driver = new Driver();

								driver.setDriverID(driverList.getJSONObject(iii).getString("driverid"));
								driver.setDriverName(driverList.getJSONObject(iii).getString("dname"));
								drivers.add(driver);
							}
							car.setDrivers(drivers);

						}
						group.getCarList().add(car);
						// 往分组里添加车辆
						SysModel.Sys_childData.get(position).add(car);
					}
					// 如果不是最后一页
					if (group.getCurrentCarPage() != group.getTotolCarPage()) {
						group.getCarList().add(null);
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			} finally {
				group.setUpadating(false);
				mAdapter.notifyDataSetChanged();
				getCarLastGPSInfo(position);
			}

		} else {
			// An empty reply only shows a toast; the group list is left as it was.
			ToastManager.showToastInShort(this, "对不起,网络连接不畅,没有获取到数据.");
		}
		
		return 0;
	}

	/**
	 * 获取车辆的GPS信息
	 */
	@Override
	public int getCarHistroyResultArrive(String result, int position) {
		// 获取车辆组信息

		CarGroup group = SysModel.getCarGroup().get(position);

		// 判断对象是否为空
		if (result != null && !result.equals("")) {

			JSONArray resultObj = null;
			JSONObject singleObj = null;
			try {
				resultObj = new JSONArray(result);
				// 体验模式只处理第一条
				int t;
				// Experience mode reads only the first entry, if there is one.
				if (SysModel.iExperience) {
					t = Math.min(1, resultObj.length());
				} else {
					t = resultObj.length();
				}
				for (int i = 0; i < t; i++) {

					GPSINFO gpsinfo = new GPSINFO();

					try {
						// Each field is read separately; a missing or mistyped field leaves that
						// GPSINFO value at its default while the others are still set.
						singleObj = resultObj.getJSONObject(i);
					} catch (JSONException e) {
					}

					// 参考位置
					try {
						gpsinfo.setRef_position(singleObj.getString("referenceposition"));
					} catch (JSONException e) {
					}
					// 车辆状态
					try {
						gpsinfo.setState(singleObj.getString("state"));
					} catch (Exception e) {
					}

					// 经度
					try {
						gpsinfo.setLon(singleObj.getDouble("lon"));
					} catch (JSONException e) {
					}

					// 纬度
					try {
						gpsinfo.setLat(singleObj.getDouble("lat"));
					} catch (JSONException e) {
					}
					// 速度
					try {
						gpsinfo.setSpeed(singleObj.getInt("speed"));
					} catch (JSONException e) {
					}

					// 方向
					try {
						gpsinfo.setCourse(singleObj.getDouble("course"));
					} catch (JSONException e) {
					}

					// u端呼号
					try {
						gpsinfo.setCallLetter(singleObj.getString("callLetter"));
					} catch (JSONException e) {
					}

					// 是否登入
					try {
						gpsinfo.setIsLogon(singleObj.getLong("isLogin"));
					} catch (JSONException e) {
					}

					// gps时间
					try {
						gpsinfo.setGpstime(singleObj.getString("gpstime"));
					} catch (JSONException e) {
					}

					// 将GPS信息放车辆类中
					group.getCarList().get(i).setLastGPSInfo(gpsinfo);
					
				}
				// Setting this flag stops the expand listener from fetching again; TimerThd keeps
				// refreshing regardless.
				group.setLastGpsInfoCharged(true);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e1) {
				// A reply that is not a JSON array leads straight to a new request for the same
				// group.
				getCarLastGPSInfo(position);
				e1.printStackTrace();
			}

		} else {

			// An empty reply clears every car's position, so rows show "updating", and asks again
			// at once.
			for (int i = 0; i < group.getCarList().size(); i++) {
				if (group.getCarList().get(i) != null) {
					group.getCarList().get(i).setLastGPSInfo(null);
				}
			}
			getCarLastGPSInfo(position);

		}

		return 0;
	}

	/**
	 * 下发车辆控制
	 */
	@Override
	public int sendCarCommadeResultArrive(String result) {
		// These callbacks return 0 without acting on the reply.
		return 0;
	}

	@Override
	public int commonConectResult(String result) {
		return 0;
	}

	@Override
	public int thirdpartyConectResult(String result) {
		return 0;
	}

	@Override
	public int containFileUploadConectResult(String result) {
		return 0;
	}

	@Override
	public int getCarHistroyStepResultArrive(String s, Car car) {
		return 0;
	}

	/**
	 * Value of MapConst.parseSearchResult that means no vehicle matched.
	 */
	public final static int NO_SEARCH_RESULT = -99;

	// 根据请求条件和sessionid查询车辆
	@Override
	public void search(String requst) {
		// The search request goes to the member endpoint with the current session id, and a
		// progress dialog stays open until getSearchResultArrive closes it.
		NetworkConnectThread connectThd = new NetworkConnectThread();
		connectThd.onPreprocess(this, SysConst.CAR_SEARHC_ACTION);
		connectThd.execute(
				CompanyIpPort.getCompanyUrl()
						+ "/driverBibleTrade/client/member/queryVehicle.do",
				MapConst.sendSearchRequst(requst),
				SysModel.CURRENT_USER.getSessionID());
		ProgressManager.showProgress(this, "正在搜素");
	}
    
	@Override
	public int getSearchResultArrive(String s) {
		ProgressManager.closeProgress();
		// On any result other than NO_SEARCH_RESULT the list is redrawn and positions are
		// requested for group 0.
		int ret = MapConst.parseSearchResult(s);
		// 没找到
		if (ret == NO_SEARCH_RESULT) {
			ToastManager.showToastInLong(this, "没有找到！");
		} else {
			// 有结果，显示
			mAdapter.notifyDataSetChanged();
			getCarLastGPSInfo(0);
		}
		// Focus returns to the car list after the progress dialog and any toast.
		carList.requestFocus();
		return 0;
	}

}
