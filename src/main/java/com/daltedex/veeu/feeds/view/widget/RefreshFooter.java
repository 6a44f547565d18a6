/*
 * Provides a centred list footer that inflates a spinner icon and a text label and sets
 * RecyclerView layout params on itself, full width and wrapping height. setState maps integer
 * states to spinning, delayed hiding, delayed text or a fully hidden footer.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.RotationAnimations;

public class RefreshFooter extends LinearLayout {

    ImageView icon;
    TextView text;

    /**
     * Holds the last value passed to setState; getState returns it, including values that have no
     * branch there.
     */
    private int state;

    public RefreshFooter(Context context) {
        super(context);
        initView();
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The inflated row is added centred at its own size, with equal top and bottom margins from
     * biu_footer_margin_top_bottom.
     */
    private void initView() {

        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_footer, null);
        icon = (ImageView) view.findViewById(R.id.veeu_feeds_list_refresh_img);
        text = (TextView) view.findViewById(R.id.veeu_feeds_list_refresh_text);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom), 0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom));
        lllp.gravity = Gravity.CENTER;
        addView(view, lllp);
    }

    public int getState() {
        return state;
    }

    /**
     * States 0, 3 and 4 show the footer with a spinning icon; 3 and 4 also hide the footer 2000 ms
     * later. State 2 stops and hides the icon and shows the text 600 ms later. State 1 stops the
     * spin and hides both icon and footer. Any other value only updates state.
     */
    public void setState(int state) {
        Log.d("RefreshFooter", "State = " + state);
        this.state = state;
        switch (state) {
            case 0: {
                RotationAnimations.startSpin(icon);
                icon.setPadding(0, 0, 0, 0);
                icon.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                break;
            }

            case 3: {
                RotationAnimations.startSpin(icon);
                icon.setPadding(0, 0, 0, 0);
                icon.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                postDelayed(() -> setVisibility(GONE), 2000L);
                break;
            }
            case 4: {
                RotationAnimations.startSpin(icon);
                icon.setPadding(0, 0, 0, 0);
                icon.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                postDelayed(() -> setVisibility(GONE), 2000L);
                break;
            }

            case 2: {
                RotationAnimations.stopSpin(icon);
                icon.setVisibility(GONE);
                text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text.setVisibility(VISIBLE);
                    }
                }, 600);
                setVisibility(VISIBLE);
                break;
            }
            case 1: {
                RotationAnimations.stopSpin(icon);
                icon.setPadding(0, 0, 0, 0);
                icon.setVisibility(GONE);
                setVisibility(GONE);
                break;
            }
        }

    }
}
