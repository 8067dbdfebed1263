/*
 * Holds one GPS report for a vehicle and turns it into map coordinates, an online verdict and
 * display text. The time setters pass their input through CommonTool.cutMiniseconde before storing
 * it. getBaiduGeoPoint converts the raw lat and lon on every call. isRealOnline parses gpstime
 * against the current clock, and toRealOneCarString builds the info text, which also depends on
 * the global SysModel.iExperience flag.
 */
package com.brarano.hn.dgv.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.tool.CommonTool;

import java.util.Date;

public class GPSINFO {

	private String gpstime;// gps时间
	private String ref_position;// 位置信息
	private String stamp;// 插入数据库时间
	private String state;// 行驶状态
	private String temperature;// 温度
	private String numberplate;// 车牌号
	private String oilstatus;// 油路
	private String direct;// 类型
	/**
	 * Only the setter writes this field; getBaiduGeoPoint ignores it and recomputes the point from
	 * lat and lon.
	 */
	private LatLng baiduGeoPoint; // 百度坐标
	private double lon;// 经度
	private double lat;// 纬度
	private double course;// 航向
	private int speed;// 速度
	private String callLetter;// 呼号
	private String gpsip;// 报警IP
	private long gpsport;// 端口
	private long isLogon;// 实时监控模式

	public void setBaiduGeoPoint(LatLng baiduGeoPoint) {
		this.baiduGeoPoint = baiduGeoPoint;
	}

	public long getIsLogon() {
		return isLogon;
	}

	public void setIsLogon(long isLogon) {
		this.isLogon = isLogon;
	}

	public long getGpsport() {
		return gpsport;
	}

	public void setGpsport(long gpsport) {
		this.gpsport = gpsport;
	}

	public String getGpsip() {
		return gpsip;
	}

	public void setGpsip(String gpsip) {
		this.gpsip = gpsip;
	}

	public String getCallLetter() {
		return callLetter;
	}

	public void setCallLetter(String callLetter) {
		this.callLetter = callLetter;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getCourse() {
		return course;
	}

	public void setCourse(double course) {
		this.course = course;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		// Stores the result of cutMiniseconde, not the raw input, so isRealOnline later parses
		// this processed form.
		this.gpstime = CommonTool.cutMiniseconde(gpstime);
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = CommonTool.cutMiniseconde(stamp);
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRef_position() {
		return ref_position;
	}

	public void setRef_position(String ref_position) {
		this.ref_position = ref_position;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getNumberplate() {
		return numberplate;
	}

	public void setNumberplate(String numberplate) {
		this.numberplate = numberplate;
	}

	public String getOilstatus() {
		return oilstatus;
	}

	public void setOilstatus(String oilstatus) {
		this.oilstatus = oilstatus;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public LatLng getBaiduGeoPoint() {
		// LatLng takes latitude first. The point is converted from GPS coordinates to Baidu's
		// system on each call, so changing lat or lon changes the next result.
		LatLng sourceLatLng = new LatLng(lat, lon);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	/**
	 * 根据报告时间与当前时间对比判断实时上线还是离线。相差20分算离线<br />
	 * 返回true 在线；返回false 不在线。
	 */
	public boolean isRealOnline() {
		try {
			Date dateNow = new Date();
			Date dateGPS = CommonTool.convertStr2Date(this.getGpstime());
			// Integer division truncates toward zero. A report 19 min 59 s old gives 19 and counts
			// as online, exactly 20 min gives 20 and counts as offline, and a time in the future
			// gives a negative value and counts as online.
			long betweenInMins = (dateNow.getTime() - dateGPS.getTime()) / (1000 * 60);
			if (betweenInMins < 20) {
				return true;
			}
		} catch (Exception e) {

		}
		// Reached when the gap is 20 minutes or more, or when parsing the time threw, for example
		// on a null or malformed gpstime.
		return false;
	}

	/**
	 * 显示实时数据时候用，"null" 文字会被去掉
	 */
	public String toRealOneCarString(boolean showCarLicense) {
		StringBuilder sb = new StringBuilder();
		if (showCarLicense) {
			sb.append("\n车牌号:" + this.getNumberplate());
		}
		if (this.getRef_position() != null) {
			sb.append("\n位置信息:" + this.getRef_position());
		}
		sb.append("\n行驶速度:" + this.getSpeed() + "KM/H");
		// When SysModel.iExperience is set, a fixed stopped-and-armed status is shown instead of
		// the real state.
		if (SysModel.iExperience) {
			sb.append("\n车辆状态:车辆熄火,已设防");
		} else {
			sb.append("\n车辆状态:" + this.getState());
		}
		// Only the value 1 shows monitoring as on; 0 or any other value shows it as off.
		if (this.getIsLogon() == 1) {
			sb.append("\n实时监控模式:开");
		} else {
			sb.append("\n实时监控模式:关");
		}
		sb.append("\n报告时间:" + this.getGpstime());
		// Removes every "null" substring. This covers null fields concatenated above, such as a
		// missing plate or state, but it would also remove those letters from real text.
		return sb.toString().replace("null", "");
	}
}
