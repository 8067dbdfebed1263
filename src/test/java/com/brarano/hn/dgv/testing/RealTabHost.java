package com.brarano.hn.dgv.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Pass-through shadow: the real TabHost runs, so MainActivity's tabs start their activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
