/*
 * Builds and shows the rate dialog from static settings that RateDialogController and others fill
 * in; show() reads them anew each time. With showStars on, five star rows are added to the star
 * layout. Stars one to four hide the stars and reveal the later button, and the fifth holds the
 * rate button that opens the store. Otherwise a plain layout with rate and later buttons is used.
 * Once the dialog is shown the stars fade in one by one, the last one starts the looping circle
 * and finger animations, and each step records a usage event through bbase.
 */
package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.EmailComposer;
import com.daltedex.business.utils.StoreUtils;

public class RateDialog {

	/**
	 * Shared settings read by show(); text sizes and colors use 0 for unset, and titleColor and
	 * descriptionColor hold color resource ids.
	 */
	static String title;
    static float titleSize;
    static int titleColor;
    static String description;
    static float descriptionSize;
    static int descriptionColor;
	static String emailAddress;
	static String emailSubject;
	static String emailBody;
	static String emailFooter;

    static RateDialogApi.OnRateActionListener rateActionListener;
	static DialogInterface.OnCancelListener cancelListener;
    static RateDialogApi.OnStarClickListener starClickListener;

    static int sentinelA = -1234;
    static int sentinelB = -1234;

    /**
     * Drawable ids where -1 keeps the layout's own image or background. starCircleColor is an ARGB
     * value, not an id, so its -1 marker equals opaque white.
     */
    static int starNormalRes = -1;
    static int starHighlightRes = -1;
    static int starFingerRes = -1;
    static int starCircleColor = -1;
    static int laterButtonBgRes = -1;

    static boolean showStars = true;

