/*
 * One row in a course's action preview. It shows the action's name, looked up by action id, and
 * its cover image, loaded with Glide, and it reports clicks with the action and its index. setData
 * stores the action and index that onClick later passes to the listener set through
 * setInnerListener; the view registers itself as its own click listener in the constructor.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;

/**
 * 课程动作预览列表中的一项：封面和动作名
 */
public class SubCourseActionItemView extends FrameLayout implements View.OnClickListener {
    private ImageView coverImage;
    private TextView nameText;
    private HiCourseAction action;
    /**
     * The index is the position given by the caller and is passed back unchanged on click.
     */
    private int index;
    private SubCourseActionListener innerListener;

    public SubCourseActionItemView(Context context) {
        this(context, null);
    }

    public SubCourseActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubCourseActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_sub_course_action, this);
        coverImage = (ImageView) findViewById(R.id.iv_action_cover);
        nameText = (TextView) findViewById(R.id.tv_action_name);
        setOnClickListener(this);
    }

    public void setData(HiCourseAction action, int index) {
        this.action = action;
        this.index = index;
        // The name comes from SMDataHelper, looked up by action id, not from a name field of the
        // action.
        nameText.setText(SMDataHelper.getSMName(action.getActionId(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME));
        // The gray placeholder is shown while the cover loads, and centerCrop fills the image
        // view.
        Glide.with(getContext()).load(action.getCoverUrl())
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .centerCrop()
                .into(coverImage);
    }

    public void setInnerListener(SubCourseActionListener listener) {
        this.innerListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click before setData, or with no listener set, does nothing.
        if (innerListener != null && action != null) {
            innerListener.onActionClick(action, index);
        }
    }

    public interface SubCourseActionListener {
        void onActionClick(HiCourseAction action, int index);
    }
}
