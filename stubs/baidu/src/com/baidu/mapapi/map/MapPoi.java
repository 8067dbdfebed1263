/* Stand-in for the Baidu map SDK class MapPoi (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

/** A point of interest tapped on the map; the stand-in has none to tap. */
public final class MapPoi {
	MapPoi() {
	}
}
