/*
 * Pairs a company name with a single string holding its IP and port, filled either by the
 * two-argument constructor or by setters, with no parsing or checks.
 */
package com.brarano.hn.dgv.bean;

public class CompanyIPPORT {
	public CompanyIPPORT() {
	}

	public CompanyIPPORT(String comName, String ipport) {
		this.comName = comName;
		this.ipport = ipport;
	}

	/**
	 * 公司名
	 */
	private String comName;
	/**
	 * ip和端口
	 */
	private String ipport;

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getIpport() {
		return ipport;
	}

	public void setIpport(String ipport) {
		this.ipport = ipport;
	}

}
