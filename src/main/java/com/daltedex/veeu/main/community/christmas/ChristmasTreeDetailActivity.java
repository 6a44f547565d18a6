/*
 * Shows the collection screen: six lock images, a count, and a card window for each unlocked ball.
 * Unlock state is worked out once in onCreate from current_ball_index and is_ball_shown in
 * FeedsPreferences. Tapping an unlocked ball adds a full-screen card window with that ball's card,
 * and the first ball first claims the coin task whenever has_receive_coin is false. Taps on locked
 * balls do nothing, and the back image finishes the activity.
 */
package com.daltedex.veeu.main.community.christmas;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.TextFormatUtils;

public class ChristmasTreeDetailActivity extends VeeuActivity implements View.OnClickListener {
    private TextView ballCountText;
    private ImageView ballOneLock, ballTwoLock, ballThreeLock, ballFourLock, ballFiveLock, ballSixLock;
    private ImageView backButton;
    /**
     * Set only by updateBallViews; onClick uses them to ignore taps on locked balls.
     */
    private boolean ballOneUnlocked = false, ballTwoUnlocked = false, ballThreeUnlocked = false, ballFourUnlocked = false, ballFiveUnlocked = false, ballSixUnlocked = false;
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_christmas_detail_layout);
        ballCountText = (TextView) findViewById(R.id.tv_ball_count);
        ballOneLock = (ImageView) findViewById(R.id.iv_ball_one_lock);
        ballTwoLock = (ImageView) findViewById(R.id.iv_ball_two_lock);
        ballThreeLock = (ImageView) findViewById(R.id.iv_ball_three_lock);
        ballFourLock = (ImageView) findViewById(R.id.iv_ball_four_lock);
        ballFiveLock = (ImageView) findViewById(R.id.iv_ball_five_lock);
        ballSixLock = (ImageView) findViewById(R.id.iv_ball_six_lock);
        backButton = (ImageView) findViewById(R.id.iv_back);

        ballOneLock.setOnClickListener(this);
        ballTwoLock.setOnClickListener(this);
        ballThreeLock.setOnClickListener(this);
        ballFourLock.setOnClickListener(this);
        ballFiveLock.setOnClickListener(this);
        ballSixLock.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Card windows are added through this manager over the activity and removed by each card's
        // own close button.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        updateBallViews();
    }

    private void updateBallViews() {
        // A ball that is on screen but not yet collected is already stored as the current index,
        // so it is stepped back over; index 2 with a ball shown gives 1, a count of 2 and the
        // first two balls unlocked.
        int currentBallIndex = FeedsPreferences.getInstance().getInt("current_ball_index", 0);
        if (FeedsPreferences.getInstance().getBoolean("is_ball_shown", false)) {
            currentBallIndex--;
        }

        String ballCount = TextFormatUtils.format(this, R.string.christmas_ball_count, String.valueOf(currentBallIndex + 1));
        ballCountText.setText(ballCount);
        // Cases unlock cumulatively: index n unlocks balls one to n + 1, and any index of 5 or
        // more unlocks all six.
        switch (currentBallIndex) {
            case 0:
                ballOneUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                break;
            case 1:
                ballOneUnlocked = true;
                ballTwoUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                ballTwoLock.setImageResource(R.drawable.veeu_icon_ball_two);
                break;
            case 2:
                ballOneUnlocked = true;
                ballTwoUnlocked = true;
                ballThreeUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                ballTwoLock.setImageResource(R.drawable.veeu_icon_ball_two);
                ballThreeLock.setImageResource(R.drawable.veeu_icon_ball_three);
                break;
            case 3:
                ballOneUnlocked = true;
                ballTwoUnlocked = true;
                ballThreeUnlocked = true;
                ballFourUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                ballTwoLock.setImageResource(R.drawable.veeu_icon_ball_two);
                ballThreeLock.setImageResource(R.drawable.veeu_icon_ball_three);
                ballFourLock.setImageResource(R.drawable.veeu_icon_ball_four);
                break;
            case 4:
                ballOneUnlocked = true;
                ballTwoUnlocked = true;
                ballThreeUnlocked = true;
                ballFourUnlocked = true;
                ballFiveUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                ballTwoLock.setImageResource(R.drawable.veeu_icon_ball_two);
                ballThreeLock.setImageResource(R.drawable.veeu_icon_ball_three);
                ballFourLock.setImageResource(R.drawable.veeu_icon_ball_four);
                ballFiveLock.setImageResource(R.drawable.veeu_icon_ball_five);
                break;
            default:
                ballOneUnlocked = true;
                ballTwoUnlocked = true;
                ballThreeUnlocked = true;
                ballFourUnlocked = true;
                ballFiveUnlocked = true;
                ballSixUnlocked = true;
                ballOneLock.setImageResource(R.drawable.veeu_icon_ball_one);
                ballTwoLock.setImageResource(R.drawable.veeu_icon_ball_two);
                ballThreeLock.setImageResource(R.drawable.veeu_icon_ball_three);
                ballFourLock.setImageResource(R.drawable.veeu_icon_ball_four);
                ballFiveLock.setImageResource(R.drawable.veeu_icon_ball_five);
                ballSixLock.setImageResource(R.drawable.veeu_icon_ball_six);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A new card view is inflated on every click, and each close button removes only its own
        // card.
        final View cardView = LayoutInflater.from(this).inflate(R.layout.dialog_card_layout, null);
        final ImageView cardImage = (ImageView) cardView.findViewById(R.id.iv_card);
        cardView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeViewImmediate(cardView);
            }
        });
        // Each branch needs both the right view and its unlock flag, so a locked ball falls
        // through the chain and does nothing.
        int viewId = v.getId();
        if (viewId == R.id.iv_ball_one_lock && ballOneUnlocked) {
            // Until the coin is recorded as received, the first card appears only after the task
            // commit succeeds; on failure a toast is shown, the error is logged and no card
            // appears.
            if (!FeedsPreferences.getInstance().getBoolean("has_receive_coin", false)) {
                TaskManagerService.getInstance().commitTask(this, "christmas_present_01",
                        new TaskManagerService.CommitCallback() {
                            @Override
                            public void onSuccess2(TaskFeedbackBean feedbackBean) {
                                FeedsPreferences.getInstance().putBoolean("has_receive_coin", true);
                                cardImage.setImageResource(R.drawable.veeu_icon_card_one);
                                windowManager.addView(cardView, createCardLayoutParams());
                            }

                            @Override
                            public void onFailure2(int statusCode, String reason) {
                                FeedsPreferences.getInstance().putBoolean("has_receive_coin", false);
                                Toast.makeText(ChristmasTreeDetailActivity.this, getString(R.string.christmas_ball_error), Toast.LENGTH_SHORT).show();
                                Log.e("ChristmasDetailActivity", "receive coin fail...");
                            }
                        }, true);
            } else {
                cardImage.setImageResource(R.drawable.veeu_icon_card_one);
                windowManager.addView(cardView, createCardLayoutParams());
            }
        } else if (viewId == R.id.iv_ball_two_lock && ballTwoUnlocked) {
            cardImage.setImageResource(R.drawable.veeu_icon_card_two);
            windowManager.addView(cardView, createCardLayoutParams());
        } else if (viewId == R.id.iv_ball_three_lock && ballThreeUnlocked) {
            cardImage.setImageResource(R.drawable.veeu_icon_card_three);
            windowManager.addView(cardView, createCardLayoutParams());
        } else if (viewId == R.id.iv_ball_four_lock && ballFourUnlocked) {
            cardImage.setImageResource(R.drawable.veeu_icon_card_four);
            windowManager.addView(cardView, createCardLayoutParams());
        } else if (viewId == R.id.iv_ball_five_lock && ballFiveUnlocked) {
            cardImage.setImageResource(R.drawable.veeu_icon_card_five);
            windowManager.addView(cardView, createCardLayoutParams());
        } else if (viewId == R.id.iv_ball_six_lock && ballSixUnlocked) {
            cardImage.setImageResource(R.drawable.veeu_icon_card_six);
            windowManager.addView(cardView, createCardLayoutParams());
        } else if (viewId == R.id.iv_back) {
            this.finish();
        }
    }

    /**
     * Full-screen, translucent and not focusable, matching the card window used by
     * BallPopupController.
     */
    private WindowManager.LayoutParams createCardLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
}
