/*
 * Builds the search box from comboboxlayout merged into this horizontal LinearLayout and wires the
 * button to pass its text to the ISearch given through setParent. Until setParent is called,
 * clicks do nothing.
 */
package com.brarano.hn.dgv.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.service.ISearch;

/**
 * Search box of the car list: a plate text field and a search button. The button hands the
 * trimmed text to the ISearch parent; an empty text sends nothing.
 */
public class ComboBox extends LinearLayout {

	private EditText searchEdit;
	private Button searchBtn;
	private ISearch parent = null;

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// attachToRoot true places the layout's views under this view, so the findViewById calls
		// below find them here.
		LayoutInflater.from(context).inflate(R.layout.comboboxlayout, this, true);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = searchEdit.getText().toString().trim();
				if (text.length() > 0 && parent != null) {
					parent.search(text);
				}
			}
		});
	}

	public void setParent(ISearch parent) {
		this.parent = parent;
	}
}
