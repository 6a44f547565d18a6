package com.daltedex.business.func.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Opens a system permission page and shows over it how to grant the permission: the guide layout is the
 * "layout_id" of the page's intent (extra "intent"); a tap closes the guide.
 */
public class OuterPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("intent");
        if (target == null) {
            finish();
            return;
        }
        try {
            startActivity(target);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            finish();
            return;
        }
        int layoutId = target.getIntExtra("layout_id", -1);
        if (layoutId == -1) {
            finish();
            return;
        }
        setContentView(layoutId);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
