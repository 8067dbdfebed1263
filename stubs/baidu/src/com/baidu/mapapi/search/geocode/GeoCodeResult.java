/* Stand-in for the Baidu map SDK class GeoCodeResult (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of an address -> point search; the stand-in's GeoCoder never makes one. */
public class GeoCodeResult extends SearchResult {
	/**
	 * Unlike the SDK's GeoCodeResult, this class has no getLocation.
	 */
	GeoCodeResult(ERRORNO error) {
		super(error);
	}
}
