/*
 * A two-choice quit-or-continue dialog with a close button. It is sized to the screen width minus
 * 64 dp and shows a Glide-loaded top image each time it appears. A usage event is recorded through
 * bbase for showing, for each button and for back press, using the base params from
 * AnalyticsParams. Close cancels the dialog itself, while quit and continue only notify the
 * listener set through setListener, which decides whether to dismiss.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutQuitDialog extends AppCompatDialog
        implements View.OnClickListener {

    private View btnClose;
    private View btnQuit;
    private View btnContinue;

    private ImageView quitTopImage;

    /**
     * Optional. Quit and continue clicks still record their usage event when it is null, but
     * notify no one.
     */
    private WorkoutQuitListener listener;

    public WorkoutQuitDialog(Context context) {
        super(context, R.style.SM_Transparent_Dialog);
        initViews();
    }

    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // If dpToPx returns 192 for 64 dp on a 1080-pixel-wide screen, the dialog is 888 pixels
        // wide.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 64.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_workout_quit);

        btnQuit = findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(this);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);

        quitTopImage = (ImageView) findViewById(R.id.iv_quit_top);
    }

    @Override
    public void show() {
        super.show();

        Glide.with(getContext()).load(R.drawable.continue_bg_img)
                .asBitmap()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(quitTopImage);

        // Recorded on every show, so showing the same dialog twice logs the event twice.
        bbase.usage().record("Dialog_Workout_Show", AnalyticsParams.getBaseParams());
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            bbase.usage().record("Dialog_Workout_Close_Click", AnalyticsParams.getBaseParams());
            // Close is the only button that dismisses the dialog itself, and it does so without
            // calling the listener.
            cancel();
        } else if (v == btnQuit) {
            bbase.usage().record("Dialog_Workout_Quit_Click", AnalyticsParams.getBaseParams());
            if (listener != null) {
                listener.onQuit();
            }
        } else if (v == btnContinue) {
            // The continue button maps to onSnooze and is recorded under the Snooze event name.
            bbase.usage().record("Dialog_Workout_Snooze_Click", AnalyticsParams.getBaseParams());
            if (listener != null) {
                listener.onSnooze();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after super.onBackPressed, which has already cancelled the cancelable dialog.
        bbase.usage().record("Dialog_Workout_Back_Click", AnalyticsParams.getBaseParams());
    }

    public interface WorkoutQuitListener {
        void onQuit();

        void onSnooze();
    }

    public void setListener(WorkoutQuitListener listener) {
        this.listener = listener;
    }
}
