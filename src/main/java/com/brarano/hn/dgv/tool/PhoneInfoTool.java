package com.brarano.hn.dgv.tool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Static helpers for device identity and network state; each call needs a live Context or Activity
 * to reach the system services.
 */
public class PhoneInfoTool {


    /**
     * Returns the device IMEI.
     * 
     * @param context
     * @return
     */
    public static String getImei(Context context) {

        // The value comes straight from TelephonyManager, so callers must handle whatever it
        // reports, including null on devices without telephony.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns the Android release version string.
     * 
     * @param context
     * @return
     */
    public static String getMid(Context context) {
        // This is the OS release string, for example "4.4.2", not a device identifier.
        return Build.VERSION.RELEASE;
    }

    /**
     * Checks whether the mobile or Wi-Fi network is connected or connecting.
     * 
     * @param activity
     * @return
     */
    public static boolean checkConnect(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo mobileNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Devices without a given radio report no info for that network type
        NetworkInfo.State mobileNetworkState = mobileNetworkInfo != null ? mobileNetworkInfo.getState() : null;
        NetworkInfo.State wifiNetworkState = wifiNetworkInfo != null ? wifiNetworkInfo.getState() : null;
        // CONNECTING counts as connected, so true can come back before a link is usable; a null
        // state matches neither constant and counts as disconnected.
        if (mobileNetworkState == NetworkInfo.State.CONNECTED
                || mobileNetworkState == NetworkInfo.State.CONNECTING) {
            isConnected = true;
        }
        if (wifiNetworkState == NetworkInfo.State.CONNECTED
                || wifiNetworkState == NetworkInfo.State.CONNECTING) {
            isConnected = true;
        }

        return isConnected;
    }

}