	/**
	 * The address is kept in a static field and used when the later button sends the feedback
	 * email.
	 */
	public static void show(final Context context, String address) {
		emailAddress = address;
        final Dialog dialog = new Dialog(context, R.style.RateDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The plain layout is inflated first and replaced when star mode is on.
        View view = inflater.inflate(R.layout.rate_us_feature_dlg, null);

        LinearLayout starsPanel = null;

        if (isStarMode()) {
            view = inflater.inflate(R.layout.rate_us_star_dlg, null);

            view.findViewById(R.id.title);

            ImageView finger = (ImageView)view.findViewById(R.id.guiding_rate_star_finger);
            setImageResIfSet(finger, starFingerRes);

            final Button laterButton = (Button)view.findViewById(R.id.guiding_rate_later_btn);
            if(laterButtonBgRes != -1){
                laterButton.setBackgroundResource(laterButtonBgRes);
            }
            starsPanel = (LinearLayout)view.findViewById(R.id.guiding_rate_stars_panel);

            final LinearLayout fingerLayout = (LinearLayout) view.findViewById(R.id.rate_star_finger);
            final LinearLayout finalStarsPanel = starsPanel;
            // Containers go in at indexes 0 to 4, and index 4 is read back later to find the rate
            // button, so this order matters.
            for (int i = 0; i < 5; i ++) {
                final int starIndex = i;
                View starContainer = LayoutInflater.from(context).inflate(R.layout.guiding_star_layout, null);
                setStarImages(starContainer);
                starsPanel.addView(starContainer, i);
                starContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Stars one to four end the prompt: the panel goes, the finger row turns
                        // INVISIBLE so it keeps its space and loses its children, and the later
                        // button appears. arg0 is the clicked container, so star5 here is that
                        // star's own rate button.
                        if(starIndex < 4) {
                            fingerLayout.clearAnimation();
                            finalStarsPanel.setVisibility(View.GONE);
                            fingerLayout.setVisibility(View.INVISIBLE);
                            fingerLayout.removeAllViews();

                            View star5 = arg0.findViewById(R.id.guiding_rate_btn);
                            star5.setVisibility(View.GONE);

                            laterButton.setVisibility(View.VISIBLE);
                        }

                        // Index 4 records nothing here; its fifth-star event comes from
                        // createRateListener.
                        switch(starIndex){
                            case 0:
                                bbase.usage().record("/B/RATE_STAR_CLICK_1");
                                break;
                            case 1:
                                bbase.usage().record("/B/RATE_STAR_CLICK_2");
                                break;
                            case 2:
                                bbase.usage().record("/B/RATE_STAR_CLICK_3");
                                break;
                            case 3:
                                bbase.usage().record("/B/RATE_STAR_CLICK_4");
                                break;
                        }

                        // Reported numbers are one-based, so index 2 gives onStarClicked(3).
                        if(starClickListener != null && starIndex <= 3) {
                            starClickListener.onStarClicked(starIndex + 1);
                        }
                    }
                });
            }
        }

        TextView titleView = (TextView)view.findViewById(R.id.guiding_rate_dlg_title);
        setTextIfNotEmpty(titleView, title);
        setTextSizeIfSet(titleView, titleSize);
        setTextColorIfSet(titleView, titleColor);

        TextView description = (TextView)view.findViewById(R.id.guiding_rate_dlg_description);
        // Only the description is null-checked, so a layout may leave it out but must contain the
        // title view.
        if (description != null) {
            setTextIfNotEmpty(description, RateDialog.description);
            setTextSizeIfSet(description, descriptionSize);
            setTextColorIfSet(description, descriptionColor);
        }

        View rateButton;
        if (starsPanel != null) {
            // In star mode the rate button is the one inside the fifth container, so only the
            // fifth star opens the store.
            rateButton = starsPanel.getChildAt(4).findViewById(R.id.guiding_rate_btn);
        } else {
            rateButton = view.findViewById(R.id.guiding_rate_btn);
        }
        View laterButton = view.findViewById(R.id.guiding_rate_later_btn);
        if (laterButton != null) {
            laterButton.setOnClickListener(createLaterListener(dialog, context));
        }
        if (rateButton != null) {
            rateButton.setOnClickListener(createRateListener(dialog, context));
        }
        dialog.setContentView(view);

        if (cancelListener != null){
            dialog.setOnCancelListener(cancelListener);
        }

        dialog.setCanceledOnTouchOutside(false);
	    Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Star mode pins the dialog to the top and shifts it down by the offset; the plain dialog
        // instead moves up by the same offset.
        if (isStarMode()) {
            lp.gravity = Gravity.TOP;
            lp.y += context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        } else {
            lp.y -= context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        }
        dialogWindow.setAttributes(lp);

        final View finalView = view;
        final LinearLayout finalStarsPanel1 = starsPanel;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The star fade-in starts only once the dialog is shown.
                animateStars(context, finalView, finalStarsPanel1);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including after the rate and later buttons.
                bbase.usage().record("/B/RATE_CLOSE");
            }
        });

        // A failing show() is swallowed, and RATE_SHOW is recorded only when show() returns.
        try {
        	dialog.show();
        	bbase.usage().record("/B/RATE_SHOW");
		} catch (Exception e) {
		}

	}


	/**
	 * Does nothing outside star mode, where starsPanel is null. Star i's highlight fades in over
	 * 300 ms after a delay of i times 300 ms, so star 0 starts at once and star 4 runs from 1200
	 * to 1500 ms.
	 */
	private static void animateStars(final Context context, final View view, final LinearLayout starsPanel) {

        if(isStarMode()) {
            final AnimationHelper helper = new AnimationHelper();
            for (int i = 0; i <= 4; i++) {
                View star = starsPanel.getChildAt(i).findViewById(R.id.rate_star_h);
                int delay = i * 300;
                Animation starAnim = helper.createFadeIn(star, 300, delay);

                if (4 == i) {
                    // This listener replaces the helper's ViewAnimationListener on the last star,
                    // so that star's stored visibility is not applied at the end.
                    starAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            View star5 = starsPanel.getChildAt(4).findViewById(R.id.guiding_rate_btn);

                            // The cast needs rate_star_circle to be a GradientDrawable; the tint
                            // is applied only when a color was set.
                            if (starCircleColor != -1) {
                                Drawable drawable = star5.getResources().getDrawable(R.drawable.rate_star_circle);
                                GradientDrawable gd = (GradientDrawable) drawable;
                                gd.setColor(starCircleColor);
                                star5.setBackgroundDrawable(gd);
                            }

                            Animation fadeIn = helper.createFadeIn(star5, 500, 0);
                            fadeIn.setRepeatCount(Animation.INFINITE);
                            Animation fadeOut = helper.createFadeOut(star5, 500, 500);
                            fadeOut.setRepeatCount(Animation.INFINITE);

                            final View finger = view.findViewById(R.id.rate_star_finger);
                            final View panel = view.findViewById(R.id.guiding_rate_stars_panel);

                            // Stretches the finger row to the star panel's width while keeping its
                            // own top and bottom.
                            finger.layout(panel.getLeft(), finger.getTop(), panel.getRight(), finger.getBottom());
                            int delta = context.getResources().getDimensionPixelOffset(R.dimen.rate_us_dlg_finger_delta_y);
                            // The finger moves up by delta during the first 500 ms, and the down
                            // move waits 500 ms; both repeat.
                            TranslateAnimation fingerUp = new TranslateAnimation(0, 0, 0, -delta);
                            TranslateAnimation fingerDown = new TranslateAnimation(0, 0, -delta, 0);
                            fingerUp.setRepeatCount(Animation.INFINITE);
                            fingerDown.setRepeatCount(Animation.INFINITE);
                            helper.hideWithAnimation(finger, fingerUp, 500, 0);
                            helper.showWithAnimation(finger, fingerDown, 500, 500);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                }
            }
        }
	}

    private static boolean isStarMode() {
        return showStars;
    }


	/**
	 * Rate reports action 0 to the listener and later reports 1; in star mode a rate click also
	 * counts as star five.
	 */
	private static View.OnClickListener createRateListener(final Dialog dialog, final Context context) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore(context);
				dismissDialog(dialog);
				if(rateActionListener != null){
					rateActionListener.onRateAction(0);
				}

                if (isStarMode()) {
                    bbase.usage().record("/B/RATE_STAR_CLICK_5");

                    if (starClickListener != null) {
                        starClickListener.onStarClicked(5);
                    }
                }

				bbase.usage().record("/B/RATE_RATE");
			}
		};
	}

	private static View.OnClickListener createLaterListener(final Dialog dialog, final Context context) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The later button sends a feedback email to the address from show() before
				// closing.
				sendFeedbackEmail(context);
				dismissDialog(dialog);
				if(rateActionListener != null){
					rateActionListener.onRateAction(1);
				}
				bbase.usage().record("/B/RATE_LATER");
			}
		};
	}

	private static void dismissDialog(Dialog dialog) {
		// Skips dismiss when the dialog is no longer showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void sendFeedbackEmail(Context context) {
        EmailComposer composer = new EmailComposer(context, emailAddress);
        composer.setSubject(emailSubject);
        composer.setBody(emailBody);
        composer.setFooter(emailFooter);
        composer.send();
	}

	public static void openStore(Context context) {
		StoreUtils.openStore(context, context.getPackageName());
	}

    private static void setTextSizeIfSet(TextView textView, float size) {
        // 0 means unset; other values go to setTextSize, which takes scaled pixels.
        if (size != 0) {
            textView.setTextSize(size);
        }
    }

    private static void setTextIfNotEmpty(TextView textView, String text) {
        if (! TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * colorRes is a resource id resolved against the view's context; 0 leaves the layout color.
     */
    private static void setTextColorIfSet(TextView textView, int colorRes) {
        if (colorRes != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
        }
    }

    public static void setImageResIfSet(ImageView imageView, int resId) {
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }

    // set custom star images
    private static void setStarImages(View star) {
        setImageResIfSet((ImageView)star.findViewById(R.id.rate_star_normal), starNormalRes);
        setImageResIfSet((ImageView)star.findViewById(R.id.rate_star_h), starHighlightRes);
    }
}
