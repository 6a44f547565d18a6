/*
 * Reward task screen: a task fragment fills a container while a header shows the coin total,
 * either a login button or the user's profile picture, and an info button that opens the
 * finish-task dialog. onCreate binds the header, registers a local receiver for login and logout
 * broadcasts, attaches the fragment with the intent extras as its arguments, then sets the header
 * for the current login state. The fragment reports point changes through a listener that rewrites
 * the coin text. The receiver refreshes the header on either broadcast until onDestroy unregisters
 * it.
 */
package com.daltedex.veeu.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.widget.dialog.CommonDialogBuilder;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.reward.VeeuTaskCenterFragmentWrap;
import com.daltedex.veeu.reward.task.view.VeeuTaskCenterFragment;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.CoinFormatter;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuTaskCenterActivity extends VeeuActivity {

    private VeeuTaskCenterFragment taskFragment;

    private ImageView profileImage;

    private TextView backView;
    private TextView infoView;
    private TextView coinsView;
    private TextView loginView;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);

        // Views must be bound first because the point listener and updateView both write to them.
        bindViews();
        // Paired with the unregister call in onDestroy.
        registerLoginReceiver();
        taskFragment = new VeeuTaskCenterFragmentWrap();
        taskFragment.setListener(new VeeuTaskCenterFragment.OnPointChangeListener() {
            @Override
            public void onPointChanged(int point) {
                // CoinFormatter turns the raw point count into the text shown in the header.
                String coinString = CoinFormatter.format(point);
                coinsView.setText(coinString);
            }
        });
        Bundle bundle = getIntent().getExtras();
        // The extras may be null, in which case the fragment gets no arguments.
        taskFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_task_center_in_activity, taskFragment).commit();
        updateView();
    }

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_LOGOUT_SUCCESS");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    private void bindViews() {
        backView = (TextView) findViewById(R.id.tv_back_task_center);
        infoView = (TextView) findViewById(R.id.tv_info_task_center);
        coinsView = (TextView) findViewById(R.id.tv_coins);
        loginView = (TextView) findViewById(R.id.tv_login);
        profileImage = (ImageView) findViewById(R.id.img_profile);

        backView.setOnClickListener(view -> finish());
        infoView.setOnClickListener(view -> {
            showFinishTaskDialog(VeeuTaskCenterActivity.this);
            MonitorAssist.logClick(VeeuTaskCenterActivity.this, view.getTag(), System.currentTimeMillis());
        });
        loginView.setOnClickListener( view -> {
            PopupAdLauncher.launchPopup(VeeuTaskCenterActivity.this, 2000);
            MonitorAssist.logClick(VeeuTaskCenterActivity.this, view.getTag(), System.currentTimeMillis());
        });

        // The flag defaults to true, so the dialog opens on the first visit and is then stored as
        // false; later it opens only from the info button.
        if (FeedsPreferences.getInstance().getBoolean("VeeuTaskCenterActivity_First_Run", true)) {
            showFinishTaskDialog(VeeuTaskCenterActivity.this);

            FeedsPreferences.getInstance().putBoolean("VeeuTaskCenterActivity_First_Run", false);
        }
    }

    private void updateView() {
        // Logged out shows the login button and hides the picture; logged in does the reverse. The
        // picture is loaded only when the host user, its user object and a non-empty URL are all
        // present, otherwise the image view keeps its current content.
        if (!VeeuApiService.isLogIn()) {
            loginView.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
        }
        else {
            loginView.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);

            HostUserInfo info = VeeuApiService.getHostUser();
            if (info != null && info.getUser() != null) {
                Logger.info("VeeuTaskCenterActivity", "updateView -> info = [%s]", info.getUser().toString());
                String url = info.getUser().getProfile_picture_url();
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(this).load(url).into(profileImage);
                }
            }
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are treated alike: updateView reads the login state again rather than
            // relying on anything in the intent.
            switch (action) {
                case "INTENT_ACTION_LOGIN_SUCCESS":
                case "INTENT_ACTION_LOGOUT_SUCCESS":
                    updateView();
                    break;
                default:
                    break;
            }
        }
    };

    private void showFinishTaskDialog(Activity activity) {
        CharSequence title = getText(R.string.veeu_reward_title_finish_task_dial);
        CharSequence okText = getText(R.string.veeu_btn_ok);
        CharSequence msgText = getText(R.string.veeu_reward_msg_finish_task_dial);

        // Not cancelable, so only the single OK button closes it; pressing OK dismisses it and
        // logs the button and title text.
        new CommonDialogBuilder(this)
                .setMessage(msgText)
                .setTitle(title)
                .setIcon(R.drawable.veeu_icon_coins_finish_tips)
                .setCancelable(false)
                .setShowIcon(true)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MonitorAssist.logFeedbackButtonClick(okText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setPositiveButtonBackground(getResources().getDrawable(R.drawable.shape_task_go_bg))
                .setShowPositiveButton(true)
                .setSingleButton(true)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it stops calling updateView after the
        // activity is gone.
        localBroadcastManager.unregisterReceiver(loginReceiver);
    }
}
