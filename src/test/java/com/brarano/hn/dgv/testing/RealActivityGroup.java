package com.brarano.hn.dgv.testing;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Pass-through shadow for ActivityGroup. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealParentActivity {
}
