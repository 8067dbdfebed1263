/*
 * Holds a Context and reports sending feedback as an int code; sendFeedbackMessage returns
 * SUCCESS, 0, for every input.
 */
package com.brarano.hn.dgv.view.activity.sub.feedback;

import android.content.Context;

public class FeedbackAction {
	
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	
	private Context mContext = null;
	
	public FeedbackAction(Context c) {
		this.mContext = c;
	}
	
	public int sendFeedbackMessage(String content, String to) {
		return SUCCESS;
	}
}
