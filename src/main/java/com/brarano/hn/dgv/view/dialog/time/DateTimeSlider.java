/*
 * Extends DateSlider by aligning the start to a quarter hour, wiring the hour row in steps of 1
 * and the minute row in steps of MINUTEINTERVAL after the base date row, and adding hour and
 * minute texts to each redraw.
 */
package com.brarano.hn.dgv.view.dialog.time;

import android.content.Context;
import android.os.Bundle;

import com.brarano.hn.dgv.R;

import java.util.Calendar;

/**
 * DateSlider with hour and minute rows. Minutes move in steps of MINUTEINTERVAL.
 */
public class DateTimeSlider extends DateSlider {

	public static final int MINUTEINTERVAL = 15;

	/**
	 * The initial minute is rounded down to a multiple of MINUTEINTERVAL and the seconds are
	 * cleared, so 10:37:20 starts as 10:30:00.
	 */
	public DateTimeSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context, l, initialTime);
		int minute = mTime.get(Calendar.MINUTE);
		mTime.set(Calendar.MINUTE, (minute / MINUTEINTERVAL) * MINUTEINTERVAL);
		mTime.set(Calendar.SECOND, 0);
		mTime.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindStep(R.id.textSelector2, Calendar.HOUR_OF_DAY, 1);
		// Stepping by 15 from an aligned minute stays aligned: 45 plus 15 carries into the next
		// hour at 00.
		bindStep(R.id.textSelector3, Calendar.MINUTE, MINUTEINTERVAL);
	}

	@Override
	protected void updateTexts() {
		super.updateTexts();
		setText(R.id.textSelector2, "HH'时'");
		setText(R.id.textSelector3, "mm'分'");
	}
}
