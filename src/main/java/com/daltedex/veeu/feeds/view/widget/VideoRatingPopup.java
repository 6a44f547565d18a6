/*
 * Shows a star-rating sheet for one video at the bottom of the screen and records the result
 * through RateVideoManager and EventTracker. The popup, star views, submit button and score live
 * in static fields, so only one sheet exists at a time. show fills these fields, highlightStars
 * reads them, and the dismiss listener clears them. A score of 0 is saved when the sheet opens,
 * marking the video as offered, and submitting replaces it with the chosen score.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.database.RateVideoManager;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.glide.CircleCropTransform;

public class VideoRatingPopup {

    public static void show(final Context context, View parent, final VeeuVideoItem item, final String from) {
        Logger.info("VeeuRatingPopupWindow", "Show RatingPopupWindow; item = [%s], type = [%s]", item, from);

        // A second call while a sheet is on screen is ignored, so it cannot overwrite the shared
        // static state.
        if (ratingPopup != null && ratingPopup.isShowing()) {
            Logger.warn("dana", "duplicate showing");
            return;
        }

        // A manual request is refused only when a positive score is stored; a record of 0 left by
        // an opening that was never submitted still lets the user open it again.
        if (from.equals("manual") && RateVideoManager.getRating(item.getPostBean().getDoc_id()) > 0) {
            DialogUtils.showToast(context, context.getResources().getText(R.string.rating_duplicate).toString());
            return;
        }

        // Any other source, such as "auto", shows the sheet at most once per doc id, because any
        // stored record blocks it.
        if (!from.equals("manual") && RateVideoManager.hasRecord(item.getPostBean().getDoc_id())) {
            Logger.warn("dana", "dialog has shown before");
            return;
        }

        // Written before the sheet appears, so the once-per-video check above still holds if the
        // user dismisses without rating.
        RateVideoManager.saveRating(item.getPostBean().getDoc_id(), System.currentTimeMillis(), 0);

        if ("auto".equals(from)) {
            EventTracker.getInstance().reportShowVideoRatingWindow(EventBuilder.fromItem(item),
                    context.getClass().getName(), System.currentTimeMillis());
        }
        if ("manual".equals(from)) {
            EventTracker.getInstance().reportClickToShowVideoRatingWindow(EventBuilder.fromItem(item),
                    context.getClass().getName(), System.currentTimeMillis());
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating_video, null, false);
        ratingPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ratingPopup.setOutsideTouchable(true);
        ratingPopup.setTouchable(true);
        ratingPopup.setBackgroundDrawable(new BitmapDrawable());
        ratingPopup.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Clearing the statics here lets the next show call pass the isShowing guard and start
        // fresh.
        ratingPopup.setOnDismissListener(() -> {
            EventTracker.getInstance().reportCloseVideoRatingWindow(EventBuilder.fromItem(item), context.getClass().getName(), System.currentTimeMillis());
            ratingPopup = null;
            starViews = null;
            submitButton = null;
        });
        // Shifted up by the virtual navigation bar height so the sheet sits above that bar.
        ratingPopup.showAtLocation(parent, Gravity.BOTTOM, 0, DeviceUtils.getVirtualBarHeight(context));

        FeedsPreferences.getInstance().putBoolean("HAS_SHOWN_RATING_DIALOG", true);

        // Reset on each show because the static value would otherwise carry over from the previous
        // sheet.
        selectedScore = 0;
        starViews = new ImageView[5];
        starViews[0] = (ImageView) popupView.findViewById(R.id.star1);
        starViews[0].setOnClickListener(view -> highlightStars(0));
        starViews[1] = (ImageView) popupView.findViewById(R.id.star2);
        starViews[1].setOnClickListener(view -> highlightStars(1));
        starViews[2] = (ImageView) popupView.findViewById(R.id.star3);
        starViews[2].setOnClickListener(view -> highlightStars(2));
        starViews[3] = (ImageView) popupView.findViewById(R.id.star4);
        starViews[3].setOnClickListener(view -> highlightStars(3));
        starViews[4] = (ImageView) popupView.findViewById(R.id.star5);
        starViews[4].setOnClickListener(view -> highlightStars(4));
        submitButton = (TextView) popupView.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(view -> {
            DialogUtils.showToast(context, context.getResources().getText(R.string.rating_submit_done).toString());

            EventLog.VideoRatingData data = new EventLog.VideoRatingData();
            // Stays 0 if no star was tapped, and that 0 is what gets reported and stored.
            data.score = selectedScore;
            EventTracker.getInstance().reportRateVideo(data, EventBuilder.fromItem(item),
                    context.getClass().getName(), System.currentTimeMillis());

            RateVideoManager.saveRating(item.getPostBean().getDoc_id(), System.currentTimeMillis(), selectedScore);
            // Dismissing fires the listener above, which reports the close event and clears the
            // statics.
            ratingPopup.dismiss();
        });

        ImageView logo = (ImageView) popupView.findViewById(R.id.rating_author_logo);
        // Loaded with the application context so the image request is not bound to the calling
        // context's lifecycle.
        Glide.with(VeeuSdk.getAppContext())
                .load(item.getPostBean().getPublisher_profile_picture_url())
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new CircleCropTransform(VeeuSdk.getAppContext()))
                .into(logo);
    }

    private static void highlightStars(int index) {
        // Example: tapping star index 2 sets the score to 3, fills stars 0 to 2 and empties stars
        // 3 and 4.
        selectedScore = index + 1;
        for (int i = 0; i < 5; i++) {
            if (i <= index) {
                starViews[i].setImageResource(R.drawable.veeu_rating_video_selected);
            } else {
                starViews[i].setImageResource(R.drawable.veeu_rating_video);
            }
        }
        // The submit button switches to its active look on the first star tap and keeps it.
        submitButton.setBackgroundResource(R.drawable.veeu_dialog_btn_bg2);
        submitButton.setTextColor(0xFFFFFFFF);
    }

    private static PopupWindow ratingPopup;
    private static ImageView[] starViews;
    private static TextView submitButton;
    private static int selectedScore;
}
