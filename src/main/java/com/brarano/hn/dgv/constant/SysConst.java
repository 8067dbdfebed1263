/*
 * Holds the app's shared string keys and numeric codes. These are the preference keys for saved
 * login data, the JSON field names for request bodies and server replies, and the company settings
 * keys. It also holds the action codes and the storage directory path. MapConst reads the car,
 * unit and driver reply keys when parsing search results.
 */
package com.brarano.hn.dgv.constant;

import android.os.Environment;

public class SysConst {
	
	/**
	 * History queries and their display both use 250 records per page.
	 */
	public final static int HISPAGESIZE = 250;
	public final static int HISPAGESHOWSIZE = 250;
	
	public final static String SESSION_ID = "sessionId";
	
	/**
	 * Keys for remembered login details and the auto-login and first-login markers.
	 */
	public final static String P_REMAND_USER_INFO = "REMIND_USER_INFO";
	public final static String P_REMAND_USER_LOGIN_DATE = "REMIND_USER_LOGIN_DATE";
	public final static String P_REMAND_LOGIN_NAME = "REMIND_NAME";
	public final static String P_REMAND_LOGIN_PWD = "REMIND_PWD";
	public final static String P_LOGIN_NAME = "LOGIN_NAME";
	public final static String P_PASSWORD = "PASSWORD";
	public final static String P_IS_AUTO_LOGIN = "AUTO_LOGIN";
	public final static String P_I_FIRST_LOGIN = "FIRST_LOGIN";
	
	public final static String PREFENCE_SAVE = "PREFERENCE";
	/**
	 * 发送的数据标记
	 */
	public final static String SEND_LOGIN_NAME = "loginName";
	public final static String SEND_LOGIN_PWD = "password";
	
	/**
	 * Field names written into request bodies for paging, the team filter, sorting and the vehicle
	 * id.
	 */
	public final static String SEND_RECEVE_PAGE_SIZE = "pageSize";
	public final static String SEND_RECEVE_CURRENT_PAGE = "curPageNo";
	public final static String SEND_RECEVE_TEAM_ID = "teamid";
	public final static String SEND_RECEVE_SORTS_INFO = "sortInfos";
	
	public final static String SEND_RECEVE_CAR_ID = "vehicleid";
	
	/**
     * 接受到的数据标记
     */
    public final static String RECEVE_FLAG = "flag";
    
    public final static String RECEVE_TEAMS = "teams";
    public final static String RECEVE_TEAM_NAME = "team";
    public final static String RECEVE_TEAM_CAR_NUMBER = "vehicleCount";
    public final static String RECEVE_TEAM_CONTACT_NAME = "contact";
    public final static String RECEVE_TEAM_CONTACT_TELEPHONE = "telephone";
    
    public final static String RECEVE_LOGIN_NAME = "loginName";
    public final static String RECEVE_MEMBER = "member";
    public final static String RECEVE_MEMBER_NAME = "memberName";
    /**
     * 登陆返回的用户类型
     */
    public final static String RECEVE_USER_TYPE = "type";
    public final static String RECEVE_USER_CORPID = "corpid";
    public final static String RECEVE_USER_CUSTOMID = "customerid";
    public final static String RECEVE_USER_ADMID = "adminerid";
    public final static String RECEVE_USER_TEAMID = "teamid";
    
    /**
     * 查询返回的终端记录
     */
    public final static String RECEVE_CAR_ARRAY = "data";
    public final static String RECEVE_ROW_COUNT = "rowsCount";
    public final static String RECEVE_PAGE_COUNT = "pageCount";
    
    /**
     * Car部分数据
     */
    public final static String RECEIVE_CAR_NUMBER_PLATE = "numberPlate";
    public final static String RECEIVE_UNIT_ARRAY= "unit";
    public final static String RECEIVE_DRIVER = "drivers";
    public final static String RECEIVE_EDITTIME = "edittime";
    public final static String RECEIVE_IS_DELETED = "isdeleted";
    
    /**
     * Fields read from the nested unit object of a car record.
     */
    public final static String RECEIVE_UNIT_ID = "unitid";
    public final static String RECEIVE_UNIT_CALL_LETTER = "callLetter";
    public final static String RECEIVE_UNIT_IS_STOP_SERVER = "callLetter";
    public final static String RECEIVE_UNIT_IS_ONLINE = "isOnline";
    
    /**
     * Fields of each entry in a car's "drivers" array.
     */
    public final static String RECEIVE_DRIVER_ID = "driverid";
	public final static String RECEIVE_DRIVER_NAME = "dname";
    
	
	
    /**
     * 公司信息
     */
    public final static String COMPANY_URL_WS = "companyUrl_ws";
    public final static String COMPANY_URL = "companyUrl";
    public final static String COMPANY_NAME = "companyName";
    
    
    
    /**
     * Action codes 10 to 14, each value distinct, for car data, history, commands, history
     * stepping and search.
     */
    public static final int CAR_DATA_ACTION = 10;
    public static final int CAR_HISTROY_ACTION = 11;
    public static final int CAR_COMMADE_ACTION = 12;
    public static final int CAR_HISTROTY_STEP_ACTION = 13;
    public static final int CAR_SEARHC_ACTION = 14;
    
	/**
	 * Computed once when the class loads from the external storage root; the trailing slash lets
	 * file names be appended directly.
	 */
	public final static String SEG_SOFTWARE_PATH = Environment.getExternalStorageDirectory() + "/driverBibleGV/";
	
	public final static String GROUP_TEXT = "group_id";
    public final static String CHILD_TEXT1 = "child_text1";
    public final static String CHILD_TEXT2 = "child_text2";
}
