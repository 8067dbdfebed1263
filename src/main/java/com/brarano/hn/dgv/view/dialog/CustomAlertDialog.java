/*
 * Builder collects the title, the hint and the button texts with their listeners through chained
 * setters, and create inflates common_alert_dialog into a new CustomAlertDialog themed with
 * dialogStyle. Each button's click is forwarded to its DialogInterface listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE. No button dismisses the dialog by itself, so a listener
 * must call dismiss to close it.
 */
package com.brarano.hn.dgv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarano.hn.dgv.R;

/**
 * Dialog with a title, a text field showing the hint message and optional positive and negative
 * buttons. Builder assembles it.
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String hitMessage;
		private String positiveButtonText;
		private String negativeButtonText;

		/**
		 * The click handlers read these fields when a button is clicked, so replacing a listener
		 * after create changes what an already built dialog calls.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Shown as the hint of the empty text field.
		 */
		public Builder setHitMessage(String message) {
			this.hitMessage = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog. A null button text hides that button; a text with no
		 * listener shows a button that does nothing when clicked.
		 */
		public CustomAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Declared final so that the click handlers can pass this dialog to the listeners.
			final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.dialogStyle);
			// Inflated with a null parent, so the inflater does not apply the root's layout
			// parameters.
			View layout = inflater.inflate(R.layout.common_alert_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((EditText) layout.findViewById(R.id.message)).setHint(hitMessage);

			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			if (positiveButtonText != null) {
				positive.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					positive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				positive.setVisibility(View.GONE);
			}
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negative.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					negative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				negative.setVisibility(View.GONE);
			}
			// The content is set here rather than in onCreate, so the dialog is complete as soon
			// as create returns.
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
