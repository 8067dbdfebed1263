/* Stand-in for the Baidu map SDK class Marker (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private Bundle extraInfo;
	private final int zIndex;
	private final boolean draggable;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		title = o.title;
		extraInfo = o.extraInfo;
		zIndex = o.zIndex;
		draggable = o.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
