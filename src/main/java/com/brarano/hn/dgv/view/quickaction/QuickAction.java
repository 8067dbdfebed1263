/*
 * Inflates popup_vertical once and wraps it in a PopupWindow; addActionItem inflates a row per
 * item into the tracks container and wires its click, and show drops the window below an anchor.
 * The position and id given to the listener are fixed when the item is added, and an item click
 * always closes the window, which then calls the dismiss listener. Any orientation other than 0
 * gives a vertical list.
 */
package com.brarano.hn.dgv.view.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarano.hn.dgv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu of ActionItems shown below an anchor view. The items sit in the "tracks" container
 * in the order they were added, side by side (orientation 0) or one under another (1).
 * Clicking an item reports it to the listener and closes the popup.
 */
public class QuickAction {

	private static final int HORIZONTAL = 0;

	private Context context;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	private int mAnimStyle = 0;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.popup_vertical, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);
		mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside and the Back key close the popup.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		// As a focusable window, the popup takes input away from the activity while it is shown.
		mWindow.setFocusable(true);
		// This PopupWindow listener is set once and forwards to whichever OnDismissListener is set
		// at that moment, so setOnDismissListener works before or after show.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem action) {
		// The position is the list size before adding, so the first item gets 0 and the second 1,
		// matching getActionItem.
		final int pos = actionItems.size();
		final int actionId = action.getActionId();
		actionItems.add(action);

		// Inflating with mTrack as parent but not attached gives the row the track's layout
		// parameters before addView.
		View item = LayoutInflater.from(context).inflate(R.layout.action_item_vertical, mTrack, false);
		ImageView icon = (ImageView) item.findViewById(R.id.iv_icon);
		TextView title = (TextView) item.findViewById(R.id.tv_title);
		if (action.getIcon() != null) {
			icon.setImageDrawable(action.getIcon());
		} else {
			icon.setVisibility(View.GONE);
		}
		title.setText(action.getTitle());
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Dismisses after the listener has returned, and also when no listener is set.
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Takes effect at the next show(): 0 keeps PopupWindow's default animation, any other value
	 * uses the platform's dialog (fade and zoom) animation.
	 */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void show(View anchor) {
		// -1 is the value with which PopupWindow keeps its own default animation.
		mWindow.setAnimationStyle(mAnimStyle == 0 ? -1 : android.R.style.Animation_Dialog);
		mWindow.showAsDropDown(anchor);
	}
}
