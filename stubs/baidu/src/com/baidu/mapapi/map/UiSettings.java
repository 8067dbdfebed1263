/* Stand-in for the Baidu map SDK class UiSettings (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean compassEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
