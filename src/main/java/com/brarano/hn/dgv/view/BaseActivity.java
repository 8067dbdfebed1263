package com.brarano.hn.dgv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.sys.SysManager;

/**
 * Base Activity that registers itself with the application.
 */
public class BaseActivity extends Activity {


    /**
     * Every subclass adds itself to the shared SysApp.sysApp.activityList; this class never
     * removes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Register this activity with the application
        SysApp.sysApp.activityList.add(this);

    }


    @Override
    public void onAttachedToWindow() {
        // The type is set before super.onAttachedToWindow() so it is already in place when the
        // window attaches. From 4.0 on a window's type can't change once it is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);// lets the activity receive the HOME key
        }
        super.onAttachedToWindow();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_HOME) {// HOME quits the application
            SysManager.quitSys(this);
            // Returning true consumes HOME, so the default handling does not run.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


}
