/*
 * Holds a car's device record: its ID, call letter, stop flag (0 in service, 1 stopped), edit
 * time, an online flag kept as a string and a monitoring flag kept as a long. It has only plain
 * getters and setters, with no validation.
 */
package com.brarano.hn.dgv.bean;

public class Unit {
	public String unitid;// 汽车ID
	public String callLetter; //主机(呼号)
	/**
	 * Only 0 and 1 are described. Nothing here rejects other values.
	 */
	public int isStopserver;//是否停用车辆信息0不停用，1停用
	public String edittime;//信息更新时间
	public String isOnline; //是否上线下线
	public long isLogin ;//实时监控标识
	
	public String getUnitid() {
		return unitid;
	}
	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}
	public String getCallLetter() {
		return callLetter;
	}
	public void setCallLetter(String callLetter) {
		this.callLetter = callLetter;
	}
	
	public int getIsStopserver() {
		return isStopserver;
	}
	public void setIsStopserver(int isStopserver) {
		this.isStopserver = isStopserver;
	}
	public String getEdittime() {
		return edittime;
	}
	public void setEdittime(String edittime) {
		this.edittime = edittime;
	}
	public String getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
	public long getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(long isLogin) {
		this.isLogin = isLogin;
	}
}
