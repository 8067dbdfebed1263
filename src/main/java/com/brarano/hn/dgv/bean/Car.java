/*
 * Holds one vehicle record: registration, make, owner, company and last-position fields, plus the
 * linked Unit, a Driver list and the latest GPSINFO, all reached through public fields or plain
 * getters and setters. It implements Parcelable, but writeToParcel and the Parcel constructor
 * carry only the plate license across, as a one-element string array. A Car rebuilt from a Parcel
 * therefore has every other field null or zero, and the caller must fill those in again if they
 * are needed.
 */
package com.brarano.hn.dgv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 车
 */
public class Car implements Parcelable {
	public String groupId;// 车和群组的关联表ID，是车和群组信息的中间表，这里表也是这个意思
	public String carID;// unit表的汽车ID
	public String carPlateLicense;// 车牌号机构名称
	public String carTelephone;
	public String carMark;// 厂牌
	public String carSerie;// 车系列
	public String carEnginNumber;// 车架号
	public String carColor;
	public String carUtilisation;
	public String carUserName;
	public String carUserTel;
	public String carInitMile;
	public String carCampany;
	public String carLastPositionRef;
	public LatLng carLastGeoPoint;
	/**
	 * isDeleted and isDelected are separate fields with their own accessors, so setting one leaves
	 * the other unchanged.
	 */
	public int isDeleted;
	public int isDelected;
	public int isStopserver;
	public String edittime;
	public Unit unit;
	public ArrayList<Driver> drivers;
	public GPSINFO lastGPSInfo;

	public GPSINFO getLastGPSInfo() {
		return lastGPSInfo;
	}

	public void setLastGPSInfo(GPSINFO lastGPSInfo) {
		this.lastGPSInfo = lastGPSInfo;
	}

	public int getIsDelected() {
		return isDelected;
	}

	public void setIsDelected(int isDelected) {
		this.isDelected = isDelected;
	}

	public ArrayList<Driver> getDrivers() {
		return drivers;
	}

	public void setDrivers(ArrayList<Driver> drivers) {
		this.drivers = drivers;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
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

	public String getCarTelephone() {
		return carTelephone;
	}

	public void setCarTelephone(String carTelephone) {
		this.carTelephone = carTelephone;
	}

	/**
	 * The array is pre-sized to one element because Parcel.readStringArray fills a given array and
	 * throws if the length written differs. writeToParcel writes exactly one string, so both sides
	 * must change together.
	 */
	public Car(Parcel p) {
		String[] datas = new String[1];
		p.readStringArray(datas);
		carPlateLicense = datas[0];
	}

	/**
	 * Builds an empty Car whose fields are filled afterwards through the setters or public fields.
	 */
	public Car() {
		super();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCarPlateLicense() {
		return carPlateLicense;
	}

	public void setCarPlateLicense(String carPlateLicense) {
		this.carPlateLicense = carPlateLicense;
	}

	public String getCarEnginNumber() {
		return carEnginNumber;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getCarLastPositionRef() {
		return carLastPositionRef;
	}

	public void setCarLastPositionRef(String carLastPositionRef) {
		this.carLastPositionRef = carLastPositionRef;
	}

	public LatLng getCarLastGeoPoint() {
		return carLastGeoPoint;
	}

	public void setCarLastGeoPoint(LatLng carLastGeoPoint) {
		this.carLastGeoPoint = carLastGeoPoint;
	}

	public void setCarEnginNumber(String carEnginNumber) {
		this.carEnginNumber = carEnginNumber;
	}

	public String getCarMark() {
		return carMark;
	}

	public void setCarMark(String carMark) {
		this.carMark = carMark;
	}

	public String getCarSerie() {
		return carSerie;
	}

	public void setCarSerie(String carSerie) {
		this.carSerie = carSerie;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarUtilisation() {
		return carUtilisation;
	}

	public void setCarUtilisation(String carUtilisation) {
		this.carUtilisation = carUtilisation;
	}

	public String getCarInitMile() {
		return carInitMile;
	}

	public void setCarInitMile(String carInitMile) {
		this.carInitMile = carInitMile;
	}

	public String getCarCampany() {
		return carCampany;
	}

	public void setCarCampany(String carCampany) {
		this.carCampany = carCampany;
	}

	public String getCarUserName() {
		return carUserName;
	}

	public void setCarUserName(String carUserName) {
		this.carUserName = carUserName;
	}

	public String getCarUserTel() {
		return carUserTel;
	}

	public void setCarUserTel(String carUserTel) {
		this.carUserTel = carUserTel;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The element count and order here must match what the Parcel constructor reads; only the
		// plate license is sent.
		dest.writeStringArray(new String[] { this.getCarPlateLicense() });
	}

	/**
	 * Parcelable requires this static CREATOR. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array whose slots are all null.
	 */
	public static final Parcelable.Creator<Car> CREATOR = new Creator<Car>() {
		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}

		@Override
		public Car createFromParcel(Parcel in) {
			return new Car(in);
		}
	};

}
