/*
 * Image view that draws a reward ball: a translucent outer ring, a progress arc starting at the
 * top, centered reward text under the image, and an optional multiplier label drawn over it.
 * setMultiplier picks between two frame drawables and sets the label. Progress is a fraction of a
 * full turn. Two shared Paint objects are reset by the getters before each draw, so each draw
 * fetches its paint right before use.
 */
package com.daltedex.veeu.reward.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daltedex.veeu.sdk.R;

public class RewardBallView extends AppCompatImageView {
    /**
     * Stroke widths in pixels, 12 after init; their setters do not invalidate, so a change shows
     * on the next draw.
     */
    private float outRingWidth;
    private float progressRingWidth;

    private float rewardTextSize;
    private float vipTimesTextSize;
    private float textStrokeWidth;
    /**
     * -90 degrees puts the arc start at the top, since Canvas angles run clockwise from the right.
     */
    private float startAngle;
    /**
     * The arc sweeps 360 * progress degrees, so 0.25 draws a quarter circle.
     */
    private float progress;

    private String rewardText;
    private String vipTimesText;
    /**
     * Range 0 to 255, set only by the reward text paint getter.
     */
    private int rewardTextAlpha = 255;
    /**
     * Shared by both rings; each getter resets its color, style and stroke.
     */
    private Paint ringPaint;
    /**
     * Shared by both texts; the multiplier paint does not set alpha, so the label is drawn with
     * whatever alpha the reward text last set.
     */
    private Paint textPaint;
    private Rect vipTimesTextBounds;
    private Rect rewardTextBounds;
    /**
     * Built on the first draw from the size at that time, then reused.
     */
    private RectF progressRect;

    public RewardBallView(Context context) {
        super(context);
        init(getContext());
    }

    public RewardBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext());
    }

    public RewardBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getContext());
    }

    public void setReward(String reward) {
        rewardText = reward;
    }

    public void setOutRingWidth(float width) {
        outRingWidth = width;
    }

    public void setProgressRingWidth(float width) {
        progressRingWidth = width;
    }

    /**
     * Redraws at once; a value above 1 sweeps past 360 degrees, which draws a full circle.
     */
    public void setProgress(float percent) {
        progress = percent;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setVipTimes(String times) {
        vipTimesText = times;
        invalidate();
    }

    public void setRewardTextSize(float textSize) {
        rewardTextSize = textSize;
        invalidate();
    }

    public void setVipTimesTextSize(float textSize) {
        // Does not invalidate; the size is 0 until this is called.
        vipTimesTextSize = textSize;
    }

    public void setRewardTextAlpha(int alpha){
        rewardTextAlpha = alpha;
        invalidate();
    }

    /**
     * Called from every constructor while both ring widths are still zero, so they become 12;
     * setMultiplier("") selects the star frame and an empty label.
     */
    private void init(Context context) {
        ringPaint = new Paint();
        if (outRingWidth == 0)
            outRingWidth = 12f;
        if (progressRingWidth == 0)
            progressRingWidth = 12f;
        startAngle = -90f;
        progress = 0f;
        rewardTextSize = 25f;
        textStrokeWidth = 20f;
        setMultiplier("");
    }

    public void setMultiplier(String multiplier) {
        // A label appears only for a non-empty value that does not contain "1.0". Example: "2.0"
        // gives reward_bomb_frame_00 and "x2.0"; "1.0", "11.05", "" or null give the star frame
        // and no label.
        boolean needMultipler = !TextUtils.isEmpty(multiplier) && !multiplier.contains("1.0");
        int drawbleId = needMultipler ? R.drawable.reward_bomb_frame_00 : R.drawable.reward_bomb_frame_star_00;
        String vipMultipler = needMultipler ? "x" + multiplier : "";
        setImageResource(drawbleId);
        setVipTimes(vipMultipler);
    }

    private Paint getOutRingPaint() {
        if (ringPaint == null)
            ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#33FFC300"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(outRingWidth);
        ringPaint.setAntiAlias(true);
        return ringPaint;
    }

    private Paint getInnerRingPaint() {
        if (ringPaint == null)
            ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#ccbdbd93"));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        return ringPaint;
    }

    private Paint getProgressRingPaint() {
        if (ringPaint == null)
            ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#FFC300"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(progressRingWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        return ringPaint;
    }

    private Paint getRewardTextPaint() {
        if (textPaint == null)
            textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setColor(Color.parseColor("#FFC300"));

        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(rewardTextSize);
        textPaint.setAlpha(rewardTextAlpha);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    private Paint getVipTimesTextPaint() {
        if (textPaint == null)
            textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setColor(Color.parseColor("#FF9500"));

        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(vipTimesTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Both centers come from the width, so the rings assume a square view; the radius takes
        // off half the stroke so the ring fits inside. Example: width 100 and stroke 12 give
        // center 50 and radius 44.
        float cx = getMeasuredWidth() / 2, cy = getMeasuredWidth() / 2;
        float radius = getMeasuredWidth() / 2 - outRingWidth / 2;
        //draw out ring
        canvas.drawCircle(cx, cy, radius, getOutRingPaint());
        // Same circle as the outer ring, so the progress stroke lies over it.
        float l = cx - radius, t = cx - radius, r = cx + radius, b = cx + radius;
        if (progressRect == null)
            progressRect = new RectF(l, t, r, b);
        canvas.drawArc(progressRect, startAngle, 360 * progress, false, getProgressRingPaint());

//draw reward text
        if (!TextUtils.isEmpty(rewardText)) {
            Paint textPaint = getRewardTextPaint();
            if (rewardTextBounds == null) {
                rewardTextBounds = new Rect();
                textPaint.getTextBounds(rewardText, 0, rewardText.length(), rewardTextBounds);
            }
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centers the text's font box vertically. Example: top -28 and bottom 7 on a 100 px
            // view give (100 - 7 - 28) / 2 + 28 = 32 + 28 = 60.
            int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            canvas.drawText(rewardText, getMeasuredWidth() / 2, baseline, textPaint);
        }

        // Drawing order sets the layers: rings and reward text first, the image drawable over
        // them, then the multiplier label on top.
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(vipTimesText)) {
//draw vip text
            Paint vipTimesTextPaint = getVipTimesTextPaint();
            if (vipTimesTextBounds == null) {
                vipTimesTextBounds = new Rect();
                vipTimesTextPaint.getTextBounds(vipTimesText, 0, vipTimesText.length(), vipTimesTextBounds);
            }
            Paint.FontMetricsInt fontMetricsInt = vipTimesTextPaint.getFontMetricsInt();
            int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            canvas.drawText(vipTimesText, getMeasuredWidth() / 2, baseline, vipTimesTextPaint);
        }
    }


}
