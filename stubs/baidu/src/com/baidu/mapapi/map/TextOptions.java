/* Stand-in for the Baidu map SDK class TextOptions (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
	String text;
	LatLng position;
	int bgColor;
	int fontColor;
	int fontSize;
	int alignX;
	int alignY;

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions bgColor(int color) {
		this.bgColor = color;
		return this;
	}

	public TextOptions fontColor(int color) {
		this.fontColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		this.fontSize = size;
		return this;
	}

	public TextOptions align(int alignX, int alignY) {
		this.alignX = alignX;
		this.alignY = alignY;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Text(this);
	}
}
