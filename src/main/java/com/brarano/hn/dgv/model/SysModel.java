/*
 * Global static state for the app: screen metrics, timeouts, the logged-in user, city and car
 * group or car selections, server details and a pool of network connections. getConnectionPool and
 * getCarGroup create their lists on the first call. Callers should use them rather than read
 * connectArrayList or Sys_groupData directly, which can still be null. All fields except TcpCommad
 * are static, so every part of the app reads and writes the same values, with no synchronization.
 */
package com.brarano.hn.dgv.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.User;
import com.brarano.hn.dgv.sys.NetworkConnectThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SysModel {
	public static DisplayMetrics dm = null;
	public static int height = 0;      //屏幕高像素
	public static int width = 0;       //屏幕宽像素
	public static int welcomeWaitTime;      //闪屏等待时间
	/**
	 * 连接超时时间
	 */
	public static int timeOut = 30000; 
	
	 public static boolean debug=false;
	/**
	 * 刷新车辆间隔
	 */
	public static int carRefreshIntervale; 
	/**
	 * 轮播资料内容
	 */
	public static String[] rollData;
	/**
	 * 是否扫描过短信
	 */
	public static  boolean i_scan_sms = true;  
	/**
	 * Keeps a reference to whichever activity was last stored here until it is overwritten or set
	 * back to null.
	 */
	public static Activity currentActivity=null;
	
	public static String currentSelectCity; 
	/**
	 * 用于判断是否更新
	 */
	public static int newVerCode = -1; 
	/**
	 * 当前城市
	 */
	public static String curentCity = "深圳";
	/**
	 * 地图窗口中心城市
	 */
	public static String currentMapCenterCity = null; 
	/**
	 * 后台服务是否启动
	 */
	public static boolean iBackServiceStart = false; 
	/**
	 * 是否保存服务器地址及密码
	 */
	public static boolean iSaveServerPwd = false;
	
	/**
	 * 最多获坐标次数
	 */
	public static  int maxGetLocateNum=4; 
	/**
	 * 是否体验版
	 */
	public static  boolean iExperience=false; 
	
	/**
	 * 当前连接
	 */
	public static NetworkConnectThread currentConn=null;
    
    /**当前登录账户的相关信息*/
	public static  User CURRENT_USER = null;
	
	/**
	 * 连接组
	 */
	public static ArrayList<NetworkConnectThread> connectArrayList = null;
	/**
	 * Each NetworkConnectThread adds itself to this list in onPreprocess, so the list grows with
	 * every prepared request; nothing in this class removes entries.
	 */
	public  static  ArrayList<NetworkConnectThread> getConnectionPool(){
		if(connectArrayList == null){
			connectArrayList = new ArrayList<NetworkConnectThread>();
		}
		return connectArrayList;
	}
	/**
	 * 是否退出移动地图而返回车辆列表界面
	 */
	public  static  boolean iQuitMobileMap=false;
	public  static  String servicePhone=null;
	
	/**
	 * 最近位置---暂时只用来标注地图
	 */
	public static  LatLng  lastPosition=null;
	/**
	 * 车辆组
	 */
	protected static  ArrayList<CarGroup> Sys_groupData;
	/**
	 * After the first call this returns the same list every time; an empty list is created only if
	 * none has been assigned yet.
	 */
	public  static  ArrayList<CarGroup> getCarGroup(){
		if(Sys_groupData == null){
			Sys_groupData = new ArrayList<CarGroup>();
		}
		return Sys_groupData;
	}
	public static  List<List<Car>> Sys_childData;
	/**
	 * 当前选择的车辆组
	 */
	public static  CarGroup selectCarGroup=null;
	/**
	 * 当前选择的车辆
	 */
	public static  Car selectCar=null;
	
	/**
	 * tcp连接
	 */
	public static NetworkConnectThread SysConnection = null;

/**
 * 服务版本编号
 */
	public static  String serverVersionNo;
	/**
	 * 服务中心电话
	 */
	public static  String serverCenterPhone;
	/**
	 * 购买网址
	 */
	public static  String buyUrl;
	
	/**
	 * 找回密码号条件
	 */
  public static  String retrievePwdPhoneNo,retrievePwdOrder;	
	
	/**
	 * 所选群组下标
	 */
	public static  int selectGroupPosition=-1;
	public  static String loginUserName;
	public  static  int currentSelectGroup;  //当前选中群组
	public  static  int currentSelectGroupCarPosition;  //当前组中车辆选中的位置
	public  static  int tabPoisition=0; //当前tab选中页
	
	/**
	 * 提示次数
	 */
	public  static  String   prompting;
	/**
	 * 可以使用违章查询次数
	 */
	public  static  int   usingViolation;
	/**
	 * 违章查询用户名密码
	 */
	public  static  String   violationUserName;
	public  static  String   violationPwd;
	
	/**
	 * 天气指数
	 */
	public static Map<String, String> weatherExponent;
	
	/** share */
    public static SharedPreferences share = null;

	/**
	 * Unlike every other field in this class, this is an instance field, so its value is not
	 * shared through the class.
	 */
	public String TcpCommad;
}
