/* Stand-in for the Baidu location SDK class LocationClient (no registry serves the SDK), written for
 * this project. It hands on to Android's LocationManager: start() and requestLocation() read the last
 * known fix and pass it to the listeners on the main thread; with no fix known nothing is called. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			// No fix means no call to the listeners, while the Baidu SDK still calls them with a
			// location whose type reports failure.
			BDLocation location = started ? lastKnown() : null;
			if (location != null) {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void registerNotifyLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		started = true;
		mainHandler.post(deliver);
	}

	/** Asks for a fix; only while started. */
	public void requestLocation() {
		if (started) {
			mainHandler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	/** The newer of the GPS (only with setOpenGps(true)) and network providers' last fixes. */
	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = option.openGps ? last(lm, LocationManager.GPS_PROVIDER) : null;
		Location net = last(lm, LocationManager.NETWORK_PROVIDER);
		if (best == null || (net != null && net.getTime() > best.getTime())) {
			best = net;
		}
		if (best == null) {
			return null;
		}
		LatLng p = new LatLng(best.getLatitude(), best.getLongitude());
		// Any other type, gcj02 included, stays WGS-84 here, while the Baidu SDK gives GCJ-02 by
		// default.
		if ("bd09ll".equalsIgnoreCase(option.coorType)) {
			p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p).convert();
		}
		// This is the coordinates as text, not the street address the Baidu SDK can give.
		String addr = String.format(Locale.US, "%s%.5f %s%.5f", p.latitude < 0 ? "南纬" : "北纬",
				Math.abs(p.latitude), p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude));
		return new BDLocation(p.latitude, p.longitude, best.getAccuracy(),
				best.hasBearing() ? best.getBearing() : 0f, addr);
	}

	private static Location last(LocationManager lm, String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (RuntimeException e) { // no permission or no such provider
			return null;
		}
	}
}
