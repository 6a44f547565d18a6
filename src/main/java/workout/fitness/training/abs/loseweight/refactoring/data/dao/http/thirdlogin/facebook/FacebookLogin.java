/*
 * Declares the Facebook sign-in contract the app depends on: starting login from an activity,
 * attaching and detaching a login-result callback on a CallbackManager, reading login state and
 * the token, and fetching the user's profile through a callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;

public interface FacebookLogin {
    // 登录
    void login(Activity activity);

    // 注册回调
    void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback);

    // 反注册回调
    void unregisterCallback(CallbackManager callbackManager);

    // 获取用户信息
    void fetchUserProfile(ResultCallback<SMFbUserProfile> callback);

    // 是否登录
    boolean isLoggedIn();

    // 获取facebook端 access token
    String getAccessToken();

    // 获取callback manager
    CallbackManager getCallbackManager();
}
