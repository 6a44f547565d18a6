/*
 * Renders the badge card: an upper section for upcoming badges with a title, progress text and
 * progress bar, and a lower section for earned badges, each with up to three image buttons. The
 * constructor inflates the layout and binds views. setData then fills both sections from a
 * BadgeSummary, hides any section whose list is null or empty, and shows the divider only when
 * both sections appear. Any tap on the card or on a badge button goes through the same onClick,
 * which opens the badge page and records a usage event.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.ui.shine.ShineButton;

public class MeBadgeCardView extends FrameLayout implements View.OnClickListener {
    private View nextBadgeView;
    private View myBadgeView;
    private View splitLineView;

    private TextView achievementLeftText;
    private TextView achievementProgressText;
    /**
     * Buttons for each section in display order. Badge i of a list is drawn on element i of the
     * matching button list, so this order decides which slot shows which badge.
     */
    private List<ShineButton> nextBadgeButtons;
    private List<ShineButton> myBadgeButtons;

    private ShineButton nextBadgeButton1;
    private ShineButton nextBadgeButton2;
    private ShineButton nextBadgeButton3;

    private ShineButton myBadgeButton1;
    private ShineButton myBadgeButton2;
    private ShineButton myBadgeButton3;

    private ProgressBar achievementProgressBar;

    public MeBadgeCardView(@NonNull Context context) {
        this(context, null);
    }

    public MeBadgeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeBadgeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout with this view as parent, so the layout's children become children
        // of the card and bindViews can find them.
        View.inflate(context, R.layout.layout_me_badge_card, this);
        // The card itself is clickable, and setData gives the badge buttons the same listener, so
        // every tap leads to the badge page.
        setOnClickListener(this);

        bindViews();
    }

    private void bindViews() {
        myBadgeView = findViewById(R.id.view_my_badge);
        nextBadgeView = findViewById(R.id.view_next_badge);
        splitLineView = findViewById(R.id.view_badge_split_line);
        achievementLeftText = findViewById(R.id.tv_achievement_left);
        achievementProgressText = findViewById(R.id.tv_me_achievement_progress);
        nextBadgeButton1 = findViewById(R.id.shine_next_badge_1);
        nextBadgeButton2 = findViewById(R.id.shine_next_badge_2);
        nextBadgeButton3 = findViewById(R.id.shine_next_badge_3);

        // The three slots are added left to right by id, so index 0 is the first button shown.
        nextBadgeButtons = new ArrayList<>();
        nextBadgeButtons.add(nextBadgeButton1);
        nextBadgeButtons.add(nextBadgeButton2);
        nextBadgeButtons.add(nextBadgeButton3);

        myBadgeButton1 = findViewById(R.id.shine_my_badge_1);
        myBadgeButton2 = findViewById(R.id.shine_my_badge_2);
        myBadgeButton3 = findViewById(R.id.shine_my_badge_3);

        myBadgeButtons = new ArrayList<>();
        myBadgeButtons.add(myBadgeButton1);
        myBadgeButtons.add(myBadgeButton2);
        myBadgeButtons.add(myBadgeButton3);

        achievementProgressBar = findViewById(R.id.pb_achievement);
    }

    @Override
    public void onClick(View v) {
        // getContext() is cast to Activity for the transition, so the card must be hosted in an
        // Activity context; any other Context type throws a ClassCastException here.
        PageNavigator.getInstance().openBadge(getContext());
        PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        bbase.usage().record("me_badge_click");
    }

    /**
     * badgeSummary must be non-null, since its getters are called at once. Either badge list may
     * be null or empty, which hides its section. The title, progress text and bar are written only
     * when next badges exist, so otherwise they keep what they showed before.
     */
    public void setData(BadgeSummary badgeSummary) {

        List<Badge> nextBadges = badgeSummary.getNextBadges();
        List<Badge> myBadges = badgeSummary.getMyBadges();

        boolean showNext = false;
        if (nextBadges != null && !nextBadges.isEmpty()) {
            nextBadgeView.setVisibility(View.VISIBLE);
            showNext = true;
            achievementLeftText.setText(badgeSummary.getTitle());
            achievementProgressText.setText(badgeSummary.getProgressText());
            // Walks the three slots, not the badge list. With two next badges, slots 0 and 1 are
            // shown with their images and slot 2 is GONE. Badges beyond the third are not shown.
            for (int i = 0; i < nextBadgeButtons.size(); i++) {
                ShineButton button = nextBadgeButtons.get(i);
                button.setOnClickListener(this);
                if (i < nextBadges.size()) {
                    button.setVisibility(View.VISIBLE);
                    Badge badge = nextBadges.get(i);
                    int resId = SMDataHelper.getBadgeDrawableResId(badge.getType(), badge.getbValue(), true);
                    // A zero id means no drawable was found for this type and value. The button
                    // then keeps its previous image, which may come from an earlier setData call.
                    if (resId != 0) {
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
                    }
                } else {
                    button.setVisibility(View.GONE);
                }

            }

            // Max is set before progress because ProgressBar clamps progress to the current max.
            // With an old max of 100, setting progress 150 first would store 100 even after max
            // became 200.
            achievementProgressBar.setMax(badgeSummary.getMax());
            achievementProgressBar.setProgress(badgeSummary.getProgress());
        } else {
            nextBadgeView.setVisibility(View.GONE);
        }

        boolean showMy = false;

        if (myBadges != null && !myBadges.isEmpty()) {
            myBadgeView.setVisibility(View.VISIBLE);
            showMy = true;
            for (int i = 0; i < myBadgeButtons.size(); i++) {
                ShineButton button = myBadgeButtons.get(i);
                // Re-set on each call; this is the same listener as the card, so a tap on an
                // earned badge also opens the badge page.
                button.setOnClickListener(this);
                if (i < myBadges.size()) {
                    button.setVisibility(View.VISIBLE);
                    Badge badge = myBadges.get(i);

                    int resId = SMDataHelper.getBadgeDrawableResId(badge.getType(), badge.getbValue(), true);
                    if (resId != 0) {
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
                    }
                } else {
                    button.setVisibility(View.GONE);
                }

            }
        } else {
            myBadgeView.setVisibility(View.GONE);
        }

        // The divider appears only when both sections are visible. With one section or none it is
        // GONE, so no stray line remains.
        splitLineView.setVisibility(showMy && showNext ? View.VISIBLE : View.GONE);
    }

    /**
     * Plain data holder passed to setData. Its fields are package-private and default to null and
     * zero, so an unset max gives the progress bar a max of 0.
     */
    public static class BadgeSummary {
        String title;
        List<Badge> nextBadges;
        List<Badge> myBadges;
        String progressText;
        int max;
        int progress;

        public List<Badge> getNextBadges() {
            return nextBadges;
        }

        public void setNextBadges(List<Badge> nextBadges) {
            this.nextBadges = nextBadges;
        }

        public List<Badge> getMyBadges() {
            return myBadges;
        }

        public void setMyBadges(List<Badge> myBadges) {
            this.myBadges = myBadges;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProgressText() {
            return progressText;
        }

        public void setProgressText(String progressText) {
            this.progressText = progressText;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

}
