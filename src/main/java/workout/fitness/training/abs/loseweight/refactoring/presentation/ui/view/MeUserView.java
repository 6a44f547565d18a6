/*
 * Shows the user's profile header with avatar, name and a sign-in prompt, chosen from
 * UserManager's login state. refreshUserInfo runs once during construction and can be called again
 * to redraw after the state changes. When logged out, a tap anywhere on the view starts login.
 * When logged in with user info, the root listener is removed and only the avatar area reacts,
 * opening a confirm dialog that leads to the avatar picker. The dialog is held in a field so that
 * a new dialog, or dismissDialog, can close the old one first.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;

public class MeUserView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarImage;
    private View avatarContainer;
    private View signInView;
    private TextView userNameText;
    private View editHeadIcon;

    /**
     * The current avatar dialog or null. The dialog's own buttons reset it to null after
     * cancelling, while dismissDialog only cancels it.
     */
    public ConfirmDialog dialog;

    public MeUserView(@NonNull Context context) {
        this(context, null);
    }

    public MeUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No root listener is set here; refreshUserInfo decides whether the root is clickable.
        View.inflate(context, R.layout.layout_me_profile, this);

        bindViews();
    }

    private void bindViews() {
        avatarContainer = findViewById(R.id.me_avatar_container);
        avatarImage = findViewById(R.id.iv_avatar);
        editHeadIcon = findViewById(R.id.iv_edit_head);
        userNameText = findViewById(R.id.tv_me_user_name);
        signInView = findViewById(R.id.view_user_sign_login);
        // The avatar area listens in every state, and onClick picks login or the change dialog at
        // tap time.
        avatarContainer.setOnClickListener(this);
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        if (!UserManager.getInstance().isLoggedIn()) {
            showLoggedOutState();
        } else {
            SMLoginUserInfo loginUserInfo = UserManager.getInstance().getLoginUserInfo();
            // Logged in but with missing user info is drawn as logged out, so the UI never reads a
            // name or picture from a null object.
            if (loginUserInfo != null && loginUserInfo.getUserInfo() != null) {
                signInView.setVisibility(GONE);
                userNameText.setVisibility(VISIBLE);
                editHeadIcon.setVisibility(VISIBLE);
                userNameText.setText(loginUserInfo.getUserInfo().getName());
                // Glide loads the picture asynchronously into the avatar, tied to this view's
                // context.
                Glide.with(getContext()).load(loginUserInfo.getUserInfo().getPictureUrl()).into(avatarImage);

                // Removes the root listener so that, for a logged-in user, taps outside the avatar
                // do nothing.
                setOnClickListener(null);
            } else {
                showLoggedOutState();
            }
        }
    }

    private void showLoggedOutState() {
        signInView.setVisibility(VISIBLE);
        userNameText.setVisibility(GONE);
        // Resets the avatar to the default drawable, replacing any picture that an earlier
        // logged-in refresh loaded.
        avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.default_head_ico_o));
        // INVISIBLE keeps the edit icon's space, so the layout does not shift between states.
        editHeadIcon.setVisibility(INVISIBLE);
        // The root becomes clickable, so any tap on the view starts login.
        setOnClickListener(this);
    }

    private void showAvatarChangeDialog() {
        // Closes any dialog still showing, so at most one avatar dialog is visible at a time.
        dismissDialog();
        bbase.usage().record("Avatar_Change_Dialog_Show", AnalyticsParams.getCommonParams());
        dialog = new ConfirmDialog(getContext());
        dialog.setTitle("");
        dialog.setMessage(getResources().getString(R.string.change_your_profile_picture));
        dialog.setNegativeText(getResources().getString(R.string.cancel));
        dialog.setOnCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Avatar_Change_Dialog_Cancel", AnalyticsParams.getCommonParams());
                dialog.cancel();
                dialog = null;
            }
        });
        dialog.setConfirmText(R.string.button_change);
        dialog.setOnConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Avatar_Change_Dialog_Change", AnalyticsParams.getCommonParams());
                // Opens the picker before closing the dialog. The field is cleared after either
                // button, so a later dismissDialog sees null.
                PageNavigator.getInstance().openAvatarPicker((Activity) getContext(), 0, true);
                dialog.cancel();
                dialog = null;
            }
        });
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // The root has this listener only while logged out. Avatar taps re-check the login state,
        // because it can change after refreshUserInfo last ran.
        if (view == this) {
            startLogin();
        } else if (view == avatarContainer) {


            if (UserManager.getInstance().isLoggedIn()) {
                showAvatarChangeDialog();
            } else {
                startLogin();
            }
        }
    }

    private void startLogin() {
        // Starts a login flow only when not logged in, whichever click path led here.
        if (!UserManager.getInstance().isLoggedIn()) {
            bbase.usage().record("me_tap_login_click", AnalyticsParams.getCommonParams());
            PageNavigator.getInstance().startLoginForResult((Activity) getContext(), 101, true);
        }
    }
}
