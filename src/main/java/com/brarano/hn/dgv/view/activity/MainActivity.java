/*
 * Hosts three tabs (car list, map, help/settings) and switches them from a radio group instead of
 * the tab widgets. onCreate builds the content intents in prepareIntent, then setupIntent obtains
 * the TabHost and adds the tabs in a fixed order. onStart reselects a tab from the shared SysModel
 * state. The radio listener either switches tabs or, for the map button, launches the map as a
 * separate activity. Key handling turns HOME into an application quit and BACK into an exit
 * dialog.
 */
package com.brarano.hn.dgv.view.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.sys.SysApp;
import com.brarano.hn.dgv.sys.SysManager;
import com.brarano.hn.dgv.view.activity.sub.CarListActivity;
import com.brarano.hn.dgv.view.activity.sub.HelpAndSetManageActivity;
import com.brarano.hn.dgv.view.activity.sub.MobileMapActivity;
import com.brarano.hn.dgv.view.common.ToastManager;

/**
 * Main tab Activity hosting the car list, map and help/settings tabs.
 * 
 */
public class MainActivity extends TabActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * These tags link addTab to every setCurrentTabByTag call, and onSaveInstanceState stores one
     * of them, so renaming one must keep all uses in step.
     */
    private final static String TAB_TAG_HOME = "tab_tag_carList"; // car list tab
    private final static String TAB_TAG_MAP = "tab_tag_carSurveiller"; // map tab
    private final static String TAB_TAG_INFO = "tab_tag_helpSetting"; // help and settings tab
    private RadioGroup mainTab;
    private Intent mHomeIntent;
    /**
     * Reassigned in onCheckedChanged. That only rebinds the field: the tab still holds the intent
     * passed to addTab in setupIntent.
     */
    private Intent mMapIntent;
    private Intent mInfoIntent;

    private TabHost mTabHost;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tag under "tab"; mTabHost is only set by setupIntent in onCreate.
        outState.putString("tab", mTabHost.getCurrentTabTag()); // remember the current tab
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which otherwise makes Android
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
        setContentView(R.layout.main);

        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        // The listener is live before the tabs exist, and the setChecked calls in onStart can fire
        // it.
        mainTab.setOnCheckedChangeListener(this);

        // prepareIntent must run first because setupIntent hands these intent fields to the tabs.
        prepareIntent();
        setupIntent();
        // Register this activity with the application
        SysApp.sysApp.activityList.add(this);
    }

    private void prepareIntent() {
        // Car list tab
        mHomeIntent = new Intent(this, CarListActivity.class);
        // Pass the expand flag on to the car list
        if (this.getIntent().getBooleanExtra("isExpandle", false)) {
            // Only a true value is forwarded; when the extra is false or missing, CarListActivity
            // gets no extra and applies its own default.
            mHomeIntent.putExtra("isExpandle", true);
        }
        // Map tab
        mMapIntent = new Intent(this, MobileMapActivity.class);

        // Help and settings tab
        mInfoIntent = new Intent(this, HelpAndSetManageActivity.class);

    }

    @Override
    public void onStart() {
        // A value of 3 selects the help/settings tab; any other value, such as 0 or 2, selects the
        // car list. Because onStart runs on every return to the foreground, the tab is reset each
        // time.
        if (SysModel.tabPoisition != 3) {

            mTabHost.setCurrentTabByTag(TAB_TAG_HOME); // show the car list tab
            // Assumes the radio group's first child is the car list button and its third child is
            // the help/settings button.
            RadioButton homeTap = (RadioButton) mainTab.getChildAt(0);
            homeTap.setChecked(true);

        } else {
            mTabHost.setCurrentTabByTag(TAB_TAG_INFO); // show the help and settings tab
            RadioButton infoTap = (RadioButton) mainTab.getChildAt(2);

            infoTap.setChecked(true);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Builds a tab.
     * 
     * @param tag
     *            tab tag
     * @param resLabel
     *            label string resource
     * @param resIcon
     *            icon drawable resource
     * @param content
     *            content intent
     * @return the tab spec
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
            int resIcon, Intent content) {
        return mTabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon))
                .setContent(content);
    }

    /**
     * Adds the three tabs to the tab host.
     */
    private void setupIntent() {
        // Every later use of mTabHost depends on this assignment having run in onCreate.
        this.mTabHost = getTabHost();

        // The order of these addTab calls fixes the tab indices at 0, 1 and 2.
        mTabHost.addTab(buildTabSpec(MainActivity.TAB_TAG_HOME, R.string.tab_first,
                R.drawable.icon_1_n, mHomeIntent));
        mTabHost.addTab(buildTabSpec(MainActivity.TAB_TAG_MAP, R.string.tab_seconde,
                R.drawable.icon_2_n, mMapIntent));
        mTabHost.addTab(buildTabSpec(MainActivity.TAB_TAG_INFO, R.string.tab_third,
                R.drawable.icon_3_n, mInfoIntent));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 always returns to the help/settings tab, whatever the resultCode.
        if (requestCode == 0) {
            mTabHost.setCurrentTabByTag(MainActivity.TAB_TAG_INFO);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onAttachedToWindow() {
        // The window type changes only below API 14, because from 4.0 on it can't change once the
        // window is added.
        super.onAttachedToWindow();
        // From 4.0 on a window's type can't change once it is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Finishes this activity, then hands off to SysManager.quitSys, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_HOME) {// HOME quits the application
            finish();
            SysManager.quitSys(this);
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK opens a three-button dialog. Positive quits through SysManager.quitSys,
            // negative only closes the dialog, and neutral switches account. Returning true
            // suppresses the default finish.
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
            exitDialog.setTitle("\u7cfb\u7edf\u9000\u51fa");
            exitDialog.setMessage("\u4eb2\uff0c\u60a8\u662f\u5426\u8981\u9000\u51fa\u7cfb\u7edf\uff1f");
            exitDialog.setPositiveButton("\u9000\u51fa",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SysManager
                                    .quitSys(MainActivity.this);
                        }
                    });
            exitDialog.setNegativeButton("\u53d6\u6d88",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();

                        }
                    });

            exitDialog.setNeutralButton("\u5176\u5b83\u8d26\u53f7",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Empties the shared car group list so the login screen starts with no
                            // groups loaded.
                            SysModel.getCarGroup().clear();

                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this,
                                    LoginActivity.class);
                            // If LoginActivity is already in the task, CLEAR_TOP finishes the
                            // activities above it instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finish();
                        }
                    });
            exitDialog.create().show();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.radio_button0:
            mTabHost.setCurrentTabByTag(MainActivity.TAB_TAG_HOME);
            break;
        case R.id.radio_button1: {
            // In experience mode the first car group is always used, so an empty group list would
            // throw IndexOutOfBoundsException at get(0).
            if (SysModel.iExperience) {
                SysModel.selectCarGroup = SysModel.getCarGroup().get(0);
                mMapIntent = new Intent();
                mMapIntent.setClass(MainActivity.this, MobileMapActivity.class);
                // Launches the map as a separate activity with type 2 and group 0; the map tab
                // itself is never selected.
                mMapIntent.putExtra("type", 2);
                mMapIntent.putExtra("group", 0);
                mMapIntent.putExtra("fromoutside", true);
                startActivity(mMapIntent);
            } else {
                // Only open the map when at least one car is available
                int carNumber = 0;
                // Sums the car counts over all groups. For example, groups holding 0 and 3 cars
                // give 3, so the map opens; if every group holds 0, a toast is shown.
                int size = SysModel.getCarGroup().size();
                for (int i = 0; i < size; i++) {
                    CarGroup cg = SysModel.getCarGroup().get(i);
                    carNumber = carNumber + cg.getCarNumber();
                }

                if (carNumber < 1) {
                    ToastManager.showToastInLong(this, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u6ca1\u6709\u53ef\u64cd\u4f5c\u8f66\u8f86");
                } else {

                    mMapIntent = new Intent(this, MobileMapActivity.class);
                    mMapIntent.putExtra("type", 4);
                    mMapIntent.putExtra("fromoutside", true);
                    // Starts the map from the current tab's activity with type 4, then finishes
                    // both that activity and this host, so the map replaces the tabbed screen.
                    getCurrentActivity().startActivity(mMapIntent);
                    getCurrentActivity().finish();
                    finish();

                }
            }

        }
            break;
        case R.id.radio_button2:
            mTabHost.setCurrentTabByTag(MainActivity.TAB_TAG_INFO);
            break;

        default:
            break;
        }

    }

    /**
     * Shows a fixed toast and returns false, so the touch still goes on to normal view handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastManager.showToastInLong(MainActivity.this, "TABsssssssssss");
        return false;
    }

}
