/*
 * Looks up the installed package for the context's own package name and returns its versionName;
 * flags 0 asks for no extra package details.
 */
package com.brarano.hn.dgv.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 软件信息
 */
public class SysInfoTool {

	/**
	 * 版本名称, 取不到时返回空串
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
