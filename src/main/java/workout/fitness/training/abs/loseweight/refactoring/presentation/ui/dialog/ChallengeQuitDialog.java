/*
 * The dialog sizes itself to the screen width minus 64 dp, wires its three buttons in the
 * constructor, and loads its top image with Glide each time it is shown. Button clicks go to the
 * listener set with setListener. The dialog never dismisses itself on a click, so the listener
 * decides whether to close it. Because it is cancelable, a back press closes it, while touches
 * outside do not.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * Dialog asking whether to quit, restart or continue an action challenge.
 */
public class ChallengeQuitDialog extends AppCompatDialog
        implements View.OnClickListener {

    private View btnRestart;
    private View btnQuit;
    private View btnContinue;

    private ImageView quitTopImage;

    /**
     * Optional. Clicks made while no listener is set are dropped.
     */
    private ChallengeQuitListener listener;

    public ChallengeQuitDialog(Context context) {
        super(context, R.style.SM_Transparent_Dialog);
        initViews();
    }

    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // If dpToPx returns 192 for 64 dp on a 1080-pixel-wide screen, the dialog is 888 pixels
        // wide. Height follows the content.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 64.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The changed attributes only reach the window once they are written back through
        // setAttributes.
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_action_challenge_quit);

        btnQuit = findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(this);
        btnRestart = findViewById(R.id.btn_restart);
        btnRestart.setOnClickListener(this);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);

        quitTopImage = (ImageView) findViewById(R.id.iv_quit_top);
    }

    @Override
    public void show() {
        super.show();

        // Runs on every show. The gray placeholder is shown until the bitmap has loaded into the
        // top image.
        Glide.with(getContext()).load(R.drawable.plank_continue_bg_img)
                .asBitmap()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(quitTopImage);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initViews. Each button maps to
        // one listener method.
        if (v == btnRestart) {
            if (listener != null) {
                listener.onRestart();
            }
        } else if (v == btnQuit) {
            if (listener != null) {
                listener.onQuit();
            }
        } else if (v == btnContinue) {
            if (listener != null) {
                listener.onContinue();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Falls through to the default, which cancels the dialog because setCancelable(true) was
        // set.
        super.onBackPressed();
    }

    public interface ChallengeQuitListener {
        void onQuit();

        void onRestart();

        void onContinue();
    }

    public void setListener(ChallengeQuitListener listener) {
        this.listener = listener;
    }
}
