/*
 * Holds the signed-in user as a lazily created singleton. It reads and writes login state through
 * LoginSession, calls the server through a UserHttpDao, and hands out one FacebookLogin.
 * loginWithFacebook turns a Facebook token and profile into a server account in two calls, a
 * third-party login and then a detail load, saving each result to the session and clearing it on
 * either failure.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.UserHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatform;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.FacebookLogin;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.impl.FacebookLoginImpl;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class UserManager {

    private UserHttpDao userApi;
    private FacebookLogin facebookLogin;

    /**
     * The DAO is created once, together with the singleton.
     */
    private UserManager() {
        userApi = HttpDaoFactory.createUserDao();
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily, and
     * class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManager.SingletonHolder.instance;
    }

    /**
     * Forwards the context to LoginSession; every other method reaches that same session through
     * getDataManager.
     */
    public void init(Context context) {
        LoginSession.getInstance().init(context);
    }

    // 是否已登录
    public boolean isLoggedIn() {
        // Login state comes from the stored session, not from the Facebook token, so a Facebook
        // sign-in alone does not count.
        return getDataManager().getLoginUserInfo() != null;
    }

    // 登录用户信息
    public SMLoginUserInfo getLoginUserInfo() {
        return getDataManager().getLoginUserInfo();
    }

    // 获取登录用户id
    public long getUserId() {
        SMLoginUserInfo loginUserInfo = getInstance().getDataManager().getLoginUserInfo();
        // Returns 0 when no user is stored.
        return loginUserInfo != null ? loginUserInfo.getUserId() : 0;
    }

    // 通过facebook登录
    public void loginWithFacebook(String accessToken, SMFbUserProfile fbUserProfile,
                                  final ResultCallback<SMLoginUserInfo> callback) {
        // Checked up front so the server is never called without profile data.
        if (fbUserProfile == null) {
            callback.onFailure(new Exception("local facebook user info is empty"));
            return;
        }
        ThirdPlatformLoginParam param = new ThirdPlatformLoginParam();
        param.copyFrom(fbUserProfile);
        // 请求账户信息
        userApi.loginWithThirdPlatform(accessToken, ThirdPlatform.FaceBook, param, new DataCallback<UserAccountInfo>() {
            @Override
            public void onSuccess(final UserAccountInfo accountInfo) {
                // Account info is saved before the detail request, so a detail failure below has
                // to clear it again.
                getDataManager().saveAccountInfo(accountInfo);
                // 请求用户详细信息
                userApi.loadUserDetail(accountInfo.getUserId(), new DataCallback<DetailUserInfo>() {
                    @Override
                    public void onSuccess(DetailUserInfo data) {
                        // 保存用户信息
                        getDataManager().saveDetailInfo(data);
                        // Sent only after both saves, so receivers of this local broadcast can
                        // read the stored login info.
                        LocalBroadcastManager.getInstance(CApplication.getAppContext()).sendBroadcast(new Intent("INTENT_ACTION_LOGIN_SUCCESS"));
                        // Returns what the session now reports as the login user rather than
                        // either server object.
                        callback.onSuccess(getInstance().getLoginUserInfo());
                    }

                    @Override
                    public void onFailure(SMException e) {
                        // Clearing here undoes the account info saved above, so a half-finished
                        // login is not left stored.
                        getDataManager().clearLoginInfo();
                        callback.onFailure(e);
                    }
                });
            }
            @Override
            public void onFailure(SMException e) {
                // Clears the session on this path too, matching the detail-failure branch.
                getDataManager().clearLoginInfo();
                callback.onFailure(e);
            }
        });
    }

    public FacebookLogin getFacebookLogin() {
        // Created on the first request and reused after that; the constructor does not set it.
        if (facebookLogin == null) {
            facebookLogin = new FacebookLoginImpl();
        }
        return facebookLogin;
    }

    public LoginSession getDataManager() {
        return LoginSession.getInstance();
    }
}
