/*
 * Sets a static flag when a broadcast it is registered for arrives, so other code can poll
 * isPrepared; this class only ever sets the flag to true.
 */
package com.brarano.hn.dgv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XMLPreparedReceiver extends BroadcastReceiver {
	public static boolean isPrepared = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("XML已更新完毕");
		isPrepared = true;
	}
}
