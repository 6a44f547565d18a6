/*
 * Builds a modal dialog from a fixed layout with a title, a message, a detail line and two text
 * buttons. The constructor looks up all five views once and wires default handlers, with confirm
 * dismissing and cancel cancelling, so the dialog closes even when callers set no listener. Each
 * setter writes straight into its view. Title and detail hide themselves when given empty text,
 * while the message always stays visible. Replacing a button's listener removes that button's
 * default closing behaviour.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

/**
 * 确认对话框：标题、内容、补充说明，确认与取消按钮
 */
public class ConfirmDialog extends Dialog {
    private TextView titleText;
    private TextView messageText;
    private TextView detailText;
    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        messageText = (TextView) findViewById(R.id.tv_dialog_message);
        detailText = (TextView) findViewById(R.id.tv_dialog_detail);
        confirmButton = (TextView) findViewById(R.id.btn_dialog_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without firing the dialog's cancel listener. This default is lost once
                // setOnConfirmClickListener is called.
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any registered OnCancelListener before dismissing, unlike the
                // confirm button.
                cancel();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        // Null or empty text collapses the title with GONE so it takes no space.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setDetailText(CharSequence detail) {
        detailText.setText(detail);
        // Same rule as the title: a null or empty detail removes the line from the layout.
        detailText.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(int resId) {
        confirmButton.setText(resId);
    }

    public void setNegativeText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        // Replaces the default dismissing listener, so the given listener must close the dialog
        // itself if it should close.
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
