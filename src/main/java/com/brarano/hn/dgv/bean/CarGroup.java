/*
 * Holds one car group for the list screen: its name, the cars fetched so far and the paging and
 * display flags that the list code reads and sets. getCarList returns the group's own list object,
 * so code that adds cars to it changes this group directly.
 */
package com.brarano.hn.dgv.bean;

import java.util.ArrayList;

/**
 * 车队(分组)
 */
public class CarGroup {
	public String groupID;
	public String groupName;
	public int carNumber;// 车辆数
	public ArrayList<Car> carList = new ArrayList<Car>();
	/**
	 * Stays -1 until a first page of cars has been fetched; the car list test expects a group that
	 * was never opened to still report -1.
	 */
	public int currentCarPage = -1;// -1 还没有取过车辆
	public int totolCarPage;
	/**
	 * After a search the car list sets this to 1, and that group's row is then titled as a search
	 * result.
	 */
	public int grouptype = 0;// 0 普通分组, 1 搜索结果
	public boolean isNullGroup;
	public boolean isExpandle;// 是否展开
	public boolean isLastGpsInfoCharged;
	public boolean isUpadating;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(int carNumber) {
		this.carNumber = carNumber;
	}

	public ArrayList<Car> getCarList() {
		return carList;
	}

	public int getCurrentCarPage() {
		return currentCarPage;
	}

	public void setCurrentCarPage(int currentCarPage) {
		this.currentCarPage = currentCarPage;
	}

	public int getTotolCarPage() {
		return totolCarPage;
	}

	public void setTotolCarPage(int totolCarPage) {
		this.totolCarPage = totolCarPage;
	}

	public int getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}

	public void setUpadating(boolean isUpadating) {
		this.isUpadating = isUpadating;
	}

	public void setLastGpsInfoCharged(boolean isLastGpsInfoCharged) {
		this.isLastGpsInfoCharged = isLastGpsInfoCharged;
	}
}
