/*
 * Finishes every activity registered in SysApp's list, empties the list, then finishes the given
 * activity even if it was never registered.
 */
package com.brarano.hn.dgv.sys;

import android.app.Activity;

/**
 * 退出系统: 结束所有登记过的界面
 */
public class SysManager {

	public static void quitSys(Activity activity) {
		for (Activity a : SysApp.sysApp.activityList) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		SysApp.sysApp.activityList.clear();
		activity.finish();
	}
}
