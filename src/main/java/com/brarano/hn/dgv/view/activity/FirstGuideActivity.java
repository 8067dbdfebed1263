/*
 * Runs the one-time guide: onCreate gives the flipper and the button the same click handler,
 * onClick advances the flipper until its last child, and startUse stores in preferences that the
 * guide was seen before moving on to LoginActivity.
 */
package com.brarano.hn.dgv.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.constant.SysConst;
import com.brarano.hn.dgv.view.BaseActivity;

/**
 * Guide pages shown once, after the terms are accepted. The button, or a tap on the page, turns
 * to the next page; on the last page it reads "开始使用" and opens the login screen.
 */
public class FirstGuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewFlipper guideViewFlipper;
	private Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_guide);
		guideViewFlipper = (ViewFlipper) findViewById(R.id.guideViewFlipper);
		guideViewFlipper.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.button1);
		nextBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		// With three pages, a click on page 0 shows page 1, a click on page 1 shows page 2 and
		// relabels the button, and a click on page 2 calls startUse.
		if (guideViewFlipper.getDisplayedChild() < guideViewFlipper.getChildCount() - 1) {
			guideViewFlipper.showNext();
			if (guideViewFlipper.getDisplayedChild() == guideViewFlipper.getChildCount() - 1) {
				nextBtn.setText("开始使用");
			}
		} else {
			startUse();
		}
	}

	/**
	 * The guide is not shown again: WelcomeActivity reads FIRST_LOGIN and skips the terms once it
	 * is false.
	 */
	private void startUse() {
		SharedPreferences shareValue = getSharedPreferences(SysConst.PREFENCE_SAVE, MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before LoginActivity starts.
		shareValue.edit().putBoolean(SysConst.P_I_FIRST_LOGIN, false).commit();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back on the login screen does not
		// return here.
		finish();
	}
}
