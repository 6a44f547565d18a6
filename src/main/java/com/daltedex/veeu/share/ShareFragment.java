/*
 * Builds the share panel as a dialog and shows it from the constructor, so each new ShareFragment
 * opens a panel at once. Every share button dismisses the dialog first and then calls the matching
 * ShareListener method; the cancel button and touches outside the panel only dismiss it. The
 * dialog sits at the bottom at full width, or at the end side at wrapped width in landscape.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.veeu.base.BaseDialog;
import com.daltedex.veeu.sdk.R;

/**
 * The share panel: one button a way of sharing (facebook, twitter, line, whatsapp, copy link, sms, email).
 * It shows as soon as it is made and closes when a button is pressed.
 */
public class ShareFragment {

    public interface ShareListener {
        void onFacebookClick();

        void onTwitterClick();

        void onLineClick();

        void onWhatsAppClick();

        void onCopyLinkClick();

        void onSmsClick();

        void onEmailClick();
    }

    private final BaseDialog dialog;
    private final ShareListener listener;

    /**
     * @param isPersonal the user shares a video of their own
     * @param landscape  the page is in landscape: the panel opens at the side
     */
    public ShareFragment(Activity activity, boolean isPersonal, ShareListener listener, boolean landscape) {
        this.listener = listener;
        dialog = new BaseDialog(activity, R.style.veeu_share_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View panel = LayoutInflater.from(activity).inflate(R.layout.veeu_share_panel, null);
        TextView title = panel.findViewById(R.id.veeu_share_title);
        title.setText(isPersonal ? R.string.veeu_share_my_video : R.string.veeu_share_to);
        // Each button gets an index that the switch in bind turns into a listener call. This order
        // must match those cases; any index outside 0 to 5 falls to the default case and calls
        // onEmailClick.
        bind(panel, R.id.veeu_share_facebook, 0);
        bind(panel, R.id.veeu_share_twitter, 1);
        bind(panel, R.id.veeu_share_line, 2);
        bind(panel, R.id.veeu_share_whatsapp, 3);
        bind(panel, R.id.veeu_share_copy_link, 4);
        bind(panel, R.id.veeu_share_sms, 5);
        bind(panel, R.id.veeu_share_email, 6);
        panel.findViewById(R.id.veeu_share_cancel).setOnClickListener(v -> dismiss());
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // If getWindow returns null, the gravity and size stay as the dialog style sets them.
        if (window != null) {
            window.setGravity(landscape ? Gravity.END : Gravity.BOTTOM);
            window.setLayout(landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A finishing activity gets a panel that is never shown; isShowing then returns false and
        // dismiss does nothing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void bind(View panel, int id, final int which) {
        panel.findViewById(id).setOnClickListener(v -> {
            // Dismissing before the callback closes the panel even when the listener is null or
            // its method throws.
            dismiss();
            if (listener == null) {
                return;
            }
            switch (which) {
                case 0:
                    listener.onFacebookClick();
                    break;
                case 1:
                    listener.onTwitterClick();
                    break;
                case 2:
                    listener.onLineClick();
                    break;
                case 3:
                    listener.onWhatsAppClick();
                    break;
                case 4:
                    listener.onCopyLinkClick();
                    break;
                case 5:
                    listener.onSmsClick();
                    break;
                default:
                    listener.onEmailClick();
                    break;
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Checking isShowing first lets dismiss be called again after the panel has closed without
        // touching a dialog that is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
