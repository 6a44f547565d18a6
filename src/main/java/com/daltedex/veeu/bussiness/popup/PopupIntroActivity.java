/*
 * Shows an intro screen with a frame whose height equals the screen width, plus two buttons.
 * Confirm opens the system overlay-permission settings for this app on Android 6.0 and later and
 * then closes. Deny just closes.
 */
package com.daltedex.veeu.bussiness.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;

public class PopupIntroActivity extends VeeuActivity implements View.OnClickListener {

    /**
     * -1 means unset; initViews replaces it with the display width in pixels.
     */
    private int frameHeight = -1;

    LinearLayout introFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.biu_popup_intro_activity);
        if (frameHeight == -1) {
            frameHeight = getResources().getDisplayMetrics().widthPixels;
        }

        introFrame = (LinearLayout) findViewById(R.id.biu_intro_frame);
        ViewGroup.LayoutParams params = introFrame.getLayoutParams();
        // The height is set to the screen width, so the frame is square when it spans the full
        // width.
        params.height = frameHeight;
        Button confirmBtn = (Button) findViewById(R.id.biu_popup_intro_confirm);
        confirmBtn.setOnClickListener(this);
        Button denyBtn = (Button) findViewById(R.id.biu_popup_intro_deny);
        denyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.biu_popup_intro_confirm) {
            // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23 on; on older versions
            // confirm just closes the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            // Finishes right after starting settings, so leaving settings does not bring this
            // screen back.
            finish();
        } else if (v.getId() == R.id.biu_popup_intro_deny) {
            finish();
        }
    }
}
