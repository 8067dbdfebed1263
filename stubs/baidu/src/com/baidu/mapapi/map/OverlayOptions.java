/* Stand-in for the Baidu map SDK class OverlayOptions (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay takes; each kind makes its own Overlay. */
public abstract class OverlayOptions {
	OverlayOptions() {
	}

	abstract Overlay newOverlay();
}
