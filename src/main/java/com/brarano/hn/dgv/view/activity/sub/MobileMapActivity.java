/*
 * Shows vehicles on a map in two modes: live tracking pushed over a websocket, and playback of
 * stored tracks fetched one page at a time over HTTP. For live tracking, showCarRealLocation runs
 * TcpClient, which connects WebSocketClient. Each message goes to handleRealData, which stores the
 * fix in pointArr_real and, on the first message after a connect, starts a group or single-car
 * worker thread. For history, getCarHistroyStep requests pages, getCarHistroyStepResultArrive
 * parses and caches them in cach, and showCarHisLocation starts HisCarPlayThread to step through
 * the current page. Every worker posts to mHandler, which draws on the UI thread; thread_chooser
 * and the ids carried in msg.arg2 (hisID, carThreadID, groupThreadID) make it drop messages from
 * threads that were replaced. The field type picks the task: 1 history, 2 one group, 3 one car, 4
 * all cars.
 */
package com.brarano.hn.dgv.view.activity.sub;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.GPSINFO;
import com.brarano.hn.dgv.bean.GPSPage;
import com.brarano.hn.dgv.constant.MapConst;
import com.brarano.hn.dgv.constant.SysConst;
import com.brarano.hn.dgv.model.MapModel;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.receiver.ScreenReceiver;
import com.brarano.hn.dgv.service.IConnection;
import com.brarano.hn.dgv.service.IListDialog;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.sys.NetworkConnectThread;
import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.tool.CommonTool;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.common.ProgressManager;
import com.brarano.hn.dgv.view.common.ToastManager;
import com.brarano.hn.dgv.view.dialog.SiteOperateDialog;
import com.brarano.hn.dgv.websocket.WebSocketClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for map clicks, long presses, double taps, route-plan results
 * and the IConnection network callbacks, so all of these run through the methods below.
 */
@SuppressLint("UseSparseArrays")
public class MobileMapActivity extends BaseActivity implements
		View.OnClickListener, IConnection, IListDialog,
		BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener,
		BaiduMap.OnMapDoubleClickListener, BaiduMap.OnMapStatusChangeListener,
		OnGetRoutePlanResultListener

