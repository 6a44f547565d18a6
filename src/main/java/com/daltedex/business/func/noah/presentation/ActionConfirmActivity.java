/*
 * Shows a yes/no confirmation dialog over a transparent, untitled window and closes itself once
 * the user answers. onCreate reads the toast id and the prompt text from the launching intent.
 * With no text it finishes at once; otherwise showConfirmDialog builds the dialog. Only the
 * positive button reports the confirmation to PresentationSdk, using the toast id kept in the
 * field. The negative button and cancelling just finish.
 */
package com.daltedex.business.func.noah.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;

import com.daltedex.business.R;
import com.daltedex.business.func.noah.presentation.dialog.ThemedAlertDialog;
import com.daltedex.presentation.editor.PresentationSdk;

public class ActionConfirmActivity extends Activity
{
    /**
     * Toast id from the launching intent, held until the user confirms so reportConfirmed can pass
     * it on; null if the extra was absent.
     */
    private String toastId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any content is added, because a window feature cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background makes only the dialog visible over whatever was on screen
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Intent intent = getIntent();
        toastId = intent.getStringExtra("PresentationClient.EXTRA_TOAST_ID");
        String hintText = intent.getStringExtra("PresentationClient.EXTRA_STRING_ACTION_CONFIRM_TEXT");
        // Empty or missing text leaves nothing to ask, so the activity closes without showing
        // anything.
        if (!TextUtils.isEmpty(hintText))
        {
            showConfirmDialog(hintText);
        }
        else
        {
            finish();
        }
    }

    private void showConfirmDialog(String hintText)
    {
        AlertDialog.Builder builder = new ThemedAlertDialog.ThemedDialogBuilder(this);
        builder.setPositiveButton(resolveString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                reportConfirmed();
                finish();
            }
        });
        builder.setNegativeButton(resolveString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        // Back press or a tap outside cancels the dialog; without this listener the invisible
        // activity would stay open after the dialog is gone.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        builder.setMessage(hintText);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String resolveString(int stringId) {
        return getResources().getString(stringId);
    }

    private void reportConfirmed()
    {
        PresentationSdk.onActionConfirmed(toastId);
    }
}
