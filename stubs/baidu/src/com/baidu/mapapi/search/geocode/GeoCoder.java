/* Stand-in for the Baidu map SDK class GeoCoder (no registry serves the SDK), written for this project.
 * There is no address service: reverseGeoCode answers from its input, with an address text made
 * from the coordinates, delivered later on the main thread like a reply from a service. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Locale;

/**
 * Unlike the SDK's GeoCoder, this stub has no geocode method for address to point, so
 * onGetGeoCodeResult is never called.
 */
public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Replies still on their way after this reach no one. */
	public void destroy() {
		listener = null;
	}

	/** Answers e.g. "北纬22.55612 东经114.12655"; RESULT_NOT_FOUND without a point. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng p = option.location;
		final ReverseGeoCodeResult result = p == null
				? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, p, String.format(Locale.US,
						"%s%.5f %s%.5f", p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
						p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude)));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
