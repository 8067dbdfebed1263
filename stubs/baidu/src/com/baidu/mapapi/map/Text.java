/* Stand-in for the Baidu map SDK class Text (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A text label on the map, made from TextOptions. */
public final class Text extends Overlay {
	private final String text;
	private final LatLng position;
	private final int bgColor;
	private final int fontColor;
	private final int fontSize;
	private final int alignX;
	private final int alignY;

	Text(TextOptions o) {
		text = o.text;
		position = o.position;
		bgColor = o.bgColor;
		fontColor = o.fontColor;
		fontSize = o.fontSize;
		alignX = o.alignX;
		alignY = o.alignY;
	}
}
