/*
 * Only forwards the two Dialog constructors, with or without a theme resource, so app dialogs such
 * as WaitDialog share one parent type.
 */
package com.brarano.hn.dgv.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common parent of the app's own dialogs. Subclasses set their content in onCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context) {
		super(context);
	}

}
