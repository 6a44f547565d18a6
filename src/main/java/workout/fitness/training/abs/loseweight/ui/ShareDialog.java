/*
 * Builds a fixed-width dialog whose layout and texts depend on a type string chosen at
 * construction. The play and program types fill the title, the body and two button labels from
 * their own strings. The unlock type uses its own layout, hides the snooze button and sets only
 * the first button label. Any other type keeps the layout's default texts. Callers attach handlers
 * to the quit and close buttons through the two setters after construction.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;

public class ShareDialog extends Dialog {
    private Context context;
    private LinearLayout snoozeButton;
    private LinearLayout quitButton;
    private LinearLayout radiusLayout;
    private ImageView closeButton;
    /**
     * Must not be null, because setupViews calls equals on it; matching is by exact string.
     */
    private String type;

    public ShareDialog(Context context, String type) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.type = type;
        this.setupViews();
    }

    private void setupViews() {
        // The layout is chosen before any findViewById, so every lookup below searches whichever
        // layout was set.
        if(type.equals("DIALOG_TYPE_UNLOCK")) {
            this.setContentView(R.layout.share_dialog_layout_unlock);
        } else {
            this.setContentView(R.layout.share_dialog_layout);
        }
        // Unlike BmiDetailDialog, a tap outside does not close this dialog.
        this.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView)this.findViewById(R.id.dialog_tv1);
        TextView tv2 = (TextView)this.findViewById(R.id.dialog_tv2);
        TextView tv3 = (TextView)this.findViewById(R.id.tvQuit);
        TextView tv4 = (TextView)this.findViewById(R.id.tvSnooze);
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.dialog_background);
        ImageView imageView = (ImageView)this.findViewById(R.id.dialog_time);
        this.radiusLayout = (LinearLayout)this.findViewById(R.id.radius_layout);
        this.closeButton = (ImageView)this.findViewById(R.id.btn_close);
        this.quitButton = (LinearLayout)this.findViewById(R.id.btnQuit);
        this.snoozeButton = (LinearLayout)this.findViewById(R.id.btnSnooze);
        if(this.type.equals("DIALOG_TYPE_PLAY")) {
            tv1.setText(this.context.getResources().getString(R.string.dialog_title_from_play));
            tv2.setText(this.context.getResources().getString(R.string.dialog_content_from_play));
            tv3.setText(this.context.getResources().getString(R.string.dialog_quit_from_play));
            tv4.setText(this.context.getResources().getString(R.string.dialog_snooze_from_play));
        } else if(this.type.equals("DIALOG_TYPE_PROGRAM")) {
            tv1.setText(this.context.getResources().getString(R.string.dialog_title_from_program));
            tv2.setText(this.context.getResources().getString(R.string.dialog_content_from_program));
            tv3.setText(this.context.getResources().getString(R.string.dialog_quit_from_program));
            tv4.setText(this.context.getResources().getString(R.string.dialog_snooze_from_program));
        } else if(this.type.equals("DIALOG_TYPE_UNLOCK")) {
            // For this type the snooze button is hidden and tv4 is not given any text.
            this.snoozeButton.setVisibility(View.GONE);
            tv1.setText(this.context.getResources().getString(R.string.dialog_title_from_unlock));
            tv2.setText(this.context.getResources().getString(R.string.dialog_content_from_unlock));
            tv3.setText(this.context.getResources().getString(R.string.dialog_invite_from_unlock));
        }

        this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // 296 dp in pixels, the same width BmiDetailDialog uses; for example 888 px at density
        // 3.0.
        p.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296, this.context.getResources().getDisplayMetrics());
        this.getWindow().setAttributes(p);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * If the current layout has no such button, the listener is dropped without any error.
     */
    public void setOnQuitClickListener(View.OnClickListener listener) {
        if(this.quitButton != null) {
            this.quitButton.setOnClickListener(listener);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        if(this.closeButton != null) {
            this.closeButton.setOnClickListener(listener);
        }
    }
}
