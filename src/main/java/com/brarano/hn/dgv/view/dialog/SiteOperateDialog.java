/*
 * One-row action menu dialog for a map site. onCreate builds the row data, binds it to the list
 * through a SimpleAdapter and sizes the window to wrap its content. Tapping a row dismisses the
 * dialog and then passes the row position to the IListDialog given to the three-argument
 * constructor. With the single-argument constructor no parent is set, so a tap only closes the
 * dialog.
 */
package com.brarano.hn.dgv.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.service.IListDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SiteOperateDialog  extends BaseDialog{

	private static String IMAGE = "itemImage";
	private static String TOP_TXT = "topTxt";
	private static String BOTTOM_TEXT = "bottomTxt";

	private ArrayList<HashMap<String, Object>> showList;  
	private SimpleAdapter adapter;
	public int width = 240;
	public int height = 300;
	private ListView list = null;
	private IListDialog parent = null;

	public SiteOperateDialog(Context context, int themeId, IListDialog parent) {
		super(context, themeId);
		this.parent = parent;
	}

	public SiteOperateDialog(Context context) {
		super(context);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
		setContentView(R.layout.map_complex_list_dialog);
		list = (ListView)this.findViewById(R.id.listView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						
				chooseRow(position);
			}

		});
		// The data list must exist before the adapter is built from it, and the adapter before it
		// is attached to the list.
		settingListDataMap();
		settingAdapter();
		list.setAdapter(adapter);
		getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
		/**
		 * The dialog is dismissed before the callback runs, so the handler works with the dialog
		 * already closed.
		 */
		private void chooseRow(int position) {
			dismiss();
			if (null != this.parent) {
				this.parent.listItemClickHandler(position);
			}
		}
		
		/**
		 * Only one row is added, so the position forwarded on click is always 0.
		 */
		private void settingListDataMap() {
			showList = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> remoteMap = new HashMap<String, Object>();
			remoteMap.put(IMAGE, R.drawable.map_site_guide);
			remoteMap.put(TOP_TXT, "带我去");
			remoteMap.put(BOTTOM_TEXT, "当前位置到该地的路线");
			this.showList.add(remoteMap);

		}
		

		/**
		 * Keys and view ids pair up by index: image to itemImage, top text to itemTopTxt, bottom
		 * text to itemBottomTxt.
		 */
		private void settingAdapter() {
			adapter = new SimpleAdapter(getContext(),
					showList,
					R.layout.map_complex_list_item,
					new String[] { IMAGE, TOP_TXT, BOTTOM_TEXT },
					new int[] { R.id.itemImage, R.id.itemTopTxt, R.id.itemBottomTxt });
		}

}
