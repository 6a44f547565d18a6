/*
 * Sends one image straight to the Instagram app with an ACTION_SEND intent, then closes the
 * calling activity. The file URI string from InstagramParam is parsed once, at construction, and
 * share() reuses it.
 */
package com.daltedex.colibrow.sharekits.channel.instagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class InstagramShare {
    private Activity activity;

    private Uri fileUri;

    public InstagramShare(Activity activity, InstagramParam instagramParam) {
        this.activity = activity;
        fileUri = Uri.parse(instagramParam.getFileUri());
    }

    public void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Naming the package skips the chooser, so when Instagram is not installed
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            intent.setPackage("com.instagram.android");
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            Toast.makeText(activity, activity.getString(R.string.application_is_not_found), Toast.LENGTH_LONG).show();
        } finally {
            // Runs after a successful start and after the toast alike, so the host activity closes
            // either way.
            activity.finish();
        }
    }
}
