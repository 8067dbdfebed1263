package com.brarano.hn.dgv.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Pass-through shadow: the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
