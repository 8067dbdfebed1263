/* Stand-in for the Baidu map SDK class InfoWindow (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A bubble at a point, drawn from a BitmapDescriptor or a View, lifted by yOffset pixels. */
public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor bitmapDescriptor;
	private final View view;
	private final LatLng position;
	private final int yOffset;
	private final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bitmapDescriptor;
		this.view = null;
		this.position = position;
		this.yOffset = yOffset;
		// The click listener is kept but never called in this stub.
		this.listener = listener;
	}

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.bitmapDescriptor = null;
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = null;
	}
}
