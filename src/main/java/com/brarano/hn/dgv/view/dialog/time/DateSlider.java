/*
 * Keeps the time in mTime, its own copy: the row buttons change it through Calendar.add,
 * updateTexts redraws the title and the row texts, and OK hands the listener a further copy.
 * Subclasses add rows by calling bindStep in onCreate after super and by extending updateTexts.
 * Because mTime outlives dismiss, reopening the same dialog starts from the last change, even one
 * that was cancelled.
 */
package com.brarano.hn.dgv.view.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarano.hn.dgv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker dialog. The chosen time is shown in the title line; each row of the main layout
 * has a "-" button, the field's value and a "+" button. "确定" hands the time to the listener and
 * closes, "取消" only closes. The time picked stays for the next show().
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected OnDateSetListener onDateSetListener;
	protected Calendar mTime;

	/**
	 * Works on a copy, so the caller's calendar is never changed.
	 */
	public DateSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context);
		this.onDateSetListener = l;
		if (initialTime != null) {
			mTime = (Calendar) initialTime.clone();
		} else {
			mTime = Calendar.getInstance();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dateslider);
		findViewById(R.id.dateSliderOkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDateSetListener != null) {
					// A fresh clone, so a listener that keeps this calendar is not affected by
					// later +/- clicks.
					onDateSetListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
				}
				dismiss();
			}
		});
		findViewById(R.id.dateSliderCancelButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only the date row is wired here; its step of one day carries into the month and year
		// through Calendar.add, so 31 January plus one gives 1 February.
		bindStep(R.id.textSelector1, Calendar.DAY_OF_MONTH, 1);
		updateTexts();
	}

	/**
	 * Shows the row of the given value text and makes its first child subtract step from the
	 * calendar field and its last child add it.
	 */
	protected void bindStep(int textId, final int field, final int step) {
		// The row is the value text's parent, and its first and last children act as minus and
		// plus, so the layout must keep those buttons at the two ends.
		ViewGroup row = (ViewGroup) findViewById(textId).getParent();
		row.setVisibility(View.VISIBLE);
		row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTime.add(field, -step);
				updateTexts();
			}
		});
		row.getChildAt(row.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTime.add(field, step);
				updateTexts();
			}
		});
	}

	/**
	 * The title always shows minutes, whichever rows are visible.
	 */
	protected void updateTexts() {
		setText(R.id.dateSliderTitleText, "yyyy-MM-dd HH:mm");
		setText(R.id.textSelector1, "yyyy-MM-dd");
	}

	protected void setText(int textId, String pattern) {
		((TextView) findViewById(textId)).setText(
				new SimpleDateFormat(pattern).format(mTime.getTime()));
	}
}
