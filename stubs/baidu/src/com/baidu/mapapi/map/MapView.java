/* Stand-in for the Baidu map SDK class MapView (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view that owns one BaiduMap. A click reaches the map's click listener at the map
 * centre, a long click its long-click listener. */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	/** Nothing to release: this view draws nothing and holds no renderer. */
	public void onDestroy() {
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		return map.click() || handled;
	}

	/** The map takes long presses itself (no context menu). */
	@Override
	public boolean performLongClick() {
		return map.longClick();
	}
}
