/*
 * Holds the paging numbers of one page of history track points: current page number, total rows,
 * page count and page size, each stored as given with no check between them.
 */
package com.brarano.hn.dgv.bean;

/**
 * 历史轨迹的一页分页信息
 */
public class GPSPage {
	private int curPageNo;
	private int rowsCount;
	private int pageCount;
	private int pageSize;

	public int getCurPageNo() {
		return curPageNo;
	}

	public void setCurPageNo(int curPageNo) {
		this.curPageNo = curPageNo;
	}

	public void setRowsCount(int rowsCount) {
		this.rowsCount = rowsCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