{
	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Set by showPopupWindow. closePopWindow hides the info window only once this has been set at
	 * least once.
	 */
	private InfoWindow mInfoWindow;
	public static final String TAG = "mobileActivity";
	private TextView desc;
	private View popView;
	/**
	 * Bundle key for the popup text stored in a marker's extra info. The marker click listener
	 * opens a popup only for markers that carry a non-empty string under this key.
	 */
	private final String OVERY_EXTRA_INFO = "info";
	private int currentDialogType;
	/**
	 * Bar that holds play, faster, slower and the seek bar. It is visible in history mode and
	 * hidden in live modes.
	 */
	private View hPlayerCtl;
	private SeekBar hProgress;
	private Button avance;
	private Button play;
	private Button back;
	public static final int map_Real_Mode = 1;
	private Button zoomDown;
	private Button zoomUp;
	/**
	 * Static, so the current mode outlives this activity instance. It starts in live mode, and
	 * hisRealModeSwitcher changes it between map_Real_Mode and map_His_Mode.
	 */
	public static int map_His_Real_Mode = map_Real_Mode;
	public static final int map_His_Mode = 2;
	private Button switchAvance;
	private Button switchBack;
	private TextView freshTimeText;
	private TextView freshCarInfoText;
	/**
	 * Created in onCreate and handed to MapModel.handler. Every worker thread and websocket
	 * callback reaches the UI only by posting here.
	 */
	public Handler mHandler;
	/**
	 * Codes for mHandler messages. The handler's switch also takes the literal codes 506 and 1025
	 * to 1028 used further down.
	 */
	public static final int HANDLE_HISTORY_HEAD = 1001;
	public static final int HANDLE_HISTORY_DRAWPATH = 1002;
	public static final int HANDLE_HISTORY_DRAWEND = 1003;
	public static final int HANDLE_REFRESH_REAL_GROUP_DATA = 1004;
	public static final int HANDLE_REAL_REFRSH_REST = 1005;
	public static final int HANDLE_REFRESH_REAL_ONECAR_DATA = 1006;
	public static final int HANDLE_STOP_ALL_THREAD = 1007;
	public static final int HANLE_SHOW_PROGRESS = 1008;
	public static final int HANDLE_TCP_ON_STRING_MESSAGE = 1009;
	public static final int HANDLE_TCP_ON_BYTE_MESSAGE = 1010;
	public static final int HANDLE_TCP_ON_CONNECTION = 1011;
	public static final int HANDLE_TCP_ON_DISCONNECT = 1012;
	public static final int HANDLE_TCP_INIT = 1013;
	public static final int HANDLE_CONNECTION_RECOONECTION = 1014;
	public static final int HANDLE_CONNECTION_FREF = 10010;
	public static final int HANLE_SEEK_PROGRESS = 1020;
	public static final int HANDLE_NEW_WHOLE_OVERLAY = 1021;
	public static final int HANLE_PLAY_CONTROL = 1022;
	Car actuelCar;
	CarGroup actuelGroup;
	/**
	 * Arrow image that is rotated by each fix's course to build the icon of directMarker in
	 * single-car mode.
	 */
	Bitmap carDirection;
	private LatLng carPoint;
	private BitmapDescriptor carIco;
	/**
	 * The one reusable car marker for single-car and history drawing. It is set to null whenever
	 * the map is cleared, because mBaiduMap.clear() removes its overlay and the handler must then
	 * add a new one.
	 */
	private Marker carMarker;
	/**
	 * Second marker in single-car mode that shows the heading arrow at the latest fix.
	 */
	private Marker directMarker;
	/**
	 * Watchdog timer created in onCreate and cancelled in onDestroy.
	 */
	private Timer refreshTimer;
	Drawable car_real_show;
	/**
	 * History page that the user is waiting for or watching. Responses for other pages are only
	 * cached.
	 */
	public int targetpage = 0;
	/**
	 * Page whose points are in pointArr. Seek positions are compared against it.
	 */
	public int currentshowPage = 1;
	/**
	 * Values of play_state. Its initial 1 matches none of them, so switchPlayerBtn does nothing
	 * until a draw step sets HISTORY_RUNNING_NEW.
	 */
	public static final int HISTORY_RUNNING_NEW = 4;
	public static final int HISTORY_STOP_NEW = 5;
	public static final int HISTORY_END_NEW = 6;
	/**
	 * Page metadata from the response for targetpage. Its page size turns seek bar positions into
	 * page and index.
	 */
	public GPSPage car_current_page;
	/**
	 * True while the reconnect warning dialog is open. The reconnect handler does nothing during
	 * that time, so a second dialog does not stack on the first.
	 */
	public boolean isShowingBuilder = false;
	/**
	 * Set in onPause when the screen was on. onWindowFocusChanged then restarts the live task and
	 * clears the flag.
	 */
	public boolean needResume = false;
	/**
	 * Static flag. Explicit navigation away sets it to false, and onStop then drops the history
	 * caches and cancels pending requests.
	 */
	public static boolean quitSansIntent = true;
	int tcpClientThread = -1;
	boolean carHisIswaitting = false;
	/**
	 * Decides which worker handleRealData starts: the single-car thread or the group thread.
	 */
	public boolean isOneCarMode = false;
	WebSocketClient client;
	/**
	 * Seconds between redraws and command resends in live mode. onCreate copies it from SysModel
	 * and falls back to 5 when that is zero or negative.
	 */
	public int refreshInterVale = 5;
	/**
	 * Text put into the end-task question. It is set to a fixed phrase when switching into history
	 * with no date range chosen.
	 */
	String taskSelectHead = "?";
	/**
	 * Milliseconds HisCarPlayThread sleeps between drawn points.
	 */
	public int histroryIntervale = 1500;
	/**
	 * Latest fixes for live mode. In group and all-car modes it is keyed by call letter, one entry
	 * per car. In single-car mode the keys "1" and "2" hold the previous and the newest fix.
	 */
	public ConcurrentHashMap<String, GPSINFO> pointArr_real;
	/**
	 * Points of the history page being played. The handler and HisCarPlayThread index it by
	 * position within the page.
	 */
	public GPSINFO[] pointArr;
	private ImageButton selector_icon;
	private TextView realSurvBtn;
	private TextView histroyBtn;
	private TextView selectCarText;
	private int poiSearchType;
	private Button layer;
	/**
	 * Index into carLocationOverlays of the car that group mode keeps centered. nextwordHanlde and
	 * backwordHanlde step it.
	 */
	int hisPosistion;
	int playhisPosistion;
	/**
	 * Next and previous car controls. They are made visible only by the group and all-car tasks.
	 */
	private View jumpCtrl;
	/**
	 * Reverse geocoding result listener. A successful result opens a popup with the address at the
	 * queried point. Forward geocoding results are ignored.
	 */
	OnGetGeoCoderResultListener geoResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {

				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					String address = result.getAddress();
					showPopupWindow(address, result.getLocation());
				}
			}
		}
	};// 设置查询的回调的对象
	/**
	 * Car markers from the latest group redraw, in iteration order of pointArr_real. The list is
	 * rebuilt on each redraw and is what showCenterCar indexes.
	 */
	private ArrayList<Marker> carLocationOverlays = new ArrayList<Marker>();
	Button locate;
	private View routControlView;
	/**
	 * True while the progress dialog waits for targetpage. While it is set, seeking onto another
	 * page is refused.
	 */
	boolean imWaitingfor = false;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets only the first device location fix move the camera.
	 */
	private boolean isFirstLoc = true;
	private View carSelectorView;
	private boolean iShowRoute;
	Button mBtnPre = null;
	Button mBtnNext = null;
	/**
	 * Selected step of the planned route. -1 means none, and each new route result resets it.
	 */
	int nodeIndex = -1;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	public LatLng startPoint;
	private TextView popupText = null;
	private GeoCoder mkSearch = null;
	LocationClient mLocClient;
	long mLastSeekEventTime;
	boolean mFromTouch;
	private boolean isCarListShowing = false;
	/**
	 * Time in milliseconds of the last websocket message. At 0 (nothing received yet) the watchdog
	 * stays idle.
	 */
	private long lastReciveDataTime = 0L;
	private int state = 1;

	public void clearMap() {

	}

	/**
	 * Values of thread_chooser. Each worker loops only while thread_chooser equals its own value,
	 * so changing the field ends the other loops.
	 */
	public static final int THREAD_REAL_GROUP_RUNNING = 1;
	public static final int THREAD_REAL_CAR_RUNNING = 2;
	public static final int THREAD_HIS_CAR_RUNNING = 3;
	public int play_state = 1;
	/**
	 * Index within the current page where playback resumes. 0 means the start of the page. The
	 * handler sets it to one past each drawn point.
	 */
	public int play_memory_position = -1;
	/**
	 * Destination picked by a long press. guideToAddress later plans a driving route to it.
	 */
	public LatLng guideEndPoint;

	public static final int PLAY_HIS_FROM_BEGIN = -1;
	private int playmode;
	private boolean iCarLocate = false;

	/**
	 * Projects both points to screen pixels and returns atan2 of the pixel differences times 180.
	 * Screen y grows downward. For p2 10 px right of and 10 px below p1, atan2(10, 10) is about
	 * 0.785, so the result is about 141.4.
	 */
	public double getDegree(LatLng p1, LatLng p2) {
		double z = 0;
		Projection p = mBaiduMap.getProjection();
		Point point = p.toScreenLocation(p1);
		Point point2 = p.toScreenLocation(p2);

		double a = point2.y - point.y;
		double b = point2.x - point.x;
		z = Math.atan2(a, b) * 180;
		if (z == Double.NaN) {
			z = 0;
		}
		return z;
	}

	/**
	 * Reads free memory from ActivityManager. It formats the value in kilobytes (shift by 10) and
	 * megabytes (shift by 20), plus the low-memory flag. For 209715200 free bytes that gives
	 * 204800 k and 200 M. The text stays local to the method.
	 */
	private void getMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);

		StringBuilder buffer = new StringBuilder();
		buffer.append("\n剩余内存:---->").append(outInfo.availMem >> 10)
				.append("k");
		buffer.append("\n剩余内存:---->").append(outInfo.availMem >> 20)
				.append("M");
		buffer.append("\n是否处于低内存状态:----->").append(outInfo.lowMemory);
	}

	/**
	 * The null check makes the wiring run once. Play, faster and slower clicks go to onClick. Seek
	 * bar drags become a delayed HANLE_SEEK_PROGRESS message.
	 */
	private void initPlayerView() {
		if (hPlayerCtl == null) {
			hPlayerCtl = findViewById(R.id.playCtrl);
			hPlayerCtl.setVisibility(View.VISIBLE);
			play = (Button) findViewById(R.id.palyBtn);
			play.setOnClickListener(this);
			back = (Button) findViewById(R.id.backBtn);
			back.setOnClickListener(this);
			avance = (Button) findViewById(R.id.avanceBtn);
			avance.setOnClickListener(this);
			hProgress = (SeekBar) findViewById(R.id.seekbar);
			hProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// mFromTouch goes false during a drag, so a seek message still queued
							// from an earlier release is ignored when it arrives.
							mLastSeekEventTime = 0;
							mFromTouch = false;
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (!fromUser) {
								// We're not interested in programmatically
								// generated changes to
								// the progress bar's position.
								return;
							}
							// mLastSeekEventTime is reset to 0 on touch start and not advanced
							// here, so the elapsed-time check passes on each user change and seek
							// follows the thumb.
							long now = SystemClock.elapsedRealtime();
							if ((now - mLastSeekEventTime) > 250) {
								seek = progress;
							}
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The 300 ms delay lets the last progress value settle. Setting
							// mFromTouch after posting still comes before the handler runs, so the
							// handler calls refreshfromseek(seek).
							Message msg = new Message();
							msg.what = HANLE_SEEK_PROGRESS;
							mHandler.sendMessageDelayed(msg, 300);
							mFromTouch = true;
						}
					});
		}
	}

	/**
	 * Jumps playback to an absolute row. Within the shown page it restarts the play thread at the
	 * index. For another page it needs that page cached and no other page awaited.
	 */
	public void refreshfromseek(int position) {
		if (position != -1) {
			if (car_current_page != null && pointArr != null) {
				// Converts a seek bar position into a page and an index within that page. The seek
				// bar counts rows across all pages, and the server's page size is used. With 250
				// points per page, position 600 gives page 3 and index 100.
				int page = position / car_current_page.getPageSize() + 1;

				if (page == currentshowPage) {
					stopAllThread();
					// Any id no thread can have, so DRAWPATH messages still queued from the old
					// play thread fail the handler's id check.
					hisID = -1000;
					if (hisCarPlay != null) {
						try {
							hisCarPlay.interrupt();
						} catch (Exception e) {

						}
					}
					// The remainder is the index within the page: with 250 per page, position 260
					// gives index 10 on page 2.
					showCarHisLocation(position % car_current_page.getPageSize());
				} else if (!imWaitingfor) {
					if (!cach.containsKey(page)) {
						ToastManager.showToastInShort(MobileMapActivity.this,
								"正在在加载数据！");
					} else {
						stopAllThread();
						hisID = -1000;
						if (hisCarPlay != null) {
							try {
								hisCarPlay.interrupt();
							} catch (Exception e) {

							}
						}
						// Passing the page as both request and target makes getCarHistroyStep load
						// it from cach into pointArr and start playing at the given index.
						getCarHistroyStep(page, position % car_current_page.getPageSize(), page);
					}
				}

			} else {
				ToastManager
						.showToastInLong(MobileMapActivity.this, "对不起,未能获取到有效数据数据!");
			}
		}
	}

	int seek;
	public boolean isfirst = true;
	public String onMessageString;

	/**
	 * Called from the websocket thread for each message, and from OneCarSurVeilleThread with
	 * made-up data in experience mode. It keeps pointArr_real current and starts the matching
	 * worker on the first message after each connect.
	 */
	private void handleRealData(String message, boolean isFirst) {
		if (pointArr_real == null) {
			pointArr_real = new ConcurrentHashMap<String, GPSINFO>();
		}
		Log.e("宝典", "websoket信息返回;" + message);
		GPSINFO gpsinfo = MapConst.parsGPSINFO(message);
		// updateCarGpsInfo ignores null, so the car list is updated before the null check without
		// harm.
		updateCarGpsInfo(gpsinfo);
		if (gpsinfo == null) {
			Log.e(this.getPackageName(), "websoket未获取到有效gps信息");
			return;
		}
		// In history mode (type 1) live data is parsed but not stored.
		if (type != 1) {
			if (type == 2) {
				pointArr_real.put(gpsinfo.getCallLetter(), gpsinfo);
			} else if (type == 3) {
				if (!pointArr_real.containsKey("1")) {
					pointArr_real.put("1", gpsinfo);
				} else {
					pointArr_real.put("1", pointArr_real.get("2"));
					pointArr_real.put("2", gpsinfo);
				}
				if (!pointArr_real.isEmpty()) {
					pointArr_real.put("2", gpsinfo);
				} else {
					pointArr_real.put("1", gpsinfo);
				}
			} else {
				pointArr_real.put(gpsinfo.getCallLetter(), gpsinfo);
			}

			// isFirst is true only for the first message after TcpClient.run, so each connection
			// starts one worker. Its thread id is kept so the handler accepts only that worker's
			// messages.
			if (isOneCarMode && isFirst) {
				thread_chooser = THREAD_REAL_CAR_RUNNING;
				oneCarSur = new OneCarSurVeilleThread();
				carThreadID = (int) oneCarSur.getId();
				oneCarSur.start();
			} else if ((!isOneCarMode && isFirst)) {
				thread_chooser = THREAD_REAL_GROUP_RUNNING;
				groupCarSur = new GroupCarSurVeilleThread();
				groupThreadID = (int) groupCarSur.getId();
				groupCarSur.start();
				// Group mode centers once on the first car reported.
				if (gpsinfo.getBaiduGeoPoint() != null) {
					setMapCenter(gpsinfo.getBaiduGeoPoint());
				}

			}
		}
	}

	/**
	 * -1000 matches no thread constant. Every worker loop exits at its next check of
	 * thread_chooser. The group and single-car loops check only at the start of a countdown pass,
	 * so they may finish the current pass first.
	 */
	public synchronized void quitRealSur() {
		thread_chooser = -1000;
	}

	/**
	 * Threads are not interrupted here. Their loops end through the flag, and draw messages
	 * already queued are removed for threads that are still alive.
	 */
	private void stopAllThread() {
		quitRealSur();
		if (oneCarSur != null && oneCarSur.isAlive()) {
			this.mHandler.removeMessages(HANDLE_REFRESH_REAL_ONECAR_DATA);
		}
		if (groupCarSur != null && groupCarSur.isAlive()) {
			this.mHandler.removeMessages(HANDLE_REFRESH_REAL_GROUP_DATA);
		}

		if (hisCarPlay != null && hisCarPlay.isAlive()) {
			this.mHandler.removeMessages(HANDLE_HISTORY_DRAWEND);
			this.mHandler.removeMessages(HANDLE_HISTORY_DRAWPATH);
		}
	}

	/**
	 * Shows the top status bar with the given text and reveals the car info line, or hides the
	 * bar. The car info text itself is left as it is.
	 */
	public void refreshBar(boolean showProgressBar, boolean isShowAnimation,
			String content) {
		if (showProgressBar) {
			View view = findViewById(R.id.mapRefreshBar);
			view.setVisibility(View.VISIBLE);
			freshTimeText.setVisibility(View.VISIBLE);
			freshTimeText.setText(content);
			freshCarInfoText.setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.mapRefreshBar)
					.setVisibility(View.GONE);

		}
	}

	/**
	 * Tears down the old session first, with a stop command and then a disconnect, so the server
	 * does not keep pushing to a dead socket. run() is invoked directly, so the connection setup
	 * in TcpClient runs on the calling thread.
	 */
	private synchronized void showCarRealLocation() {
		stopAllThread();
		if (this.client != null) {
			try {
				client.send(MapConst.stopRealCommand());
				this.client.disconnectAll();
			} catch (Exception e) {
			}
		}
		this.tcpConnectionThread = new TcpClient();
		tcpConnectionThread.run();
	}

	/**
	 * mode is PLAY_HIS_FROM_BEGIN or an index within the current page. Empty data only shows a
	 * toast.
	 */
	private synchronized void showCarHisLocation(Integer mode) {

		if (pointArr == null || pointArr.length < 1) {
			ToastManager.showToastInShort(this, "没有数据");
			return;
		}
		stopAllThread();

		// Starting from the beginning centers on the first point, and zooms to 16 only on the
		// first page, so later pages keep the user's zoom.
		if (mode.intValue() == PLAY_HIS_FROM_BEGIN) {
			play_memory_position = 0;
			setMapCenter(pointArr[0].getBaiduGeoPoint());
			if (car_current_page != null && currentshowPage == 1) {
				setMapZoom(16);
			}
		} else {
			play_memory_position = mode;
		}
		hisCarPlay = new HisCarPlayThread(currentshowPage);
		hisID = (int) hisCarPlay.getId();
		// stopAllThread sets thread_chooser to -1000, so it has to run before thread_chooser is
		// set to THREAD_HIS_CAR_RUNNING. The thread starts last so its loop sees the running
		// value.
		stopAllThread();
		thread_chooser = THREAD_HIS_CAR_RUNNING;
		hisCarPlay.start();
	}

	/**
	 * Play button state machine. Running goes to stopped. Stopped resumes at play_memory_position.
	 * Ended clears the progress and requests page 1 again from the start.
	 */
	private void switchPlayerBtn() {
		if (play_state == HISTORY_RUNNING_NEW) {
			stopAllThread();
			play_state = HISTORY_STOP_NEW;
			play.setBackgroundResource(R.drawable.stop);
		} else if (play_state == HISTORY_STOP_NEW) {
			play_state = HISTORY_RUNNING_NEW;
			play.setBackgroundResource(R.color.state_play_button);
			showCarHisLocation(play_memory_position);
		} else if (play_state == HISTORY_END_NEW) {
			stopAllThread();
			play_state = HISTORY_RUNNING_NEW;
			play.setBackgroundResource(R.color.state_play_button);
			hProgress.setProgress(0);
			closePopWindow();
			getCarHistroyStep(1, PLAY_HIS_FROM_BEGIN, 1);
		}

	}

	/**
	 * Screen width and height in pixels, filled in initBaiduMap.
	 */
	int sw;
	int sh;

	/**
	 * Shown by the reconnect handler after 30 failed attempts. Waiting resets the counter and
	 * reconnects at once. Logging in again clears the current user and car groups, and sets
	 * quitSansIntent false so onStop drops the history caches.
	 */
	public void dataConnectionWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提醒");
		builder.setMessage("亲,网络出现问题!车辆监控被迫中断,建议您重新登录获取监控权：");
		builder.setPositiveButton("不,等待连接", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				reconnectioTimes = 0;
				showCarRealLocation();
				isShowingBuilder = false;
			}
		});
		builder.setNegativeButton("好,重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent();
				i.setClass(MobileMapActivity.this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				MobileMapActivity.quitSansIntent = false;
				SysModel.CURRENT_USER = null;
				SysModel.getCarGroup().clear();
			}
		});
		builder.create().show();
		this.isShowingBuilder = true;
	}

	/**
	 * Asks before ending the current task. Only a yes clears the map and switches through
	 * hisRealModeSwitcher with the same view and mode.
	 */
	public void taskSelection(final View v, final int mode) {
		if (map_His_Real_Mode == map_Real_Mode && v == histroyBtn) {
			// && binds tighter than ||, so the phrase is set when no begin date exists, or when it
			// is already the phrase and the task is live.
			if (beginDate == null || taskSelectHead.equals("查询最近24小时历史轨迹.")
					&& type != 1) {
				taskSelectHead = "查询最近24小时历史轨迹.";
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("任务选择");

		if (type != 1) {
			builder.setMessage("亲，您是否结束当前任务 " + taskSelectHead);
		} else {
			builder.setMessage("亲，您是否结束当前任务 ?");
		}
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				mBaiduMap.clear();
				hisRealModeSwitcher(v, mode);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * Handles four cases. The user taps history while live. The user taps live while in history.
	 * Code asks for history with v null. Code asks for live with v null. Only the tap cases stop
	 * the server push or reconnect. The v-null cases change the controls, stop the workers and set
	 * the mode, and the callers start the data themselves.
	 */
	public void hisRealModeSwitcher(View v, int mode) {

		carMarker = null;
		mBaiduMap.clear();
		if (map_His_Real_Mode == map_Real_Mode && v == histroyBtn) {
			locate.setVisibility(View.GONE);
			map_His_Real_Mode = map_His_Mode;
			client.send(MapConst.stopRealCommand());
			stopAllThread();
			histroyBtn.setBackgroundResource(R.drawable.bg_sub_title);
			realSurvBtn.setBackgroundResource(R.drawable.map_text_bg);
			hPlayerCtl.setVisibility(View.VISIBLE);
			freshCarInfoText.setVisibility(View.VISIBLE);
			freshCarInfoText.setText("");
			freshTimeText.setVisibility(View.VISIBLE);
			freshTimeText.setText("正在查询历史数据");
			zoomDown.setVisibility(View.GONE);
			zoomUp.setVisibility(View.GONE);
			mapView.setClickable(false);
			mapView.setFocusable(false);
			type = 1;
			if (oneCarSur != null) {
				try {
					oneCarSur.interrupt();
				} catch (Exception e) {
				}
			}
			this.mHandler.removeMessages(HANDLE_REAL_REFRSH_REST);
			if (client != null) {
				try {
					client.send(MapConst.stopRealCommand());
					client.disconnect();
				} catch (IOException e) {
				}
			}

			// Points already loaded resume where playback stopped. Otherwise the last 24 hours,
			// from yesterday to now, are queried, unless a range was set earlier.
			if (pointArr != null) {
				showCarHisLocation(play_memory_position);

			} else {
				Date date = new Date();
				if (beginDate == null) {
					endDate = CommonTool.convertDate2String(date);
					beginDate = CommonTool.convertDate2String(CommonTool
							.getYestoday(date));
				}
				getCarHistroyStep(1, PLAY_HIS_FROM_BEGIN, 1);
			}
		} else if (map_His_Real_Mode == map_His_Mode
				&& v == realSurvBtn) {
			stopAllThread();
			locate.setVisibility(View.VISIBLE);
			if (oneCarSur != null) {
				try {
					oneCarSur.interrupt();
				} catch (Exception e) {

				}
			}
			if (hisCarPlay != null) {
				try {
					hisCarPlay.interrupt();
				} catch (Exception e) {

				}
			}
			closePopWindow();
			this.mHandler.removeMessages(HANDLE_REAL_REFRSH_REST);
			this.mHandler.removeMessages(HANDLE_HISTORY_DRAWEND);
			this.mHandler.removeMessages(HANDLE_HISTORY_DRAWPATH);
			hisID = -1000;
			// Reconnects, then keeps any subscription command already built. Only when none exists
			// does it subscribe to actuelCar alone.
			showCarRealLocation();
			if (this.command == null) {
				this.command = MapConst.startRealCarCommand(actuelCar,
						refreshInterVale);
			}
			// Coming back from history means single-car live mode.
			type = 3;
			map_His_Real_Mode = map_Real_Mode;
			realSurvBtn.setBackgroundResource(R.drawable.bg_sub_title);
			histroyBtn.setBackgroundResource(R.drawable.map_text_bg);
			hPlayerCtl.setVisibility(View.GONE);
			zoomDown.setVisibility(View.VISIBLE);
			zoomUp.setVisibility(View.VISIBLE);
			mapView.setClickable(true);
		} else if (v == null && mode == map_His_Mode) {
			locate.setVisibility(View.GONE);
			stopAllThread();
			map_His_Real_Mode = map_His_Mode;
			histroyBtn.setBackgroundResource(R.drawable.bg_sub_title);
			realSurvBtn.setBackgroundResource(R.drawable.map_text_bg);
			hPlayerCtl.setVisibility(View.VISIBLE);
			refreshBar(false, false, null);
			zoomDown.setVisibility(View.GONE);
			zoomUp.setVisibility(View.GONE);
			mapView.setClickable(false);
		} else if (v == null && mode == map_Real_Mode) {
			if (type == 1) {
				type = 3;
			}
			locate.setVisibility(View.VISIBLE);
			map_His_Real_Mode = map_Real_Mode;

			stopAllThread();
			realSurvBtn.setBackgroundResource(R.drawable.bg_sub_title);
			histroyBtn.setBackgroundResource(R.drawable.map_text_bg);
			hPlayerCtl.setVisibility(View.GONE);
			zoomDown.setVisibility(View.VISIBLE);
			zoomUp.setVisibility(View.VISIBLE);
			mapView.setClickable(true);
		}
	}

	HisCarPlayThread hisCarPlay;

	/**
	 * Builds the views, the map and location client, the player controls and the screen receiver.
	 * It then creates the handler that does all drawing for the worker threads, and starts the
	 * receive watchdog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.map_view);
		SysApp.sysApp.activityList.add(this);
		this.routControlView = findViewById(R.id.routecontrolView);
		this.routControlView.setVisibility(View.GONE);
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		selectCarText = (TextView) findViewById(R.id.selectCarText);
		selector_icon = (ImageButton) findViewById(R.id.selector_icon);
		realSurvBtn = (TextView) findViewById(R.id.realSurvBtn);
		histroyBtn = (TextView) findViewById(R.id.histroyBtn);
		zoomUp = (Button) findViewById(R.id.zoomUp);
		zoomDown = (Button) findViewById(R.id.zoomDown);
		freshTimeText = (TextView) findViewById(R.id.freshText);
		freshCarInfoText = (TextView) findViewById(R.id.freshPositionText);
		refreshBar(false, false, null);
		selectCarText.setOnClickListener(this);
		selector_icon.setOnClickListener(this);
		realSurvBtn.setOnClickListener(this);
		histroyBtn.setOnClickListener(this);
		zoomUp.setOnClickListener(this);
		zoomDown.setOnClickListener(this);
		jumpCtrl = findViewById(R.id.jumpCtrl);
		jumpCtrl.setVisibility(View.INVISIBLE);
		locate = (Button) findViewById(R.id.locate);
		locate.setOnClickListener(this);
		layer = (Button) findViewById(R.id.layer);
		SysApp app = (SysApp) getApplication();
		initBaiduMap(app);
		initPlayerView();
		registerReceiver();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Draws one history step. arg1 is the index within the page, arg2 the sender's
				// thread id and obj the page number. Anything from a replaced thread is dropped.
				case HANDLE_HISTORY_DRAWPATH:
					if (thread_chooser == THREAD_HIS_CAR_RUNNING
							&& msg.arg2 == hisID) {
						// Clamps the index to the last point of the page.
						if (msg.arg1 >= pointArr.length-1) {
							msg.arg1 = pointArr.length-1;
						}
						GPSINFO gpsinf = null;
						try {
							gpsinf = pointArr[msg.arg1];
						} catch (Exception e) {
							break;
						}

						LatLng gp1 = gpsinf.getBaiduGeoPoint();
						String carInfoString = gpsinf
								.toRealOneCarString(false);
						freshCarInfoText.setText(carInfoString);
						Bundle info = new Bundle();
						info.putString(OVERY_EXTRA_INFO, carInfoString);
						if (carMarker == null) {
							OverlayOptions ooA = new MarkerOptions()
									.icon(carIco).zIndex(9).draggable(false)
									.position(gp1).title("您的爱车")
									.extraInfo(info);
							carMarker = (Marker) (mBaiduMap.addOverlay(ooA));

						} else {
							carMarker.setIcon(carIco);
							carMarker.setPosition(gp1);
							carMarker.setTitle("您的爱车");
							carMarker.setExtraInfo(info);
						}
						// Progress counts rows across pages: index 10 on page 2 with 250 per page
						// gives 10 + 1 * 250 = 260.
						hProgress
								.setProgress((msg.arg1)
										+ ((Integer) msg.obj - 1)
										* car_current_page.getPageSize());
						play_state = HISTORY_RUNNING_NEW;

						play_memory_position = msg.arg1 + 1;

						// At the last point of a page with more pages left, the next page is
						// requested as the new target, unless it is already the target. A repeated
						// end step therefore does not ask again. Page 1 of 4 at its last index
						// gives getCarHistroyStep(2, -1, 2).
						if (msg.arg1 == pointArr.length - 1
								&& currentshowPage < car_current_page
										.getPageCount()
								&& !(((Integer) msg.obj + 1) == targetpage)) {
							getCarHistroyStep((((Integer) msg.obj) + 1), -1,
									((Integer) msg.obj) + 1);
						}
						setMapCenter(gp1);
					} else {
						this.removeMessages(4);
					}

					break;
				// End of the last page. The car stays on the final point, progress goes back to 0,
				// and play_state becomes HISTORY_END_NEW, so the next press of play starts again
				// from page 1.
				case HANDLE_HISTORY_DRAWEND:
					if (thread_chooser == THREAD_HIS_CAR_RUNNING
							&& msg.arg2 == hisID) {
						GPSINFO gpsinf = pointArr[pointArr.length - 1];
						String carInfo = gpsinf.toRealOneCarString(false);
						{
							if (carMarker == null) {
								LatLng gp = gpsinf.getBaiduGeoPoint();
								OverlayOptions ooA = new MarkerOptions()
										.icon(carIco).zIndex(9)
										.draggable(false).position(gp);
								carMarker = (Marker) (mBaiduMap
										.addOverlay(ooA));
								carMarker.setTitle("您的爱车");
							} else {
								carMarker.setPosition(gpsinf.getBaiduGeoPoint());
							}
							Bundle info = new Bundle();
							info.putString(OVERY_EXTRA_INFO, carInfo);
							carMarker.setExtraInfo(info);
						}
						hProgress.setProgress(0);
						ToastManager.showToastInLong(MobileMapActivity.this,
								"播放完毕.");
						stopAllThread();
						play_state = HISTORY_END_NEW;
						play_memory_position = 0;
					}

					break;
				// Group redraw. It clears the whole map and adds a marker plus a plate label for
				// each entry of pointArr_real. It counts cars with getIsLogon() == 1, and
				// re-centers on the car at hisPosistion.
				case HANDLE_REFRESH_REAL_GROUP_DATA:
					if (thread_chooser == THREAD_REAL_GROUP_RUNNING
							&& msg.arg2 == groupThreadID) {
						try {

							// mBaiduMap.clear() removes overlays. The popup is closed explicitly
							// before the redraw.
							closePopWindow();
							int onlineCount = 0;
							Iterator<Map.Entry<String, GPSINFO>> iter = pointArr_real
									.entrySet().iterator();
							mBaiduMap.clear();

							carLocationOverlays.clear();
							while (iter.hasNext()) {
								Map.Entry<String, GPSINFO> entry = iter.next();
								String key = entry.getKey();
								GPSINFO val = entry.getValue();
								String carStateInfo = "";
								String carPlate = "";
								if (val != null) {
									carStateInfo = "车辆信息"
											+ val.toRealOneCarString(true);
									carPlate = val.getNumberplate();
									if (val.getIsLogon() == 1) {
										onlineCount++;
									}
								}
								Bundle info = new Bundle();
								info.putString(OVERY_EXTRA_INFO, carStateInfo);
								LatLng gpInfo = val.getBaiduGeoPoint();
								OverlayOptions ooA = new MarkerOptions()
										.position(gpInfo).icon(carIco)
										.zIndex(9).draggable(false)
										.extraInfo(info);
								Marker carMarker = (Marker) mBaiduMap
										.addOverlay(ooA);
								carLocationOverlays.add(carMarker);
								OverlayOptions ooText = new TextOptions()
										.bgColor(
												Color.parseColor("#eea6ecfd"))
										.fontSize(24)
										.fontColor(
												Color.parseColor("#0c4d5d"))
										.position(gpInfo).align(4, 8)
										.text(carPlate);
								mBaiduMap.addOverlay(ooText);

							}
							freshCarInfoText.setText("车辆数:"
									+ pointArr_real.size() + " 在线车辆数:"
									+ onlineCount + "   ");
							showCenterCar();
							mapView.invalidate();
						} catch (Exception e) {
							Log.e(getPackageName(), e.getMessage());
							e.printStackTrace();
						}

					}
					break;

				// Countdown text between refreshes. It shows arg1 - 1, so 5 is shown as 4. It is
				// accepted from either live worker and ignored in history mode.
				case HANDLE_REAL_REFRSH_REST:
					if (type != 1) {
						if ((msg.arg2 == groupThreadID)
								|| (msg.arg2 == carThreadID)) {
							int t = msg.arg1 - 1;
							try {
								freshTimeText.setText("刷新时间:" + t + "秒");
							} catch (Exception e) {

							}
						}
					}
					break;
				// Single-car live drawing. arg1 0 is the first draw, which puts the car marker on
				// "1" (or "2" if "1" is missing). Later draws add a red segment from the previous
				// startPoint to the latest "2", move the camera and update the arrow marker.
				case HANDLE_REFRESH_REAL_ONECAR_DATA:
					if (thread_chooser == THREAD_REAL_CAR_RUNNING
							&& msg.arg2 == carThreadID) {
						LatLng gp1;
						LatLng gp2;
						if (msg.arg1 == 0) {

							try {
								GPSINFO gpsinf = pointArr_real.get("1");
								if (gpsinf == null) {
									gpsinf = pointArr_real.get("2");
								}
								if (gpsinf != null) {
									gp2 = gp1 = gpsinf.getBaiduGeoPoint();
									startPoint = gp1;
									String numberplate = gpsinf
											.getNumberplate();

									if (numberplate == null) {
										numberplate = "";
									}

									Bundle info = new Bundle();

									info.putString(OVERY_EXTRA_INFO, "开始监控:"
											+ gpsinf.toRealOneCarString(true));
									info.putString("numberPlate", SysModel
											.selectCar.getCarPlateLicense());

									if (carMarker == null) {
										MarkerOptions ooA = new MarkerOptions()
												.icon(carIco).zIndex(9)
												.draggable(false)
												.extraInfo(info)
												.title(numberplate)
												.position(gp2);
										carMarker = (Marker) (mBaiduMap
												.addOverlay(ooA));
									} else {
										carMarker.setIcon(carIco);
										carMarker.setExtraInfo(info);
										carMarker.setTitle(numberplate);
										carMarker.setPosition(gp2);

									}
									setMapCenter(gp2);
									mapView.invalidate();
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						} else {
							gp1 = startPoint;
							GPSINFO gpsinf = pointArr_real.get("2");
							if (gpsinf != null) {
								startPoint = gp2 = gpsinf
										.getBaiduGeoPoint();

								if (gp2 == null) {
									break;
								}

								if (gp1 != null && gp2 != null) {
									List<LatLng> points = new ArrayList<LatLng>();
									points.add(gp1);
									points.add(gp2);
									OverlayOptions ooPolyline = new PolylineOptions()
											.width(2).color(0xFFFF0000)
											.points(points);
									mBaiduMap.addOverlay(ooPolyline);
								}

								GPSINFO inf = pointArr_real.get("2");
								// The label prefix depends on whether getGpsip() is set on the
								// newest fix.
								if (inf.getGpsip() != null) {
									freshCarInfoText.setText("最近更新:"
											+ inf.toRealOneCarString(false));
								} else {
									freshCarInfoText.setText("最新历史记录:"
											+ inf.toRealOneCarString(false));
								}
								setMapCenter(gp2);
								mapView.invalidate();
								int w1 = carDirection.getWidth();
								int h1 = carDirection.getHeight();
								Matrix matrix = new Matrix();
								// 按行驶方向旋转箭头图标
								matrix.postRotate((float) inf.getCourse());
								// The filter flag smooths the rotated bitmap. A new descriptor is
								// made for each update because the course changes.
								rotatedBMP = Bitmap.createBitmap(carDirection,
										0, 0, w1, h1, matrix, true);

								BitmapDrawable bmd = new BitmapDrawable(
										getResources(), rotatedBMP);

								BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
										.fromBitmap(bmd.getBitmap());
								Bundle info = new Bundle();

								info.putString(OVERY_EXTRA_INFO, "开始监控:"
										+ gpsinf.toRealOneCarString(false));
								info.putString("numberPlate", SysModel
										.selectCar.getCarPlateLicense());
								if (directMarker == null) {
									OverlayOptions ooA = new MarkerOptions()
											.icon(bitmapDescriptor).zIndex(9)
											.draggable(false).position(gp2)
											.extraInfo(info).title("");
									directMarker = (Marker) (mBaiduMap
											.addOverlay(ooA));
								} else {
									directMarker.setIcon(bitmapDescriptor);
									directMarker.setPosition(gp2);

								}

							}
						}
					}

					break;
				case HANDLE_STOP_ALL_THREAD:
					stopAllThread();
					break;
				case HANLE_SHOW_PROGRESS:
					ProgressManager.showProgress(MobileMapActivity.this,
							"正在请求数据,请等待!");
					imWaitingfor = true;
					break;
				// Subscribes once the socket is open. command is built by the task methods before
				// the handler gets here.
				case HANDLE_TCP_ON_CONNECTION:
					try {
						refreshBar(true, true, "正在获取数据");
						client.send(command);
					} catch (Exception e) {
					}
					break;

				case HANDLE_TCP_INIT:
					refreshBar(true, true, "正在初始化连接");
					break;
				// Reconnect check posted 3 s after a disconnect or error. obj carries
				// tcpClientTime from when it was posted, so checks belonging to an older
				// connection do nothing.
				case HANDLE_CONNECTION_RECOONECTION:

					if (tcpClientTime == ((Long) msg.obj).longValue()) {

						// The check also stops while the warning dialog is open, in history mode,
						// after leaving the map, or once a message has marked the socket online
						// again.
						if (!isShowingBuilder && type != 1
								&& (!SysModel.iQuitMobileMap)
								&& (!MapConst.isWebSocketOnline)) {
							// Every received message resets reconnectioTimes to 0. The first
							// checks, up to a count of 5, retry quietly. After that, each retry
							// also shows a toast, and from a count of 30 on the warning asks to
							// log in again.
							if (reconnectioTimes > 5 && reconnectioTimes < 30) {
								ToastManager.showToastInShort(
										MobileMapActivity.this, "连接中断，正在重连");
								freshTimeText.setText("连接断开，正在尝试重连");
								showCarRealLocation();
								reconnectioTimes++;
							} else if (reconnectioTimes < 30) {
								freshTimeText.setText("连接断开,正在尝试重连");
								showCarRealLocation();
								reconnectioTimes++;
							} else {
								try {
									dataConnectionWarning();
								} catch (Exception e) {
								}
							}
						}
					}
					break;
				// Runs only after a drag has ended, using the last seek value recorded.
				case HANLE_SEEK_PROGRESS:
					if (mFromTouch) {
						refreshfromseek(seek);
					}
					break;
				// After each page arrives in history mode, it draws one red polyline through the
				// points of every cached page. Each call adds a new polyline.
				case HANDLE_NEW_WHOLE_OVERLAY:
					if (type == 1) {
						List<LatLng> latLngs = new ArrayList<LatLng>();
						Iterator<Map.Entry<Integer, GPSINFO[]>> iter = cach
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Integer, GPSINFO[]> entry = iter.next();
							GPSINFO[] pointArr = entry.getValue();
							for (int i = 0; i < pointArr.length; i++) {
								LatLng latLngDataLatLng = pointArr[i]
										.getBaiduGeoPoint();
								latLngs.add(latLngDataLatLng);
							}
						}
						lineOverLay = new PolylineOptions().width(2).color(
								0xFFFF0000).points(latLngs);
						mBaiduMap.addOverlay(lineOverLay);
						System.gc();
					}
					break;
				case HANLE_PLAY_CONTROL:
					playerCtr(msg.arg1);
					break;
				// Prefetch step posted by the response handler. It requests the page without
				// making it the target (target -1000), then marks it as requested.
				case 1025:
					getCarHistroyStep(msg.arg1, -1, -1000);
					cachInter.put(msg.arg1, true);
					break;
				// Check posted 350 s (5 * 70000 ms) after a prefetch. A page still missing is
				// marked false in cachInter. If the user is waiting on exactly that page,
				// getCarHistroyStep is called for it again.
				case 1026:
					if (!cach.containsKey(msg.arg1)) {
						cachInter.put(msg.arg1, false);
					}
					if (targetpage == msg.arg1 && imWaitingfor) {
						getCarHistroyStep(targetpage, -1, targetpage);
					}
					break;
				// Posted 400 ms after a zoom button so the zoom animation has moved on.
				// zoomStateControl sets both buttons by zoom level, then the button named by arg1
				// is enabled again: 1 for zoomDown, 2 for zoomUp.
				case 1027:
					try {
						zoomStateControl();
						if (msg.arg1 == 1) {
							zoomDown.setEnabled(true);
							zoomDown.setFocusable(true);
							zoomDown.setBackgroundResource(R.xml.state_zoom_down);
						} else if (msg.arg1 == 2) {
							zoomUp.setEnabled(true);
							zoomUp.setFocusable(true);
							zoomUp.setBackgroundResource(R.xml.state_zoom_up);
						}
					} catch (Exception e) {

					}
					break;
				// Back to the main screen with its list expanded. It is posted when a history
				// query opened with origintype 1 finds no rows.
				case 1028:
					Intent i = new Intent();
					SysModel.tabPoisition = 0;
					i.setClass(MobileMapActivity.this, MainActivity.class);
					i.putExtra("isExpandle", true);
					MobileMapActivity.this.startActivity(i);

					MobileMapActivity.quitSansIntent = false;
					finish();
					break;
				case HANDLE_CONNECTION_FREF:
					refreshBar(true, true, (String) msg.obj);
					break;
				// Posted by the watchdog when no data has come for over 30 s. It drops and
				// rebuilds the websocket connection.
				case 506:
					if (tcpConnectionThread != null) {
						tcpConnectionThread.reset();
					}
					break;
				}
			}
		};

		// Lets other code post to this activity. onStop sets it back to null.
		MapModel.handler = mHandler;
		refreshInterVale = SysModel.carRefreshIntervale;
		if (refreshInterVale <= 0) {
			refreshInterVale = 5;
		}
		// The activity is added to activityList a second time here. onDestroy removes every copy
		// with removeAll.
		SysApp.sysApp.activityList.add(this);

		// First run after 1 s, then every 30 s on the timer thread. Once some data has arrived, a
		// gap over 30 s posts 506. Moving lastReciveDataTime to now means the next reset needs
		// another full 30 s of silence.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					long curTime = System.currentTimeMillis();
					if (lastReciveDataTime != 0
							&& curTime - lastReciveDataTime > 30 * 1000) {
						lastReciveDataTime = curTime;
						mHandler.sendEmptyMessage(506);
					}
				} catch (Exception localException) {
				}
			}
		}, 1000L, 30000L);

	}

	/**
	 * Resets the quit and reconnect state, then picks a task. Without fromoutside it restarts the
	 * current type. With it, it takes type from the intent, and for history appends ":00" to both
	 * dates before querying. pointInterval is 3, or 1 in experience mode.
	 */
	@Override
	public void onStart() {
		super.onStart();
		needResume = false;
		SysModel.iQuitMobileMap = false;
		SysModel.timeOut = 0;
		reconnectioTimes = 0;
		MapModel.startFlag = 0;

		if (MapModel.isSatelliteView) {
			this.setMapType(true);
			layer.setBackgroundResource(R.drawable.map_main_layer1);
		}
		Intent intent = this.getIntent();
		if (!intent.getBooleanExtra("fromoutside", false)) {
			if (type != 1) {
				if (type == 2) {
					groupRealSurTask(SysModel.selectCarGroup);
				} else if (type == 3) {
					oneCarRealSurTask(SysModel.selectCar);
				} else if (type == 4) {
					if (SysModel.iExperience) {
						allCarSurTask(SysModel.getCarGroup().get(0));
					} else {
						allCarSurTask(null);
					}
				}
			}
		} else {

			if (SysModel.lastPosition != null) {
				setMapCenter(SysModel.lastPosition);
			}
			if (intent.hasExtra("type")) {
				this.type = intent.getIntExtra("type", 1);
				if (intent.hasExtra("car") && type == 1) {
					this.beginDate = intent.getStringExtra("beginDate") + ":00";
					this.endDate = intent.getStringExtra("endDate") + ":00";
					oneCarHistroryQueryTask(beginDate, endDate, SysModel
							.selectCar);

					this.pointInterval = 3;
					if (SysModel.iExperience) {
						pointInterval = 1;
					}
					targetpage = 1;
					currentshowPage = 1;
				} else if (type == 2) {
					groupRealSurTask(SysModel.selectCarGroup);
				} else if (type == 3) {
					oneCarRealSurTask(SysModel.selectCar);
				} else if (type == 4) {
					if (SysModel.iExperience) {
						allCarSurTask(SysModel.getCarGroup().get(0));
					} else {
						allCarSurTask(null);
					}
				}
			}

		}
		// Clearing the extra makes later restarts of this instance keep the current type and not
		// redo the query from the intent.
		intent.putExtra("fromoutside", false);
		System.out.println("onstart:" + needResume);
	}

	BroadcastReceiver mReceiver;

	/**
	 * Screen on and off broadcasts go to ScreenReceiver, whose wasScreenOn is read in onPause. The
	 * receiver is unregistered in onDestroy.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
	}

	PolylineOptions lineOverLay;

	/**
	 * Leaves follow-my-location mode and moves to the next car, wrapping around. With 3 markers
	 * and hisPosistion 2, the step gives 3, which wraps to 0.
	 */
	public synchronized void nextwordHanlde(View v) {
		myLocationMode = false;
		locate.setBackgroundResource(R.drawable.locate_unuse);
		try {
			if (carLocationOverlays.size() >= 1) {
				if (hisPosistion >= carLocationOverlays.size()) {
					hisPosistion = 0;
				}
				hisPosistion++;

				if (hisPosistion >= carLocationOverlays.size()) {
					hisPosistion = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		showCenterCar();
	}

	/**
	 * Same as nextwordHanlde going backwards. With 3 markers and hisPosistion 0, the step gives
	 * -1, which wraps to 2.
	 */
	public synchronized void backwordHanlde(View v) {
		myLocationMode = false;
		locate.setBackgroundResource(R.drawable.locate_unuse);
		try {

			if (carLocationOverlays.size() >= 1) {
				if (hisPosistion < 0) {
					hisPosistion = carLocationOverlays.size() - 1;
				}

				hisPosistion--;
				if (hisPosistion < 0) {
					hisPosistion = carLocationOverlays.size() - 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showCenterCar();
	}

	/**
	 * Clamps hisPosistion into the list and centers on that marker. With an empty list the index
	 * becomes -1, get throws, the catch logs it, and the camera stays where it is.
	 */
	private void showCenterCar() {
		int size = carLocationOverlays.size();
		if (hisPosistion < 0) {
			hisPosistion = 0;
		} else if (hisPosistion > size - 1) {
			hisPosistion = size - 1;
		}

		try {
			Marker centerMarker = carLocationOverlays.get(hisPosistion);
			LatLng centerLatLng = centerMarker.getPosition();
			setMapCenter(centerLatLng);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests page 1 as the target, then puts the controls into history mode. Playback starts
	 * when the response arrives.
	 */
	public void oneCarHistroryQueryTask(String begindate, String endDate,
			Car car) {
		this.isOneCarMode = true;
		this.actuelCar = car;
		selectCarText.setText(actuelCar.getCarPlateLicense());
		getCarHistroyStep(1, PLAY_HIS_FROM_BEGIN, 1);
		selectCarText.setText(SysModel.selectCar.getCarPlateLicense());
		hisRealModeSwitcher(null, map_His_Mode);
	}

	/**
	 * The command is built after showCarRealLocation. It is sent from the HANDLE_TCP_ON_CONNECTION
	 * case, which the handler runs only after this UI-thread method returns. Group type 0 uses the
	 * plain group command, others the search-group command.
	 */
	public void groupRealSurTask(CarGroup group) {
		this.isOneCarMode = false;
		showCarRealLocation();
		hPlayerCtl.setVisibility(View.GONE);
		hisRealModeSwitcher(null, map_Real_Mode);
		View d = findViewById(R.id.mapToolBar);
		d.setVisibility(View.GONE);
		actuelGroup = group;
		selectCarText.setText(actuelGroup.getGroupName());
		if (group.getGrouptype() == 0) {
			this.command = MapConst.startRealGroupCommand(actuelGroup,
					refreshInterVale);
		} else {
			this.command = MapConst.startRealSearchGroupCommand(actuelGroup,
					refreshInterVale);
		}
		jumpCtrl.setVisibility(View.VISIBLE);
	}

	/**
	 * A null group means every car, with the all-cars command. Otherwise the first group becomes
	 * the selected group and the given group's command is used. Either way the command is set
	 * before reconnecting.
	 */
	public void allCarSurTask(CarGroup group) {
		if (group == null) {
			this.isOneCarMode = false;
			hPlayerCtl.setVisibility(View.GONE);
			View d = findViewById(R.id.mapToolBar);
			d.setVisibility(View.GONE);
			selectCarText.setText("所有车辆");
			this.command = MapConst.allRealCommand(refreshInterVale);
			jumpCtrl.setVisibility(View.VISIBLE);
			showCarRealLocation();
		} else {
			SysModel.selectCarGroup = SysModel.getCarGroup().get(0);
			this.isOneCarMode = false;
			hPlayerCtl.setVisibility(View.GONE);
			View d = findViewById(R.id.mapToolBar);
			d.setVisibility(View.GONE);
			actuelGroup = group;
			selectCarText.setText(actuelGroup.getGroupName());
			this.command = MapConst.startRealGroupCommand(actuelGroup,
					refreshInterVale);
			jumpCtrl.setVisibility(View.VISIBLE);
			showCarRealLocation();
		}
	}

	/**
	 * Restarts the live task for the current type when onPause flagged it, then clears the flag.
	 * Losing focus changes nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println("onWindowFocusChanged:" + needResume);
		if (hasFocus) {
			if (needResume && type != 1) {
				if (type == 2) {
					groupRealSurTask(SysModel.selectCarGroup);
				} else if (type == 3) {
					oneCarRealSurTask(SysModel.selectCar);
				} else if (type == 4) {
					if (SysModel.iExperience) {
						allCarSurTask(SysModel.getCarGroup().get(0));
					} else {
						allCarSurTask(null);
					}
				}
			}
			needResume = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * A null car only shows a toast. Otherwise the controls switch to live mode first, and then
	 * the subscription for this car alone is built before reconnecting.
	 */
	public void oneCarRealSurTask(Car car) {
		if (car == null) {
			ToastManager.showToastInShort(MobileMapActivity.this,
					"未获取到车辆信息，请稍后重试");
			return;
		}
		hisRealModeSwitcher(null, map_Real_Mode);
		this.isOneCarMode = true;
		this.actuelCar = car;
		hPlayerCtl.setVisibility(View.GONE);
		selectCarText.setText(SysModel.selectCar.getCarPlateLicense());
		this.command = MapConst.startRealCarCommand(actuelCar, refreshInterVale);
		showCarRealLocation();
	}

	/**
	 * pageNoReq is the page to get, mode is the start index or -1, and target is the page to show,
	 * or -1000 for a prefetch. A cached target is shown at once. A missing target is requested
	 * with the progress dialog, and a missing prefetch without it. A cached page that is not the
	 * target is left alone.
	 */
	public synchronized void getCarHistroyStep(int pageNoReq, int mode,
			int target) {
		if (isRequestInCach(pageNoReq)) {
			if (pageNoReq == target && target > 0) {
				targetpage = target;
				currentshowPage = target;
				pointArr = cach.get(targetpage);
				if (imWaitingfor) {
					ProgressManager.closeProgress();
					imWaitingfor = false;
				}
				showCarHisLocation(mode);
			}
		} else {
			if (pageNoReq == target && target > 0) {
				targetpage = target;
				if (needSendCoomand(pageNoReq)) {
					getHistoryStepCommand(pageNoReq, true);
				}
			} else {
				if (needSendCoomand(pageNoReq)) {
					getHistoryStepCommand(pageNoReq, false);
				}
			}
		}
	}

	/**
	 * False once the page is cached, or has any entry in cachInter whatever its boolean.
	 */
	public boolean needSendCoomand(int pageNoReq) {
		return !(isRequestInCach(pageNoReq) || isRequestInCachCommand(pageNoReq));
	}

	public boolean isRequestInCach(int pageNoReq) {
		return cach.containsKey(pageNoReq) && cach.get(pageNoReq) != null;
	}

	public boolean isRequestInCachCommand(int pageNoReq) {
		return cachInter.containsKey(pageNoReq);
	}

	/**
	 * Marks the page as requested before sending, so a second call for it sends nothing. Queued
	 * draw steps are removed. Experience mode uses another path with a fixed date range and unit
	 * 1. Rows come sorted by stamp ascending, SysConst.HISPAGESIZE per page. The task gets this
	 * activity as its target and joins the connection pool, which onStop cancels.
	 */
	public void getHistoryStepCommand(int pageNoReq, boolean isNeedSyncronized) {
		cachInter.put(pageNoReq, true);
		this.mHandler.removeMessages(HANDLE_HISTORY_DRAWPATH);
		if (isNeedSyncronized) {
			if (!imWaitingfor) {
				this.mHandler.sendEmptyMessage(HANLE_SHOW_PROGRESS);
			}
		}

		String url = CompanyIpPort.getCompanyUrl()
				+ "/driverBibleTrade/client/vehicle/historyGps.do";
		if (SysModel.iExperience) {
			url = CompanyIpPort.getCompanyUrl()
					+ "/driverBibleTrade/test/vehicle/historyGps.do";
		}

		JSONObject jsonAction = new JSONObject();
		try {
			if (SysModel.iExperience) {
				jsonAction.put("begin", "2012-04-01 00:00:00");
				jsonAction.put("end", "2012-10-01 00:00:00");
				jsonAction.put("unitid", 1);
			} else {
				jsonAction.put("begin", beginDate);
				jsonAction.put("end", endDate);
				jsonAction.put("unitid", actuelCar.getUnit().getUnitid());
			}
			jsonAction.put("pageSize", SysConst.HISPAGESIZE);
			jsonAction.put("curPageNo", pageNoReq);
			jsonAction.put("sortInfos", "stamp asc");
		} catch (Exception e) {
			return;
		}

		refreshHisText("正在查询" + beginDate + "至" + endDate + "的数据,请稍后");

		networkConnectThread = new NetworkConnectThread();
		networkConnectThread.forpage = pageNoReq;
		networkConnectThread.onPreprocess(this, SysConst.CAR_HISTROTY_STEP_ACTION, actuelCar);
		networkConnectThread.execute(url, jsonAction.toString(),
				SysModel.CURRENT_USER.getSessionID());

		SysModel.getConnectionPool().add(networkConnectThread);
	}

	/**
	 * Posts the text to the handler, which shows it in the status bar. Worker threads can use it
	 * too, because the bar is only touched on the UI thread.
	 */
	public void refreshHisText(String content) {
		Message msg = new Message();
		msg.what = HANDLE_CONNECTION_FREF;
		msg.obj = content;
		msg.arg1 = 1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Hides the built-in zoom buttons and compass, starts at zoom 15 and turns on the my-location
	 * layer. The location client reports in bd09ll coordinates every 60 s (setScanSpan 60000 ms).
	 * It also loads the car icon and arrow bitmap and records the screen size.
	 */
	private void initBaiduMap(SysApp app) {
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.setClickable(true);

		// 隐藏内置的缩放按钮
		mapView.showZoomControls(false);
		mapView.showScaleControl(true);
		mBaiduMap = mapView.getMap();
		initMarkListener();

		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(false);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		mBaiduMap.setOnMapDoubleClickListener(this);
		setMapZoom(15);

		mkSearch = GeoCoder.newInstance();
		mkSearch.setOnGetGeoCodeResultListener(geoResultListener);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		carIco = BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_car);
		car_real_show = getResources().getDrawable(R.drawable.icon_nav_car);
		carDirection = BitmapFactory.decodeResource(getResources(),
				R.drawable.cardirection);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		sw = metric.widthPixels; // 屏幕宽（像素）
		sh = metric.heightPixels; // 屏幕高（像素）
	}

	/**
	 * Marker taps open the text popup when the marker carries non-empty info, and true consumes
	 * the tap. Route results later replace this listener with the route overlay.
	 */
	private void initMarkListener() {
		if (mBaiduMap != null) {
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {
							Bundle extraInfo = marker.getExtraInfo();
							if (extraInfo != null
									&& extraInfo.containsKey(OVERY_EXTRA_INFO)) {
								String overlayInfo = extraInfo
										.getString(OVERY_EXTRA_INFO);
								if (!TextUtils.isEmpty(overlayInfo)) {

									showPopupWindow(overlayInfo,
											marker.getPosition());
									return true;
								} else {
									return false;
								}
							} else {
								return false;
							}
						}
					});
		}
	}

	// 弹出窗口
	private void showPopupWindow(String popInfo, LatLng popLatLng) {
		// The popup view is turned into a bitmap, and tapping it calls listener.
		initPopView(popInfo, popLatLng);
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView),
				popLatLng, -47, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Tapping the map or redrawing cars closes the popup through here.
	 */
	private void closePopWindow() {
		if (mBaiduMap != null && mInfoWindow != null) {
			mBaiduMap.hideInfoWindow();
		}
	}

	// 自定义气泡
	private void initPopView(String popInfo, LatLng popLatLng) {
		// The popup view is inflated once and reused. Later calls only change its text. Before
		// Android 4.0 it gets a drawable background.
		if (popView == null) {
			popView = getLayoutInflater()
					.inflate(R.layout.map_overlay_popup, null);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.popView
						.setBackgroundResource(R.xml.state_popup_vo);
			}
			popView.setVisibility(View.VISIBLE);
			desc = (TextView) popView.findViewById(R.id.map_bubbleText);
		}
		desc.setText(popInfo);
	}

	// 实现InfoWindow.OnInfoWindowClickListener监听, 当点击InfoWindow窗口时回调该方法
	InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
		// Tapping a popup opens the site dialog, which gets this activity as its third argument.
		@Override
		public void onInfoWindowClick() {
			showBubbleDialog();
		}
	};

	@Override
	public void onMapClick(LatLng point) {
		closePopWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onMapLongClick(LatLng point) {
		longPressHandler(point);
	}

	/**
	 * Ignored in history mode. It stores the destination, puts a placeholder text into the popup
	 * view, and starts a reverse geocode. The popup itself opens when the address arrives in
	 * geoResultListener.
	 */
	public void longPressHandler(LatLng point) {
		if (type != 1) {
			guideEndPoint = point;
			closePopWindow();
			initPopView("地址搜索中...", point);
			mkSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(guideEndPoint));
			setMapCenter(point);
			mapView.invalidate();
		}
	}

	@Override
	public void onMapDoubleClick(LatLng point) {
		// Calls zoomIn, which animates one level with MapStatusUpdateFactory.zoomOut and re-checks
		// the buttons 400 ms later.
		if (type != 1) {
			zoomIn();
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	public void setMapZoom(int zoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);
	}

	public void setMapCenter(LatLng ll) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttachedToWindow() {
		// From 4.0 on a window's type can't change once it is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
		super.onAttachedToWindow();
	}

	/**
	 * Home and back both ask before returning to the main screen. Back is consumed by returning
	 * true. Home falls through to the default handling after showing the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			break;
		}
		case KeyEvent.KEYCODE_POWER: {
			System.out.println("powerOFFxxxxxxxxxx");
			break;
		}
		case KeyEvent.KEYCODE_HOME: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认");
			builder.setMessage("是否返回主界面？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SysModel.tabPoisition = 0;
					dialog.dismiss();
					stopAllThread();
					quitRealSur();
					Intent i = new Intent();
					i.setClass(MobileMapActivity.this, MainActivity.class);
					startActivity(i);
					MobileMapActivity.quitSansIntent = false;
					finish();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
		case KeyEvent.KEYCODE_BACK: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认");
			builder.setMessage("是否返回主界面？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					stopAllThread();
					quitRealSur();
					SysModel.tabPoisition = 0;
					Intent i = new Intent();
					i.setClass(MobileMapActivity.this, MainActivity.class);
					MobileMapActivity.this.startActivity(i);

					MobileMapActivity.quitSansIntent = false;
					finish();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return true;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only when leaving by explicit navigation are the history caches, the progress dialog and
	 * every pooled request dropped. MapModel.handler is always cleared, so other code stops
	 * posting here.
	 */
	@Override
	protected void onStop() {
		if (!quitSansIntent) {
			cach.clear();
			cachInter.clear();
			ProgressManager.closeProgress();
			imWaitingfor = false;
			for (int i = 0; i < SysModel.getConnectionPool().size(); i++) {
				NetworkConnectThread pk = SysModel.getConnectionPool().get(i);
				pk.cancel(true);
			}
			System.gc();
		}
		super.onStop();

		MapModel.handler = null;
	}

	/**
	 * Saves the map center for the next start and pauses running playback. It stops the workers
	 * and interrupts them to cut their sleep short. It removes queued draw and reconnect messages,
	 * and sets the thread ids to -1000 so late messages are ignored. It then sets iQuitMobileMap
	 * so no reconnect is tried, and stops the server push before closing the socket.
	 */
	@Override
	public void onPause() {
		System.out.println("onpause:");
		if (ScreenReceiver.wasScreenOn) {
			System.out.println("onpause:" + needResume);
			needResume = true;
		}
		SysModel.lastPosition = mBaiduMap.getMapStatus().target;
		if (type == 1 && play_state == HISTORY_RUNNING_NEW) {
			switchPlayerBtn();
		}

		stopAllThread();
		try {
			if (networkConnectThread != null) {
				networkConnectThread.cancel(true);
			}
		} catch (Exception e) {
		}
		if (hisCarPlay != null) {
			try {
				hisCarPlay.interrupt();
			} catch (Exception e) {

			}
		}
		if (groupCarSur != null) {
			try {
				groupCarSur.interrupt();
			} catch (Exception e) {

			}
		}
		if (oneCarSur != null) {
			try {
				oneCarSur.interrupt();
			} catch (Exception e) {

			}
		}

		this.mHandler.removeMessages(HANDLE_HISTORY_DRAWPATH);
		this.mHandler.removeMessages(HANDLE_HISTORY_DRAWEND);
		this.mHandler.removeMessages(HANDLE_CONNECTION_RECOONECTION);
		this.mHandler.removeMessages(HANDLE_REFRESH_REAL_GROUP_DATA);
		this.mHandler.removeMessages(HANDLE_REFRESH_REAL_ONECAR_DATA);
		this.hisID = -1000;
		this.carThreadID = -1000;
		this.groupThreadID = -1000;
		SysModel.iQuitMobileMap = true;
		this.isShowingBuilder = false;
		stopAllThread();
		try {

			if (client != null) {
				client.send(MapConst.stopRealCommand());
			}
			client.disconnectAll();
			client = null;
		} catch (Exception e) {

		}

		super.onPause();
	}

	/**
	 * Stops the watchdog timer and the location client, releases the map view and search objects,
	 * removes every entry of this activity from activityList and unregisters the screen receiver.
	 */
	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// 退出时销毁定位
		mLocClient.stop();
		cach.clear();
		System.gc();
		SysApp application = (SysApp) getApplication();
		application.activityList.removeAll(Collections.singleton(this));
		mapView.onDestroy();
		mkSearch.destroy();
		if (mSearch != null) {
			mSearch.destroy();
		}

		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * A yes sets quitSansIntent false so onStop drops the caches, then opens the main screen at
	 * tab 0 to choose another vehicle.
	 */
	private void backToMain() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择车辆");
		builder.setMessage("亲，您是否重新选择车辆？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MobileMapActivity.quitSansIntent = false;
				SysModel.tabPoisition = 0;
				Intent i = new Intent();
				i.setClass(MobileMapActivity.this, MainActivity.class);
				MobileMapActivity.this.startActivity(i);

				finish();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	boolean myLocationMode = false;
	public int thread_chooser = THREAD_REAL_GROUP_RUNNING;

	public void layerHandler(View v) {
		if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
			setMapType(true);
		} else {
			setMapType(false);
		}

	}

	/**
	 * Stores the choice in MapModel.isSatelliteView so onStart restores it, and swaps the layer
	 * button image to match.
	 */
	public void setMapType(boolean isTypeSatalite) {
		if (isTypeSatalite) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			MapModel.isSatelliteView = true;
			layer.setBackgroundResource(R.drawable.map_main_layer1);
		} else {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			MapModel.isSatelliteView = false;
			layer.setBackgroundResource(R.drawable.map_main_layer);
		}
	}

	public void showBubbleDialog() {
		this.currentDialogType = 1;
		SiteOperateDialog d = new SiteOperateDialog(this, R.style.dialogStyle,
				this);
		d.show();
	}

	/**
	 * The mode buttons act only when leaving the other mode. zoomUp calls zoomOut and zoomDown
	 * calls zoomIn. The play controls are posted through the handler and reach playerCtr.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectCarText:
			backToMain();
			break;
		case R.id.selector_icon:
			backToMain();
			break;
		case R.id.realSurvBtn:
			if (map_His_Real_Mode == map_His_Mode)
				taskSelection(v, map_Real_Mode);
			break;
		case R.id.histroyBtn:
			if (map_His_Real_Mode == map_Real_Mode)
				taskSelection(v, map_His_Mode);
			break;
		case R.id.locate:
			// Both branches set the my-location layer again after this line. Turning follow mode
			// on re-centers right away only if a device fix is already known.
			mBaiduMap.setMyLocationEnabled(!myLocationMode);
			if (myLocationMode) {
				myLocationMode = false;
				mBaiduMap.setMyLocationEnabled(false);
				mLocClient.stop();
				locate.setBackgroundResource(R.drawable.locate_unuse);
			} else {
				mBaiduMap.setMyLocationEnabled(true);
				mLocClient.start();
				myLocationMode = true;
				if (MapConst.myLocationPoint != null) {
					setMapCenter(MapConst.myLocationPoint);
					locate.setBackgroundResource(R.drawable.locate_use);
				}
			}
			break;
		case R.id.zoomUp:
			zoomOut();
			break;
		case R.id.zoomDown:
			zoomIn();
			break;

		case R.id.palyBtn: {
			Message msg = new Message();
			msg.what = HANLE_PLAY_CONTROL;
			msg.arg1 = R.id.palyBtn;
			mHandler.sendMessage(msg);
		}
			break;
		case R.id.avanceBtn: {
			Message msg = new Message();
			msg.what = HANLE_PLAY_CONTROL;
			msg.arg1 = R.id.avanceBtn;
			mHandler.sendMessage(msg);
			break;
		}
		case R.id.backBtn: {
			Message msg = new Message();
			msg.what = HANLE_PLAY_CONTROL;
			msg.arg1 = R.id.backBtn;
			mHandler.sendMessage(msg);
			break;
		}

		default:
			break;
		}
	}

	public void removeBubleOverlay() {
		mBaiduMap.hideInfoWindow();
	}

	/**
	 * Faster and slower change how many points each play step skips, from 1 up to 20. Going from 3
	 * to 4 draws every fourth point.
	 */
	public void playerCtr(int mode) {
		switch (mode) {
		case R.id.palyBtn:
			switchPlayerBtn();
			break;
		case R.id.avanceBtn:
			if (pointInterval < 20) {
				pointInterval++;
			}
			break;
		case R.id.backBtn:
			if (pointInterval >= 2) {
				pointInterval--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The zoom is truncated to an int, so 3.7 counts as 3 and disables zoomDown against zoomoutmax
	 * 3. zoomUp is disabled at the map's maximum level.
	 */
	public synchronized void zoomStateControl() throws Exception {
		int zoomlevel = (int) mBaiduMap.getMapStatus().zoom;
		if (zoomlevel <= zoomoutmax) {
			zoomDown.setEnabled(false);
			zoomDown.setFocusable(false);
			zoomDown.setBackgroundResource(R.drawable.btn_zoom_down_disabled);
		} else {
			zoomDown.setEnabled(true);
			zoomDown.setFocusable(true);
			zoomDown.setBackgroundResource(R.xml.state_zoom_down);
		}
		if (zoomlevel >= mBaiduMap.getMaxZoomLevel()) {
			zoomUp.setEnabled(false);
			zoomUp.setFocusable(false);
			zoomUp.setBackgroundResource(R.drawable.btn_zoom_up_disabled);
		} else {
			zoomUp.setEnabled(true);
			zoomUp.setFocusable(true);
			zoomUp.setBackgroundResource(R.xml.state_zoom_up);
		}

	}

	/**
	 * Animates one level with MapStatusUpdateFactory.zoomIn and posts 1027 with arg1 1 after 400
	 * ms, which re-enables zoomDown.
	 */
	public void zoomOut() {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
		mBaiduMap.animateMapStatus(u);
		isIpressedout = true;
		Message msg=new Message();
		msg.what=1027;
		msg.arg1=1;
		mHandler.sendMessageDelayed(msg, 400);
	}

	public void zoomIn() {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
		mBaiduMap.animateMapStatus(u);
		isIpressedIn = true;
		Message msg=new Message();
		msg.arg1=2;
		msg.what=1027;
		mHandler.sendMessageDelayed(msg, 400);
	}

	boolean isIpressedout;
	boolean isIpressedIn;
	/**
	 * Lowest zoom level at which zoomDown is still enabled, compared in zoomStateControl.
	 */
	int zoomoutmax = 3;
	/**
	 * Route planner created for each guideToAddress call, and destroyed in onDestroy when present.
	 */
	RoutePlanSearch mSearch = null;

	@Override
	public void listDlgCanceBtnClkHandler() {

	}

	/**
	 * Opens the system search UI with no initial query. Returning true marks the key as handled.
	 */
	@Override
	public boolean onSearchRequested() {
		this.startSearch(null, false, null, false);
		return true;
	}

	/**
	 * Builds a made-up fix in JSON for experience mode. It is fed to handleRealData like a
	 * websocket message.
	 */
	private String generateRealData() {
		// The coordinates are a base position plus latOffset and lonOffset. Speed is fixed at 35,
		// and gpstime is now, so each made-up fix looks fresh.
		GPSINFO gps = new GPSINFO();
		JSONObject json = new JSONObject();
		Car car = SysModel.selectCar;

		gps.setCallLetter(car.getUnit().getCallLetter());
		gps.setNumberplate(car.getCarPlateLicense());
		latOffset += Math.random() * 0;
		gps.setLat(22.556222 + latOffset);
		lonOffset += Math.random() * 0;
		String state;
		gps.setLon(114.126552 + lonOffset);

		state = "车辆未熄火,车辆正常行驶";
		try {
			json.put("callLetter", gps.getCallLetter());
			json.put("lon", gps.getLon());
			json.put("lat", gps.getLat());
			json.put("state", state);
			json.put("numberplate", gps.getNumberplate());
			json.put("referpos", "深圳");
			json.put("speed", 35);
			json.put("gpstime", CommonTool.convertDate2String(new Date()));
		} catch (JSONException e) {

		}
		return json.toString();
	}

	double latOffset = 0;
	double lonOffset = 0;

	/**
	 * These IConnection callbacks do nothing here and return 0. Only getCarHistroyStepResultArrive
	 * processes its response.
	 */
	@Override
	public int commonConectResult(String arg) {
		return 0;
	}

	@Override
	public int thirdpartyConectResult(String responseContent) {
		return 0;
	}

	@Override
	public int containFileUploadConectResult(String responseContent) {
		return 0;
	}

	@Override
	public int getCarByGroupResultArrive(String responseContent, int handle) {
		return 0;
	}

	@Override
	public int getCarHistroyResultArrive(String responseContent, int setHanlde) {
		return 0;
	}

	@Override
	public int sendCarCommadeResultArrive(String responseContent) {
		return 0;
	}

	/**
	 * History range sent to the server. onStart appends ":00" to the intent values, and the
	 * 24-hour default comes from CommonTool.convertDate2String.
	 */
	String beginDate;
	String endDate;
	/**
	 * Time of the latest client.connect() in milliseconds. Reconnect checks carry the value
	 * current when they were posted, and the handler acts only if it still matches.
	 */
	long tcpClientTime;
	/**
	 * Page number mapped to a request marker. Having a key at all means the page was asked for:
	 * true when sent or received, false after the 350 s check found no data. It is cleared on
	 * empty results and in onStop.
	 */
	HashMap<Integer, Boolean> cachInter = new HashMap<Integer, Boolean>();
	HashMap<Integer, SoftReference<GPSINFO[]>> softCach = new HashMap<Integer, SoftReference<GPSINFO[]>>();
	/**
	 * Parsed history pages keyed by 1-based page number. Playback, seeking and the whole-track
	 * polyline all read from here.
	 */
	ConcurrentHashMap<Integer, GPSINFO[]> cach = new ConcurrentHashMap<Integer, GPSINFO[]>();

	/**
	 * Takes one history page. Outside history mode it closes the progress dialog and returns -1.
	 * If the response is for the target page and that page is already cached, it plays the cache
	 * and prefetches ahead. Otherwise it parses the rows into cach, updates the seek bar, plays
	 * the page if it is the target, and schedules pages 2n and 2n+1.
	 */
	@Override
	public synchronized int getCarHistroyStepResultArrive(
			String responseContent, Car car) {
		if (type != 1) {
			ProgressManager.closeProgress();
			imWaitingfor = false;
			return -1;
		}
		System.out.println("ssss" + responseContent);
		refreshHisText("正在解析数据");
		JSONObject json = null;
		JSONObject pointJson = null;
		JSONArray jsonArr = null;
		GPSPage cachpage = new GPSPage();
		try {
			json = new JSONObject(responseContent);
		} catch (Exception e) {
		}
		int curPageNo, rowsCount, pageIndex;
		GPSINFO pointArr[];
		try {
			jsonArr = json.getJSONArray("data");
			curPageNo = json.getInt("curPageNo");
			cachpage.setCurPageNo(curPageNo);
			rowsCount = json.getInt("rowsCount");
			cachpage.setRowsCount(rowsCount);
			int pageCount = json.getInt("pageCount");
			cachpage.setPageCount(pageCount);
			int pageSize = json.getInt("pageSize");
			cachpage.setPageSize(pageSize);
			if (this.targetpage == json.getInt("curPageNo")) {
				this.car_current_page = cachpage;
				if (cach.containsKey(cachpage.getCurPageNo())) {
					this.currentshowPage = targetpage;
					this.pointArr = cach.get(cachpage.getCurPageNo());
					ProgressManager.closeProgress();
					imWaitingfor = false;
					MobileMapActivity.this.showCarHisLocation(PLAY_HIS_FROM_BEGIN);

					// The bound grows by one for each page already cached or requested, so up to
					// three new pages are requested. With curPageNo 1 and page 2 cached, the bound
					// becomes 5 and pages 3, 4 and 5 are requested.
					for (int i = curPageNo+1, toi=0; i <=curPageNo+3+toi; i++) {
						if (i <= car_current_page.getPageCount()) {
							if (cachInter.containsKey(i) ||cach.containsKey(i)) {
								toi++;
							}else {
								MobileMapActivity.this.getCarHistroyStep(i,
										PLAY_HIS_FROM_BEGIN, -1000);
								cachInter.put(i, true);
							}
						}
					}
					return 0;
				}
			}
			// No rows: the points and both caches are dropped so nothing stale plays, and the user
			// is told the range is empty.
			if (rowsCount < 1) {
				this.pointArr = null;
				cach.clear();
				cachInter.clear();
				ToastManager.showToastInShort(this.getApplicationContext(),
						"对不起，没有轨迹记录，请重新选择查询时间");
				this.refreshHisText("对不起," + beginDate + "至" + endDate
						+ "没有历史记录.");
				if (imWaitingfor) {
					ProgressManager.closeProgress();
					imWaitingfor = false;
				}
				if (this.getIntent().getIntExtra("origintype", -1) == 1) {
					if (rowsCount<=1) {
						this.mHandler.sendEmptyMessage(1028);
					}
				}
				return 0;
			}
			this.refreshHisText("共找到" + rowsCount + "条数据");
			// pointArr here is the local array declared above, not the field. The field changes
			// only through this.pointArr.
			pointArr = new GPSINFO[jsonArr.length()];
			for (pageIndex = 0; pageIndex < jsonArr.length(); pageIndex++) {
				GPSINFO gpsinfo = new GPSINFO();
				try {
					pointJson = jsonArr.getJSONObject(pageIndex);
				} catch (Exception e) {
				}
				try {
					// Each field has its own try, so a missing key leaves just that field at its
					// default and the row is kept.
					gpsinfo.setRef_position(pointJson.getString("referenceposition"));
				} catch (Exception e) {
				}
				try {
					gpsinfo.setLon(pointJson.getDouble("lon"));
				} catch (Exception e) {
				}
				try {
					gpsinfo.setLat(pointJson.getDouble("lat"));
				} catch (Exception e) {
				}
				try {
					gpsinfo.setSpeed(pointJson.getInt("speed"));
				} catch (Exception e) {
				}
				try {
					gpsinfo.setState(pointJson.getString("state"));
				} catch (Exception e) {
				}
				try {
					gpsinfo.setGpstime(pointJson.getString("gpstime"));
				} catch (Exception e) {
				}
				pointArr[pageIndex] = gpsinfo;
			}
		} catch (Exception e) {

			ToastManager.showToastInLong(this, "没有历史数据");
			if (imWaitingfor) {
				ProgressManager.closeProgress();
				imWaitingfor = false;
				cachInter.remove(targetpage);
			}
			return 0;
		}
		cachInter.put(curPageNo, true);
		cach.put(curPageNo, pointArr);
		mHandler.sendEmptyMessage(HANDLE_NEW_WHOLE_OVERLAY);
		// The maximum is the total row count. The secondary progress marks how far rows are loaded
		// and only grows: page 3 with 100 rows at 250 per page gives 100 + 250 * 2 = 600.
		hProgress.setMax(rowsCount);
		if ((pointArr.length + cachpage.getPageSize()
				* (cachpage.getCurPageNo() - 1)) > hProgress
				.getSecondaryProgress()) {
			hProgress.setSecondaryProgress(pointArr.length
					+ cachpage.getPageSize() * (cachpage.getCurPageNo() - 1));
		}

		if (targetpage == curPageNo) {
			this.pointArr = cach.get(targetpage);
			ProgressManager.closeProgress();
			imWaitingfor = false;
			currentshowPage = targetpage;
			MobileMapActivity.this.showCarHisLocation(PLAY_HIS_FROM_BEGIN);
			this.refreshBar(false, false, "共找到" + rowsCount + "条数据");
			// The page two behind the shown one also gets a soft reference in softCach.
			if (cach.containsKey(curPageNo-2)) {
				softCach.put(curPageNo-2, new SoftReference<GPSINFO[]>(cach.get(curPageNo-2)));
			}
		}

		// Schedules pages 2n and 2n + 1 that are neither cached nor requested: page 3 schedules
		// pages 6 and 7 if they exist. Each gets a request after 100 ms and a timeout check after
		// 350 s.
		for (int i = curPageNo * 2, size = curPageNo * 2+1; i <= size; i++) {
			if (i <= car_current_page.getPageCount()) {
				if (!cachInter.containsKey(i) && !cach.containsKey(i)) {
					Message msg = new Message();
					msg.what = 1025;
					msg.arg1 = i;
					mHandler.sendMessageDelayed(msg, 100);
					Message msg2 = new Message();
					msg2.what = 1026;
					msg2.arg1 = i;
					mHandler.sendMessageDelayed(msg2, 5 * 70000);
				}
			}
		}
		return 0;
	}

	/**
	 * Points skipped per play step. The default is 3. playerCtr keeps it between 1 and 20, and
	 * onStart sets it to 1 in experience mode.
	 */
	int pointInterval = 3;

	@Override
	public int getSearchResultArrive(String responseContent) {
		return 0;
	}

	/**
	 * Any list item starts driving guidance to the long-pressed point.
	 */
	@Override
	public void listItemClickHandler(int position) {

		guideToAddress();

	}

	/**
	 * Needs a device fix from the map's location layer. Without one it shows a toast and restarts
	 * locating. With one it shows the route controls and searches a driving route, which arrives
	 * in onGetDrivingRouteResult.
	 */
	private void guideToAddress() {
		MyLocationData myLocationData = mBaiduMap.getLocationData();
		if (myLocationData == null) {
			ToastManager.showToastInShort(this, "未获取到当前位置，请稍后重试");
			mLocClient.start();
			mLocClient.requestLocation();
			mBaiduMap.setMyLocationEnabled(true);
		} else {
			routControlView.setVisibility(View.VISIBLE);
			// 导航
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(this);
			LatLng pointStart = new LatLng(myLocationData.latitude,
					myLocationData.longitude);
			PlanNode stNode = PlanNode.withLocation(pointStart);
			PlanNode enNode = PlanNode.withLocation(guideEndPoint);
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
					.to(enNode));
		}

	}

	/**
	 * Steps through the route with the previous and next buttons. Next stops at the last step.
	 * Previous stops at 0 and does nothing before the first next. Each step re-centers without
	 * animation and shows its instructions in an info window.
	 */
	public void nodeClick(View v) {
		if (route == null || route.getAllStep() == null) {
			return;
		}
		if (nodeIndex == -1 && v.getId() == R.id.pre) {
			return;
		}
		// 设置节点索引
		if (v.getId() == R.id.next) {
			if (nodeIndex < route.getAllStep().size() - 1) {
				nodeIndex++;
			} else {
				return;
			}
		} else if (v.getId() == R.id.pre) {
			if (nodeIndex > 0) {
				nodeIndex--;
			} else {
				return;
			}
		}
		// 获取节结果信息
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = route.getAllStep().get(nodeIndex);
		if (step instanceof DrivingRouteLine.DrivingStep) {
			nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrace()
					.getLocation();
			nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrace()
					.getLocation();
			nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
		} else if (step instanceof TransitRouteLine.TransitStep) {
			nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrace()
					.getLocation();
			nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
		}
		if (nodeLocation == null || nodeTitle == null) {
			return;
		}
		// 移动节点至中心
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// show popup
		popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		popupText.setTextColor(Color.BLACK);
		popupText.setText(nodeTitle);
		mBaiduMap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));
	}

	/**
	 * Any error shows a toast. No result or an ambiguous address then returns. On success the
	 * first route line is drawn, its overlay takes over marker taps, and the map zooms to fit it.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 没有结果, 或起终点或途经点地址有岐义
			return;

		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Same flow as the walking result, for transit lines.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 没有结果, 或起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	/**
	 * Same flow as the walking result. This is the one guideToAddress triggers.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 没有结果, 或起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	/**
	 * Installs an inflater factory that recolors legacy icon menu items. The colors are set in a
	 * posted runnable, after the view exists. Returning null for other names leaves their
	 * inflation to the default.
	 */
	protected void setMenuBackground() {
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try { // Ask our inflater to create the view
						LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								view.setBackgroundColor(getResources().getColor(R.color.blueregion));
								((TextView) view).setTextColor(Color.WHITE);
							}
						});
						return view;
					} catch (InflateException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * The start and end marker getters return null, leaving the choice of those markers to the
	 * overlay base class.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);

		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	/**
	 * 定位SDK监听函数
	 */

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("获取到位置");
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng pt = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
				mBaiduMap.animateMapStatus(u);
			}

			if (myLocationMode) {
				setMapCenter(pt);
			}
			MapConst.myLocationPoint = pt;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	Bitmap rotatedBMP;

	/**
	 * Group live worker. Each message carries getId() in arg2 so the handler can match it against
	 * groupThreadID. An interrupt only cuts the current sleep short, since the exception is
	 * swallowed and the loop goes on.
	 */
	class GroupCarSurVeilleThread extends Thread {
		int countFrom = 0;

		@Override
		public void run() {
			while (thread_chooser == THREAD_REAL_GROUP_RUNNING) {
				// countFrom starts at 0, so the first pass redraws at once. Later passes count down
				// from refreshInterVale to 0, one second per step. With refreshInterVale 5 that is
				// 6 ticks per cycle: 5 countdown messages, then a redraw and a resend of command.
				for (int i = countFrom; i >= 0; i--) {
					if (pointArr_real != null) {
						if (i == 0) {
							Message msg = new Message();
							msg.what = HANDLE_REFRESH_REAL_GROUP_DATA;
							msg.arg2 = (int) getId();
							mHandler.sendMessage(msg);
							// Copying client into a local means the null check and the send use
							// the same reference, even if onPause sets the field to null
							// meanwhile.
							WebSocketClient c = client;
							if (c != null && command != null) {
								c.send(command);
							}
						} else {
							Message msg = new Message();
							msg.arg1 = i;
							msg.arg2 = (int) getId();
							msg.what = HANDLE_REAL_REFRSH_REST;
							mHandler.sendMessage(msg);
						}
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				countFrom = refreshInterVale;
			}
		}
	}

	private int currentConnectType;

	/**
	 * Single-car live worker. The first message carries arg1 0, which draws the car marker. Later
	 * ones carry 1, 2 and so on, which draw track segments. Each pass counts from refreshInterVale
	 * down to 0, so refreshInterVale 5 makes one redraw every 6 s. In experience mode it also
	 * feeds generated fixes to handleRealData.
	 */
	class OneCarSurVeilleThread extends Thread {
		@Override
		public void run() {
			int firstTime = 0;
			if (pointArr_real != null) {
				Message msg = new Message();
				msg.arg1 = 0;
				msg.arg2 = (int) getId();
				msg.what = HANDLE_REFRESH_REAL_ONECAR_DATA;
				mHandler.sendMessage(msg);
				firstTime++;
				if (SysModel.iExperience) {
					handleRealData(generateRealData(), isfirst);
				}
			}
			while (thread_chooser == THREAD_REAL_CAR_RUNNING) {
				for (int i = refreshInterVale; i >= 0; i--) {
					if (pointArr_real != null) {
						if (i == 0) {
							Message msg = new Message();
							msg.arg1 = firstTime;
							msg.arg2 = (int) getId();
							msg.what = HANDLE_REFRESH_REAL_ONECAR_DATA;
							mHandler.sendMessage(msg);
							firstTime++;
							WebSocketClient c = client;
							if (c != null && command != null) {
								c.send(command);
							}
							if (SysModel.iExperience) {
								handleRealData(generateRealData(), isfirst);
							}
						} else {
							Message msg = new Message();
							msg.arg1 = i;
							msg.arg2 = (int) getId();
							msg.what = HANDLE_REAL_REFRSH_REST;
							mHandler.sendMessage(msg);

						}
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Plays the current page from play_memory_position in steps of pointInterval, one step per
	 * histroryIntervale ms. page is fixed at creation and sent in msg.obj for the progress math.
	 * Pressing stop sets thread_chooser to -1000, which ends the outer loop.
	 */
	class HisCarPlayThread extends Thread {
		boolean lastStepSent = false;
		int page;

		public HisCarPlayThread(int page) {
			this.page = page;
		}

		@Override
		public void run() {
			int start = 0;
			while (thread_chooser == THREAD_HIS_CAR_RUNNING) {
				if (play_memory_position != 0) {
					start = play_memory_position;
				}
				for (int i = start; i < pointArr.length; i += pointInterval) {
					if (play_state == HISTORY_STOP_NEW) {
						mHandler.removeMessages(HANDLE_HISTORY_DRAWPATH);
						carHisIswaitting = true;
						thread_chooser = -1000;
						try {
							sleep(10);
							break;
						} catch (InterruptedException e) {
							break;
						}
					}
					// Near the end of a page, within pointInterval points, the final step is sent
					// once, guarded by lastStepSent. On the last page it ends playback with
					// HANDLE_HISTORY_DRAWEND. On other pages it sends a DRAWPATH step, and the
					// handler clamps that index and loads the next page.
					if (pointArr.length - 1 <= pointInterval + i && !lastStepSent) {
						if (currentshowPage >= car_current_page.getPageCount()) {
							Message msg = new Message();
							msg.what = HANDLE_HISTORY_DRAWEND;
							msg.arg2 = (int) getId();
							msg.obj = page;
							mHandler.sendMessage(msg);
							lastStepSent = true;
						} else {
							Message msg = new Message();
							msg.what = HANDLE_HISTORY_DRAWPATH;
							msg.arg1 = i;
							msg.obj = page;
							msg.arg2 = (int) getId();
							lastStepSent = true;
							mHandler.sendMessage(msg);
							try {
								sleep(10);
							} catch (InterruptedException e) {
							}
						}
					} else {
						Message msg = new Message();
						msg.what = HANDLE_HISTORY_DRAWPATH;
						msg.arg1 = i;
						msg.arg2 = (int) getId();
						msg.obj = page;
						mHandler.sendMessage(msg);
					}
					try {
						sleep(histroryIntervale);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Reconnect attempts since the last message. onMessage resets it and the reconnect handler
	 * counts it up.
	 */
	public int reconnectioTimes;
	/**
	 * A Thread subclass whose run() is invoked directly by showCarRealLocation and reset, so its
	 * body runs on the caller's thread.
	 */
	TcpClient tcpConnectionThread;
	NetworkConnectThread networkConnectThread;
	public String command;
	OneCarSurVeilleThread oneCarSur;
	/**
	 * Ids of the current workers, cast to int. -1 and -1000 match no thread, so messages from old
	 * threads are dropped.
	 */
	public int carThreadID;
	public int groupThreadID;
	public int hisID;
	GroupCarSurVeilleThread groupCarSur;

	/**
	 * Called by the watchdog. It reconnects only if a message has arrived since the last connect
	 * (isfirst false), which keeps it from restarting a connection that never delivered anything.
	 */
	class TcpClient extends Thread {
		public void reset() {
			if (!isfirst) {
				if (client != null) {
					try {
						client.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				run();
			}
		}

		@Override
		public void run() {
			// isfirst makes the next message start a fresh worker. The ids go to -1 so messages
			// from the previous workers are ignored in the meantime.
			isfirst = true;
			carThreadID = -1;
			groupThreadID = -1;
			mHandler.sendEmptyMessage(HANDLE_TCP_INIT);

			if (SysModel.CURRENT_USER != null
					&& SysModel.CURRENT_USER.getSessionID() != null) {

				// The session id is sent in the Cookie header under two names. Without a logged-in
				// user no connection is made.
				List<BasicNameValuePair> extraHeaders = Arrays
						.asList(new BasicNameValuePair("Cookie",
								"J_SESSIONID="
										+ SysModel.CURRENT_USER.getSessionID()
										+ ";JSESSIONID="
										+ SysModel.CURRENT_USER.sessionID));

				URI url = URI.create(CompanyIpPort.getCompanyUrl_ws()
						+ "/driverBibleTrade/servlet/vehicle.ws");
				if (SysModel.iExperience) {
					url = URI.create(CompanyIpPort.getCompanyUrl_ws()
							+ "/driverBibleTrade/servlet/vehicle.ws");
				}
				// The callbacks run on the client's thread. Each message marks the socket online,
				// resets the reconnect count and records the time for the watchdog. In experience
				// mode, except for all cars, only the first message is handled, since
				// OneCarSurVeilleThread makes up the rest.
				client = new WebSocketClient(url,
						new WebSocketClient.Handler() {

							@Override
							public void onConnect() {
								Log.e("宝典", "websoket  onConnect ");
								mHandler.sendEmptyMessage(HANDLE_TCP_ON_CONNECTION);
							}

							@Override
							public void onMessage(String message) {
								MapConst.isWebSocketOnline = true;
								reconnectioTimes = 0;
								mHandler.sendEmptyMessage(HANDLE_TCP_ON_STRING_MESSAGE);
								onMessageString = message;
								lastReciveDataTime = System
										.currentTimeMillis();
								Log.e("宝典", "websoket onMessage ;" + message);
								if (SysModel.iExperience
										&& type != 4) {
									if (isfirst) {
										handleRealData(message, isfirst);
									}
								} else {
									handleRealData(message, isfirst);
								}

								isfirst = false;
							}

							@Override
							public void onMessage(byte[] data) {
								try {
									onMessageString = new String(data, "utf-8");

								} catch (UnsupportedEncodingException e) {
									onMessageString = "sss";
								}
								Log.e("宝典", "websoket onMessage byte[];"
										+ onMessageString);

								mHandler.sendEmptyMessage(HANDLE_TCP_ON_BYTE_MESSAGE);
							}

							@Override
							public void onDisconnect(int code, String reason) {
								System.out.println("disconnect");
								Log.e("宝典", "websoket onDisconnect  code:"
										+ code + ",reason" + reason);
								// A disconnect or error marks the socket offline. It then
								// schedules the reconnect check 3 s later, tagged with this
								// connection's time.
								MapConst.isWebSocketOnline = false;
								isfirst = true;
								mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLE_CONNECTION_RECOONECTION, tcpClientTime), 3000);
							}

							@Override
							public void onError(Exception error) {
								System.out.println("error");
								Log.e("宝典", "websoket onError   "
										+ error.getMessage());
								MapConst.isWebSocketOnline = false;
								isfirst = true;
								mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLE_CONNECTION_RECOONECTION, tcpClientTime), 3000);
							}
						}, extraHeaders);

				client.connect();
				tcpClientTime = System.currentTimeMillis();

			} else {
				mHandler.sendEmptyMessage(HANDLE_TCP_ON_DISCONNECT);
			}
		}
	}

	/**
	 * Task kind: 1 history, 2 one group, 3 one car, 4 all cars. onStart reads it from the intent,
	 * and hisRealModeSwitcher changes it between 1 and 3.
	 */
	public int type;

	/**
	 * Copies a live fix onto the matching car in every group. Matching is by unit call letter.
	 * Cars whose unit lookup throws are skipped, and the search in a group stops at its first
	 * match.
	 */
	public void updateCarGpsInfo(GPSINFO gpsInfs) {
		if (gpsInfs != null) {

			for (int i = 0, size = SysModel.getCarGroup().size(); i < size; i++) {
				CarGroup carGroup = SysModel.getCarGroup().get(i);
				for (int j = 0, cz = carGroup.carList.size(); j < cz; j++) {
					String callLetter;
					try {
						callLetter = carGroup.carList.get(j).getUnit()
								.getCallLetter();
					} catch (Exception e) {
						continue;
					}
					if (gpsInfs.getCallLetter().equals(callLetter)) {
						carGroup.getCarList().get(j).setLastGPSInfo(gpsInfs);
						break;
					}
				}
			}
		}
	}
}
