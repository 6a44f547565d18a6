/*
 * Row view for one challenge history record, showing its duration split into minutes and seconds,
 * its end date and a best-record icon. The constructor inflates the row layout before initViews
 * looks up its children, and setSelected copies the row's selected state onto the text views so
 * they share it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class ChallengeHistoryItemView extends FrameLayout {

    private ImageView bestRecordIcon;

    private TextView minText;
    private TextView minUnitText;

    private TextView secText;
    private TextView secUnitText;

    private TextView dateText;

    public ChallengeHistoryItemView(Context context) {
        this(context, null);
    }

    public ChallengeHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChallengeHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_challenge_history, this);
        initViews();

    }

    private void initViews(){
        minText = findViewById(R.id.tv_his_min);
        minUnitText = findViewById(R.id.tv_his_min_unit);
        secText = findViewById(R.id.tv_his_sec);
        secUnitText = findViewById(R.id.tv_his_sec_unit);
        dateText = findViewById(R.id.tv_his_date);
        bestRecordIcon = findViewById(R.id.best_record_iv);

    }

    public void setData(ActionChallengeRecord record, boolean isBestRecord){
        if(record == null){
            return;
        }
        // Duration is in seconds, so 125 splits into 2 minutes and 5 seconds; seconds are not
        // zero-padded, so 5 shows as "5".
        long min = record.getDuration()/60;
        long sec = record.getDuration()%60;
        minText.setText(min + "");
        secText.setText(sec + "");
        String time = DateTimeUtils.formatTime(record.getEndTime(), "yyyy.MM.dd");
        dateText.setText(time);
        // The icon is GONE, not INVISIBLE, for other records, so it takes no space in those rows.
        if (isBestRecord) {
            bestRecordIcon.setVisibility(VISIBLE);
        } else {
            bestRecordIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The unit labels are never given text in this class, only the selected state.
        super.setSelected(selected);
        minText.setSelected(selected);
        minUnitText.setSelected(selected);
        secText.setSelected(selected);
        secUnitText.setSelected(selected);
        dateText.setSelected(selected);
    }
}
