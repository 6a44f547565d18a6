// Stand-in for the permission helper library (com.gz.gb.gbpermisson, names as the app imports them), which no registry serves:
// not rebuilt. a(activity).a() opens the app's own settings page, where the user grants the permissions that were always denied.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class a_2 {
    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public void a() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
