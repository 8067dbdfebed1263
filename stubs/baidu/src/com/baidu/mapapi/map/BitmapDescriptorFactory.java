/* Stand-in for the Baidu map SDK class BitmapDescriptorFactory (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap, null);
	}

	public static BitmapDescriptor fromView(View view) {
		// The SDK draws the view into a bitmap, but this stub does not.
		return new BitmapDescriptor(0, null, view);
	}
}
