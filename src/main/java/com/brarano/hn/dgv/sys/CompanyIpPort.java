/*
 * Holds the selected company's URL, web-service URL and name in static fields with plain getters
 * and setters, so one set of values is shared app-wide. Each value is null until its setter is
 * called.
 */
package com.brarano.hn.dgv.sys;

public class CompanyIpPort {

	private static String companyUrl;
	private static String companyUrl_ws;
	private static String companyName;
	
	public static String getCompanyUrl() {
		return companyUrl;
	}
	public static void setCompanyUrl(String companyUrl) {
		CompanyIpPort.companyUrl = companyUrl;
	}
	public static String getCompanyUrl_ws() {
		return companyUrl_ws;
	}
	public static void setCompanyUrl_ws(String companyUrl_ws) {
		CompanyIpPort.companyUrl_ws = companyUrl_ws;
	}
	public static String getCompanyName() {
		return companyName;
	}
	public static void setCompanyName(String companyName) {
		CompanyIpPort.companyName = companyName;
	}
	
	
}
