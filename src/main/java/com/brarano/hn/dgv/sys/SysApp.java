/*
 * Application subclass that stores itself in the static sysApp field and initializes the Baidu map
 * SDK with the application context when the process starts. It keeps lists of activities and
 * services. It can also build a Baidu LocationClient whose listener forwards each location's
 * address string to locationParent.
 */
package com.brarano.hn.dgv.sys;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.brarano.hn.dgv.service.ILocationClient;

import java.util.ArrayList;
import java.util.List;

public class SysApp extends Application {
	public LocationClient mLocationClient = null;
	public ILocationClient locationParent;
	public static SysApp sysApp;
	public List<Activity> activityList = new ArrayList<Activity>();
	public List<Service> serviceList = new ArrayList<Service>();

	@Override
	public void onCreate() {
		// Assigned first in onCreate, so sysApp is available once the application object exists;
		// quite depends on it.
		sysApp = this;
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static void quite(){
		sysApp.onTerminate();
	}

	private void createLocationClient() {
		mLocationClient = new LocationClient(this);
		mLocationClient
				.registerNotifyLocationListener(new CustomReceiveListenner());

	}

	private class CustomReceiveListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// locationParent must be set before any location arrives, because the listener calls
			// it without checking.
			locationParent.getCurrentCityResultArrive(location.getAddrStr());
		}
	}
}
