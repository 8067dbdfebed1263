/* Stand-in for the Baidu map SDK class BitmapDescriptor (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/** An image for the map: a drawable resource id, a Bitmap, or a View kept as it is (not rendered). */
public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;
	private final View view;

	BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.view = view;
	}
}
