/*
 * Collects feedback text, refuses it when blank and passes it with the server_center_phone string
 * to FeedbackAction; the int that call returns decides which toast appears. The Back key is taken
 * over in onKeyDown.
 */
package com.brarano.hn.dgv.view.activity.sub.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.view.BaseActivity;
import com.brarano.hn.dgv.view.activity.MainActivity;
import com.brarano.hn.dgv.view.common.ToastManager;

/**
 * Feedback screen: a text field and a send button. The text goes to the service centre number
 * through FeedbackAction.
 */
public class FeedbackActivity extends BaseActivity {

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_feedback);
		contentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * An empty text is refused. 0 from FeedbackAction means sent, and the field is cleared.
	 */
	private void send() {
		// Trimming makes a text of only spaces count as empty.
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			ToastManager.showToastInShort(this, "请输入反馈内容");
			return;
		}
		// The result comes back as the call's return value, so the click handler waits for it
		// before showing a toast.
		int result = new FeedbackAction(this).sendFeedbackMessage(content,
				getString(R.string.server_center_phone));
		if (result == 0) {
			contentEdit.setText("");
			ToastManager.showToastInShort(this, "反馈发送成功，谢谢！");
		} else {
			ToastManager.showToastInShort(this, "反馈发送失败，请稍后再试");
		}
	}

	/**
	 * Back opens MainActivity and finishes this screen, as the help and settings screen does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			// Returning true consumes Back, so the default finish-and-return is skipped.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
