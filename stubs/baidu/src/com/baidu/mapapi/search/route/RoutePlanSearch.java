/* Stand-in for the Baidu map SDK class RoutePlanSearch (no registry serves the SDK), written for this project.
 * There is no routing service: drivingSearch answers with one straight step from start to end, with
 * its length by the haversine formula, delivered later on the main thread like a reply. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Replies still on their way after this reach no one. */
	public void destroy() {
		listener = null;
	}

	/** e.g. "从(22.55612,114.12655)直行至(22.56012,114.13055)，约605米"; RESULT_NOT_FOUND without both points. */
	public void drivingSearch(DrivingRoutePlanOption option) {
		LatLng a = option.from != null ? option.from.location : null;
		LatLng b = option.to != null ? option.to.location : null;
		final DrivingRouteResult result;
		// When both points are present, this stub always answers NO_ERROR, even for identical
		// points, where the SDK can answer ST_EN_TOO_NEAR.
		if (a == null || b == null) {
			result = new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND,
					Collections.<DrivingRouteLine>emptyList());
		} else {
			String text = String.format(Locale.US, "从(%.5f,%.5f)直行至(%.5f,%.5f)，约%d米",
					a.latitude, a.longitude, b.latitude, b.longitude, Math.round(metres(a, b)));
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			steps.add(new DrivingRouteLine.DrivingStep(new RouteNode(a), new RouteNode(b), text));
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(steps));
			result = new DrivingRouteResult(ERRORNO.NO_ERROR, lines);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	/** Great-circle distance (haversine, mean earth radius 6371 km). */
	private static double metres(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
