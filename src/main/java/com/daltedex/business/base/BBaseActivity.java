package com.daltedex.business.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.daltedex.business.anticheat.TouchMonitor;

/**
 * The base of the SDK's activities: their touches go to the anti-cheat monitor, and one started with
 * {@link #EXTRA_EXIT} is asked to leave ({@link #onExitRequested()}).
 */
public class BBaseActivity extends AppCompatActivity {
    public static final String EXTRA_EXIT = "bbase_exit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_EXIT, false)) {
            onExitRequested();
        }
    }

    /**
     * Called from onCreate when the activity was started to close the app.
     */
    public void onExitRequested() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchMonitor.getInstance().onMotionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
