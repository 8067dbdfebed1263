/*
 * Shows a long toast confirming receipt whenever a broadcast it is registered for arrives, and
 * ignores the intent's contents.
 */
package com.brarano.hn.dgv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SGBroadCastreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "成功接收广播", Toast.LENGTH_LONG).show();
	}
}
