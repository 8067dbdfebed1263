package com.brarano.hn.dgv.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/** A tab's child activity answers getParent() with the TabActivity that the real framework set. */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivityGroup {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
