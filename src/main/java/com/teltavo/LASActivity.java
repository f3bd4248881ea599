package com.teltavo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

import com.teltavo.utils.DeviceInfo;

/**
 * Base activity that turns on Up navigation. A subclass can opt out by setting actionBarDisabled
 * before this onCreate runs.
 */
public abstract class LASActivity extends ActionBarActivity {

    protected boolean actionBarDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getSupportActionBar() != null) && (actionBarDisabled != true)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        // On tablets the window is shrunk to 80% in each dimension. For example, a 1280x800 screen
        // gives a 1024x640 window.
        if (DeviceInfo.isTabletDevice(this)) {
            // set display size if in tablet mode.

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            // set width to 80% of width of the screen
            layoutParams.width = (int)(displayMetrics.widthPixels * 0.8);
            // set height to 80% of height of the screen
            layoutParams.height = (int)(displayMetrics.heightPixels * 0.8);

            // The changed layout params take effect only once they are set back on the window.
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * The Up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
