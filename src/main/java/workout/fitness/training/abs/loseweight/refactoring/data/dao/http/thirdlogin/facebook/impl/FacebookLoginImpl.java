package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.impl;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.FacebookLogin;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;

public class FacebookLoginImpl implements FacebookLogin{

    @Override
    public void login(Activity activity) {
        LoginManager.c().a(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.a();
        return accessToken != null && !accessToken.j();
    }

    @Override
    public String getAccessToken() {
        return AccessToken.a() == null ? ""
                : AccessToken.a().b();
    }

    @Override
    public void fetchUserProfile(ResultCallback<SMFbUserProfile> callback) {
        fetchBaseUserInfo(AccessToken.a(), new ResultCallback<SMFbUserProfile>() {
            @Override
            public void onSuccess(final SMFbUserProfile profile) {
                fetchUserAvatar(AccessToken.a(), profile.getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String pictureUrl) {
                        profile.setPictureUrl(pictureUrl);
                        callback.onSuccess(profile);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void fetchBaseUserInfo(AccessToken token, final ResultCallback<SMFbUserProfile> callback) {
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String error = "";
                        if (!isResponseValid(response) || response.b() == null) {
                            callback.onFailure(new Exception(error));
                            return;
                        }
                        try {
                            bbase.c("fb login: requestBaseUserInfo " + object );
                            JSONObject resultJson = response.b();
                            String id = resultJson.optString("id");
                            String name = resultJson.optString("name");
                            String ageRange = resultJson.optString("age_range");
                            String birthday = resultJson.optString("birthday");
                            String email = resultJson.optString("email");
                            String gender = resultJson.optString("gender");
                            String firstName = resultJson.optString("first_name");
                            String lastName = resultJson.optString("last_name");
                            String link = resultJson.optString("link");
                            String locale = resultJson.optString("locale");
                            String timezone = resultJson.optString("timezone");
                            String pictureUrl = "";
                            JSONObject pictureObject = resultJson.optJSONObject("picture");
                            if (pictureObject != null) {
                                JSONObject pictureData = pictureObject.optJSONObject("data");
                                if (pictureData != null) {
                                    pictureUrl = pictureData.optString("url");
                                }
                            }
                            SMFbUserProfile profile = new SMFbUserProfile();
                            profile.setId(id);
                            profile.setName(name);
                            profile.setAgeRange(ageRange);
                            profile.setBirthday(birthday);
                            profile.setEmail(email);
                            profile.setGender(gender);
                            profile.setFirstName(firstName);
                            profile.setLastName(lastName);
                            profile.setLink(link);
                            profile.setLocale(locale);
                            profile.setTimezone(timezone);
                            profile.setPictureUrl(pictureUrl);
                            callback.onSuccess(profile);
                            return;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            error = e.getMessage();
                        }
                        callback.onFailure(new Exception(error));
                    }
                });
        Bundle parameter = new Bundle();
        parameter.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameter);
        request.j();
    }

    public void fetchUserAvatar(AccessToken token, String userId, final ResultCallback<String> callback) {
        Bundle parameter = new Bundle();
        parameter.putBoolean("redirect", false);
        parameter.putString("height", "350");
        parameter.putString("type", "normal");
        parameter.putString("width", "350");
        new GraphRequest(token, "/" + userId + "/picture", parameter,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (!isResponseValid(response) || response.b() == null) {
                    callback.onFailure(new Exception(""));
                    return;
                }
                bbase.c("fb login:requestUserAvatar " + response.b().toString());
                JSONObject jsonObject = response.b();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    String avatarUrl = dataObject.optString("url");
                    callback.onSuccess(avatarUrl);
                    return;
                }
                callback.onFailure(new Exception(""));
            }
        }).j();
    }

    @Override
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.c().registerCallback(callbackManager, callback);
    }

    @Override
    public void unregisterCallback(CallbackManager callbackManager) {}

    @Override
    public CallbackManager getCallbackManager() {
        return CallbackManager.Factory.a();
    }

    private boolean isResponseValid(GraphResponse response) {
        return response != null;
    }
}
