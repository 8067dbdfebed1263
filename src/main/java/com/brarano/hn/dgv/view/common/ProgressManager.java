/*
 * Keeps one process-wide WaitDialog in a static field, shown by showProgress and closed by
 * closeProgress. Pressing back while it is up marks every pooled SysModel connection as not
 * running, except those of the history-step type, and dismisses the dialog. A back dismissal
 * leaves the field set, so afterwards isProgressShowing is false because the dialog is no longer
 * showing. closeProgress returns true only when it actually dismissed a showing dialog, and it
 * clears the field.
 */
package com.brarano.hn.dgv.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.constant.SysConst;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.NetworkConnectThread;
import com.brarano.hn.dgv.view.dialog.WaitDialog;

public class ProgressManager {
	
	private static WaitDialog mProgress = null;
	
	public static void showProgress(final Context context, String message){
        // Each call builds a new dialog and overwrites the static reference.
        mProgress = new WaitDialog(context, R.style.waitingDialogStyle);  
        mProgress.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						// stop every pending connection except history page requests
						for (int i=0; i<SysModel.getConnectionPool().size(); i++) {
							if (SysModel.getConnectionPool().get(i).getConnectType() != SysConst.CAR_HISTROTY_STEP_ACTION) {
								SysModel.getConnectionPool().get(i).isRunning = false;
							}
						}
					} catch (Exception e) {}
					dialog.dismiss();
					return true;
				}
				return false;
			}
        });
        mProgress.setMessage(message);  
        mProgress.show(); 
	}
	
	public static void changeProgressShowMessage(String message) {
		// The message changes only on a dialog that is currently showing; otherwise the call does
		// nothing.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.changeMessage(message);
		}
	}
	
	public static boolean isProgressShowing() {
		return mProgress != null && mProgress.isShowing();
	}
	
	public static boolean closeProgress(){
		if(null != mProgress && mProgress.isShowing()){
			mProgress.dismiss(); 
			mProgress = null;
			return true;
		}
		return false;
	}
}
