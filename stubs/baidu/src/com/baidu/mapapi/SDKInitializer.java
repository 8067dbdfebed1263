/* Stand-in for the Baidu map SDK class SDKInitializer (no registry serves the SDK), written for this project. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	private SDKInitializer() {
	}

	/** Holds the context; there is no native engine to start. */
	public static void initialize(Context context) {
		// Unlike the SDK, no API key check runs.
		SDKInitializer.context = context;
	}
}
