package com.brarano.hn.dgv.testing;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Pass-through shadow for TabActivity: the real getTabHost() is used. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealParentActivity {
}
