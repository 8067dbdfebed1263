/* Stand-in for the Baidu map SDK class OnGetGeoCoderResultListener (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
