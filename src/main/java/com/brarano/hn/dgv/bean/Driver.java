/*
 * Holds a driver's id and name in public fields that the two setters fill.
 */
package com.brarano.hn.dgv.bean;

/**
 * 司机
 */
public class Driver {
	public String driverID;
	public String driverName;

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
}
