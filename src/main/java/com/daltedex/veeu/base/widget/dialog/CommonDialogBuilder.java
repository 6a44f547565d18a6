/*
 * Collects dialog settings through chained setters; create() turns them into a BaseDialog by
 * inflating the common dialog layout and showing or hiding each part. Unset parts are hidden: the
 * icon needs both showIcon and a non-zero resource, the title and message need non-empty text, and
 * each button needs non-null text. A button click calls its stored listener with the dialog, and
 * dismisses the dialog only when autoDismiss is set. show() is create() followed by showing the
 * result.
 */
package com.daltedex.veeu.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.BaseDialog;
import com.daltedex.veeu.sdk.R;

/**
 * Builds the sdk's message dialog: optional icon, title, message and one or two buttons.
 */
public class CommonDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    /**
     * Drawable resource id; 0 means none, and the icon then stays hidden even when showIcon is
     * true.
     */
    private int iconRes;
    private boolean showIcon;
    /**
     * Applied both to the back key and to touches outside the dialog.
     */
    private boolean cancelable = true;
    /**
     * Off by default, so a button click leaves the dialog open unless its listener dismisses it.
     */
    private boolean autoDismiss;
    /**
     * When true, the negative button is hidden even if its text was set.
     */
    private boolean singleButton;
    private boolean showPositiveButton = true;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private Drawable positiveBackground;

    public CommonDialogBuilder(Context context) {
        this.context = context;
    }

    public CommonDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialogBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public CommonDialogBuilder setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public CommonDialogBuilder setIconVisible(boolean visible) {
        return setShowIcon(visible);
    }

    public CommonDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialogBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public CommonDialogBuilder setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public CommonDialogBuilder setShowPositiveButton(boolean show) {
        this.showPositiveButton = show;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CommonDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CommonDialogBuilder setPositiveButtonBackground(Drawable background) {
        this.positiveBackground = background;
        return this;
    }

    public Dialog create() {
        final BaseDialog dialog = new BaseDialog(context, R.style.veeu_common_dialog);
        // Requested before setContentView, because window features must be set before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.veeu_common_dialog, null);
        ImageView iconView = view.findViewById(R.id.veeu_dialog_icon);
        TextView titleView = view.findViewById(R.id.veeu_dialog_title);
        TextView messageView = view.findViewById(R.id.veeu_dialog_message);
        Button positive = view.findViewById(R.id.veeu_dialog_positive);
        Button negative = view.findViewById(R.id.veeu_dialog_negative);

        if (showIcon && iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        positive.setText(positiveText);
        // Only null text hides a button; an empty string still shows it, whereas the title and
        // message also hide on empty text.
        positive.setVisibility(showPositiveButton && positiveText != null ? View.VISIBLE : View.GONE);
        if (positiveBackground != null) {
            positive.setBackground(positiveBackground);
        }
        // The listener runs before the optional dismiss and gets the dialog and BUTTON_POSITIVE;
        // with no listener, autoDismiss still closes the dialog.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        });
        negative.setText(negativeText);
        // Visible only outside single-button mode and with non-null text; showPositiveButton has
        // no effect on this button.
        negative.setVisibility(!singleButton && negativeText != null ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            if (autoDismiss) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public Dialog show() {
        // Each call builds a new dialog from the builder's current settings.
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }
}
