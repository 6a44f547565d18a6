/*
 * Vertical list that rebuilds itself on each setDataList call, adding one inflated TextView for
 * each comment, up to MAX_COUNT comments.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;

/**
 * 动态下方的评论摘要：最多显示前几条 “名字: 内容”
 */
public class SimpleCommentListView extends LinearLayout {
    private static final int MAX_COUNT = 3;

    public SimpleCommentListView(Context context) {
        this(context, null);
    }

    public SimpleCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataList(List<FeedsCommentBean> comments) {
        // Old rows are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (comments == null) {
            return;
        }
        for (int i = 0; i < comments.size() && i < MAX_COUNT; i++) {
            FeedsCommentBean comment = comments.get(i);
            TextView textView = (TextView) inflate(getContext(), R.layout.item_simple_comment, null);
            String name = comment.getName();
            if (!TextUtils.isEmpty(comment.getReplyUserName())) {
                // A reply gets the replied-to user's name after an @, giving a line of the form
                // name @other: text.
                name = name + " @" + comment.getReplyUserName();
            }
            textView.setText(name + ": " + comment.getText());
            addView(textView);
        }
    }
}
