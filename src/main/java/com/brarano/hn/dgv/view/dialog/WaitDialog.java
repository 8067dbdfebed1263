/*
 * Keeps the message in a field so that it survives until onCreate, which inflates
 * common_wait_dialog and displays it; after that, setMessage and changeMessage update the text
 * view directly, changeMessage simply calling setMessage.
 */
package com.brarano.hn.dgv.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brarano.hn.dgv.R;

/**
 * Spinner with a line of text. setMessage is meant for before show(), changeMessage for while
 * the dialog is on screen.
 */
public class WaitDialog extends BaseDialog {

	private String message;
	private TextView messageView;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_wait_dialog);
		messageView = (TextView) findViewById(R.id.waitMessage);
		messageView.setText(message);
	}

	/**
	 * Kept until the layout is created on the first show().
	 */
	public void setMessage(String message) {
		this.message = message;
		// messageView is null before the first show(), so only the field changes then.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void changeMessage(String message) {
		setMessage(message);
	}
}
