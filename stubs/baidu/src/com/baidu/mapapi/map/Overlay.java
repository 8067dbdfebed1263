/* Stand-in for the Baidu map SDK class Overlay (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

/** Something added to the map: a Marker, a Text or a Polyline. */
public abstract class Overlay {
	Overlay() {
	}
}
