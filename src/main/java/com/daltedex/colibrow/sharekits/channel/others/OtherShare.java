/*
 * Opens the system share chooser for an image with optional text, then finishes the calling
 * activity. The constructor fills defaults from OtherParam: an empty title becomes a string
 * resource and an empty description becomes "", so share() never puts null text into the intent.
 */
package com.daltedex.colibrow.sharekits.channel.others;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.R;

public class OtherShare {

    private Activity activity;
    private String title;
    private String description;
    private Uri fileUri;

    public OtherShare(Activity activity, OtherParam otherParam) {
        this.activity = activity;
        title = TextUtils.isEmpty(otherParam.getTitle()) ? activity.getResources().getString(R.string.share_via_7_fit) : otherParam.getTitle();
        description = TextUtils.isEmpty(otherParam.getDescription()) ? "" : otherParam.getDescription();
        fileUri = Uri.parse(otherParam.getFileUri());
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces every earlier flag, so it has to come before the addFlags calls. The
        // read-URI grant lets the receiving app open a content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, description);
        if (fileUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        Intent chooser = Intent.createChooser(intent, title);
        // The chooser is a new intent and does not carry the inner intent's flags, so NEW_TASK is
        // added to it again.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
        activity.finish();
    }
}
