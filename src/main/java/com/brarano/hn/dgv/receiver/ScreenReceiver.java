/*
 * Keeps the screen state in the static wasScreenOn flag, which other code reads without a
 * reference to this receiver; the flag starts true and only screen-off and screen-on broadcasts
 * change it.
 */
package com.brarano.hn.dgv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记录屏幕是否亮着
 */
public class ScreenReceiver extends BroadcastReceiver {
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
