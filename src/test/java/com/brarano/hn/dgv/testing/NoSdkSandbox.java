/*
 * A Robolectric shadow that answers false to every sandbox-activity check, so activities the tab
 * host starts are treated as ordinary ones.
 */
package com.brarano.hn.dgv.testing;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tab children are started through LocalActivityManager; no SDK sandbox check applies here. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
		return false;
	}
}
