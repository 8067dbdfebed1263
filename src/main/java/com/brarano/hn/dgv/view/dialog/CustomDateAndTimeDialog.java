/*
 * Dialog for choosing a query time range, assembled by the nested Builder. The Builder sizes
 * itself from the screen size in SysModel, then create() inflates the layout, fills in the title,
 * icon, day-limit tip and the from/to fields, and adapts view clicks into
 * DialogInterface.OnClickListener callbacks that receive the dialog and a button code. The from
 * and to TextViews exist only after create(), so setFromText and setToText must be called after
 * it. The dialog consumes back and home key presses, so it closes only through its own buttons or
 * through code.
 */
package com.brarano.hn.dgv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.model.SysModel;

public class CustomDateAndTimeDialog extends Dialog {
	public static final int BUTTONFROM = 1;
	public static final int BUTTONTO = 1;

	public CustomDateAndTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDateAndTimeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the key, so back cannot cancel the dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_HOME){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	public CustomDateAndTimeDialog(Context context) {
		super(context);
	}

	public static class Builder {
		

		/**
		 * Public and mutable, so callers may override the computed size before create().
		 */
		public int width = 220;
		public int height = 180;
		
		private Context context;
		private String title;
		private String message;
		private String hitMessage;
		private Drawable icon;
		private String positiveButtonText;
		private String negativeButtonText;
		private String fromText;
		private String toText;
		public TextView from;
		public TextView to;
		private View contentView;

		OnClickListener positiveButtonClickListener,negativeButtonClickListener,fromButtonClickListener,toButtonClickListener;
		public Builder(Context context) {			
			this.context = context;
			// Width leaves a margin, for example 320 gives 300 and 720 gives 680; height steps by
			// screen height, so 480 gives 200 and 800 gives 400.
			if(SysModel.width<=320){
				width= SysModel.width-20;
			}else{
				width = SysModel.width-40;
			}
			if(SysModel.height<=320){
				this.height = 160;
			}else if(SysModel.height<=480){
				this.height = 200;
			}else{
				this.height = 400;
			}
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setHitMessage(String message) {
			this.hitMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

	    public Builder setIcon(int res){
	    	this.icon = this.context.getResources().getDrawable(res);
	    	return this;
	    }

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setFromTextButton(String fromText,
				OnClickListener listener) {
			this.fromText = fromText;
			this.fromButtonClickListener = listener;
			return this;
		}
		public Builder setToTextButton(String toText,
				OnClickListener listener) {
			this.toText = toText;
			this.toButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Writes straight into the view built by create(); calling it earlier reaches a null
		 * field.
		 */
		public void setToText(String Text){
			this.to.setText(Text);
		}
		public void setFromText(String Text){
			this.from.setText(Text);
		}
		public CustomDateAndTimeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDateAndTimeDialog dialog = new CustomDateAndTimeDialog(context,R.style.dialogStyle);
			View layout = inflater.inflate(R.layout.date_time_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					width, height-20));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			if(null != icon){
				((ImageView) layout.findViewById(R.id.icon)).setBackgroundDrawable(this.icon);
		    }
			TextView tipInfo = ((TextView) layout.findViewById(R.id.tipinfo));
			// Falls back to 3 days when the resource string is not a valid integer.
			int intervaleofday = 3;
			try{
				intervaleofday = Integer.parseInt(this.context.getString(R.string.intervaleofday));
			}catch(Exception e){
				
			}
			tipInfo.setText("提示:您的查询请不要超过"+intervaleofday+"天");
			this.from = (TextView)layout.findViewById(R.id.from);
			this.to = (TextView)layout.findViewById(R.id.to);

			this.from.setText(this.fromText);
			this.to.setText(this.toText);
			// The from and to fields become clickable only when a listener was supplied, and they
			// pass BUTTONFROM or BUTTONTO as the button code.
			if (this.fromButtonClickListener != null) {
				this.from.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v) {
							fromButtonClickListener.onClick(
								dialog,
								CustomDateAndTimeDialog.BUTTONFROM);
					}
				});
			}
			if (this.toButtonClickListener != null) {
				this.to.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v) {
							toButtonClickListener.onClick(
								dialog,
								CustomDateAndTimeDialog.BUTTONTO);
					}
				});
			}
			
			// A button with no text is hidden; a button with text but no listener is shown and
			// does nothing when tapped.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// A message takes priority, and a custom content view replaces the scroll area's
			// children only when no message was set; with neither, the inflated content stays as
			// it is.
			if (message != null) {
				((EditText) layout.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				((ScrollView) layout.findViewById(R.id.content)).removeAllViews();
				((ScrollView) layout.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			dialog.getWindow().setLayout(width,height);
			return dialog;
		}
		
	}

}
