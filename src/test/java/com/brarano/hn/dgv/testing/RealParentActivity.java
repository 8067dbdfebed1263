/*
 * Replaces Robolectric's Activity shadow so tab children see their real parent. getParent falls
 * back to the framework's mParent field when the shadow knows none. finish sends a child's finish
 * to its parent's finishFromChild. RealActivityGroup extends it to give ActivityGroup the same
 * behaviour.
 */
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
		// The shadow's own parent wins when it is set.
		return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}

	/**
	 * Robolectric looks no further than this class for an Activity's methods, so ShadowActivity's
	 * finish is kept here (else isFinishing() never turns true); a tab child hands on to its parent.
	 */
	@Implementation
	protected void finish() {
		Activity parent = (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		if (parent != null) {
			parent.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}
}
