/* Stand-in for the Baidu map SDK class MapStatus (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map looks: centre and zoom level. */
public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
