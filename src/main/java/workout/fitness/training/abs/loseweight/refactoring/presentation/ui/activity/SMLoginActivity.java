/*
 * Login screen that signs the user in through Facebook and then on the app's server. onCreate
 * registers a callback on the CallbackManager of the shared FacebookLogin. On Facebook success,
 * loginToServer fetches the profile and passes it, with the access token, to
 * UserManager.loginWithFacebook; when that succeeds, the screen sets RESULT_OK and finishes.
 * onActivityResult forwards every result to the CallbackManager, which is how the Facebook
 * callback receives the login outcome. A failure at either server-side step hides the loading
 * dialog and shows the same login_failed toast.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.business.bbase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.FacebookLogin;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;

/**
 * 登录页：通过 Facebook 登录，成功后返回 RESULT_OK（login_auto 为 true 时直接开始登录）
 */
public class SMLoginActivity extends SMBaseActivity implements View.OnClickListener {
    private FacebookLogin facebookLogin;
    private CallbackManager callbackManager;
    private View loginButton;
    private View closeButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        // The screen has no title bar and a transparent status bar.
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // key_from names the caller for the page-view record; if the extra is absent, null is
        // recorded.
        bbase.usage().record("login_page_pv", getIntent().getStringExtra("key_from"));

        loginButton = findViewById(R.id.btn_login_facebook);
        closeButton = findViewById(R.id.iv_login_close);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The FacebookLogin object comes from UserManager, so its login state is shared with the
        // rest of the app instead of belonging to this screen.
        facebookLogin = UserManager.getInstance().getFacebookLogin();
        callbackManager = facebookLogin.getCallbackManager();
        facebookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginToServer();
            }

            @Override
            public void onCancel() {
                // A cancel only closes the loading dialog and shows no message.
                hideLoading();
            }

            @Override
            public void onError(FacebookException error) {
                hideLoading();
                showToast(R.string.login_failed);
            }
        });

        // With login_auto set, the flow starts at once without waiting for a tap.
        if (getIntent().getBooleanExtra("login_auto", false)) {
            startLogin();
        }
    }

    private void startLogin() {
        // If a Facebook session already exists, the Facebook login step is skipped and the server
        // login starts directly.
        if (facebookLogin.isLoggedIn()) {
            loginToServer();
        } else {
            facebookLogin.login(this);
        }
    }

    // 取 Facebook 用户信息，再登录到服务器
    private void loginToServer() {
        // The dialog stays up through both asynchronous steps and is hidden only when the server
        // login finishes or one of the steps fails.
        showLoadingDialog(false);
        facebookLogin.fetchUserProfile(new ResultCallback<SMFbUserProfile>() {
            @Override
            public void onSuccess(SMFbUserProfile profile) {
                UserManager.getInstance().loginWithFacebook(facebookLogin.getAccessToken(), profile,
                        new ResultCallback<SMLoginUserInfo>() {
                            @Override
                            public void onSuccess(SMLoginUserInfo userInfo) {
                                // The isFinishing guard stops a late server reply from touching a
                                // screen the user has already closed.
                                if (!isFinishing()) {
                                    hideLoading();
                                    bbase.usage().record("login_success");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                onLoginFailed();
                            }
                        });
            }

            @Override
            public void onFailure(Exception exception) {
                onLoginFailed();
            }
        });
    }

    private void onLoginFailed() {
        if (!isFinishing()) {
            hideLoading();
            showToast(R.string.login_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            bbase.usage().record("login_facebook_click");
            startLogin();
        } else if (v == closeButton) {
            finish();
        }
    }
}
