/*
 * Builds small pieces of user feedback: info dialogs whose positive button copies the shown text
 * to the clipboard, a variant that can also open a link, and a centered toast with a custom
 * layout. Each dialog method creates a fresh CommonDialog, fills in the title, message and
 * buttons, then shows it, and nothing is kept between calls.
 */
package com.daltedex.veeu.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.CommonDialog;
import com.daltedex.veeu.sdk.R;

public class DialogUtils {
    public static void showInfoDialog(final Context context, final String title, final String message) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setTitle(title);
        // The clip uses the title as its label and the message as its text, then a short toast
        // confirms the copy and the dialog is dismissed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(title, message));
                Toast.makeText(context, "已经复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as the copy dialog, plus a negative button that hands url to whatever app handles a
     * view intent for it.
     */
    public static void showInfoDialogWithLink(final Context context, final String title, final String message, final String url) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(title, message));
                Toast.makeText(context, "已经复制", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // Unlike the copy button, this handler never calls dismiss, so the dialog is still showing
        // after the view intent for url is sent from the given context.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "跳转", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Shows text in the comment_toast_view layout, centered on screen, for the short duration; a
     * null context or text returns silently without showing anything.
     */
    public static void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated without a parent because the toast itself hosts this view, and the toast_text
        // child found below receives the message.
        View toastView = inflate.inflate(R.layout.comment_toast_view, null);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
        WindowManager manager = (WindowManager) VeeuSdk.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        textView.setText(text);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Plain alias of showToast, with the same null handling.
     */
    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }
}
