package com.daltedex.veeu.comments.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gives a comments page the logged in user it posts comments as: when the user is logged in and the sdk does not
 * hold their info yet, it is read from the server (GET me) and kept (HOST_USER_INFO, HOST_USER_ID and, for
 * sharing, the invite code). A page opened logged out reads it once the host tells of a login (the login its prompt
 * opens).
 */
public class CommentsInjector {

    public static void inject(Activity activity) {
        // Logged out: wait for a login broadcast instead of reading now.
        if (!VeeuApiService.isLogIn()) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistered on the first broadcast, so one login triggers one read.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    loadHostUser();
                }
            }, new IntentFilter("INTENT_ACTION_LOGIN_SUCCESS"));
            return;
        }
        // Kept info is reused; the server is read only when none is stored.
        if (!TextUtils.isEmpty(FeedsPreferences.getInstance().getString("HOST_USER_INFO"))) {
            return;
        }
        loadHostUser();
    }

    private static void loadHostUser() {
        VeeuApiService.getHostUser(new Callback<VeeuUserBean>() {
            @Override
            public void onResponse(Call<VeeuUserBean> call, Response<VeeuUserBean> response) {
                VeeuUserBean bean = response.body();
                // Failed or empty answers leave stored values untouched; failures are ignored too,
                // so a later inject tries again.
                if (!response.isSuccessful() || bean == null || bean.getUser() == null) {
                    return;
                }
                Gson gson = new Gson();
                HostUserInfo info = new HostUserInfo();
                HostUserInfo.UserData user = new HostUserInfo.UserData();
                user.setUser_id(bean.getUser().getUser_id());
                user.setNickname(bean.getUser().getNickname());
                user.setProfile_picture_url(bean.getUser().getProfile_picture_url());
                user.setGender(bean.getUser().getGender());
                user.setFan_count(bean.getFan_count());
                info.setUser(user);
                // The token current when the answer arrives is stored with the user.
                info.setAccess_token(FeedsPreferences.getInstance().getToken());
                FeedsPreferences.getInstance().putString("HOST_USER_INFO", gson.toJson(info));
                FeedsPreferences.getInstance().putString("HOST_USER_ID", user.getUser_id());
                // The full answer is kept as well, including the invite code.
                FeedsPreferences.getInstance().putString("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", gson.toJson(bean));
                // An empty invite code leaves the previously stored one in place.
                if (!TextUtils.isEmpty(bean.getUser().getInvite_code())) {
                    FeedsPreferences.getInstance().putString("VEEU_HOST_INVITE_CODE", bean.getUser().getInvite_code());
                }
            }

            @Override
            public void onFailure(Call<VeeuUserBean> call, Throwable t) {
            }
        });
    }
}
