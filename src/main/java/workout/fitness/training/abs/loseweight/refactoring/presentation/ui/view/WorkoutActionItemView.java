/*
 * Shows one course action as a list item: its looked-up name, duration and cover image, plus a
 * lock icon. setAction binds the position and action that onClick later reports. setLock decides
 * whether a tap reaches the OnActionClickListener or only shows a purchase-first toast. Every tap
 * is logged with the action id first, so setAction must run before the view can be clicked.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Item view showing one action of a course.
 */
public class WorkoutActionItemView extends FrameLayout implements View.OnClickListener {

    private ImageView actionImageView;
    private ImageView lockIconView;
    private TextView actionNameView;
    private TextView actionDurationView;

    /**
     * The position and action are kept so that onClick can pass them back to the listener.
     */
    private HiCourseAction action;
    private int position;
    private boolean locked;
    private OnActionClickListener innerListener;

    public WorkoutActionItemView(Context context) {
        this(context, null);
    }

    public WorkoutActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_workout_action, this);
        initViews();
        setOnClickListener(this);
    }

    private void initViews() {
        actionImageView = (ImageView) findViewById(R.id.iv_action);
        lockIconView = (ImageView) findViewById(R.id.iv_lock);
        actionNameView = (TextView) findViewById(R.id.tv_action_name);
        actionDurationView = (TextView) findViewById(R.id.tv_action_time);
    }

    /**
     * action must not be null because its id is read outside the try. Any failure inside the try
     * is printed and swallowed. A failure in the name lookup leaves the duration and image from an
     * earlier binding in place.
     */
    public void setAction(int position, HiCourseAction action) {
        this.position = position;
        this.action = action;

        String actionId = action.getActionId();

        try {
            String actionName = SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            actionNameView.setText(actionName);
            // The duration gets a trailing double-quote mark, so 30 is shown as 30 ".
            actionDurationView.setText(action.getDuration() + " \"");

            Glide.with(getContext()).load(action.getCoverUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.hi_default_place_holder_gray)
                    .centerCrop()
                    .into(actionImageView);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the item's layout the same when the lock changes.
     */
    public void setLock(boolean lock) {
        this.locked = lock;
        lockIconView.setVisibility(lock ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        bbase.usage().record("course_action_click", action.getActionId());

        // A locked action never reaches the listener; an unlocked one with no listener set does
        // nothing beyond the logging.
        if (!locked) {
            if (innerListener != null) {
                innerListener.onActionClick(position, action);
            }
        } else {
            Toast.makeText(getContext(), getContext().getText(R.string.toast_purchase_first), Toast.LENGTH_LONG).show();
        }
    }

    public void setInnerListener(OnActionClickListener innerListener) {
        this.innerListener = innerListener;
    }

    public interface OnActionClickListener {
        void onActionClick(int position, HiCourseAction action);
    }

}
