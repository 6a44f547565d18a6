/*
 * Wraps the Facebook SDK for sign-in and profile lookup. login starts the SDK flow, and its
 * outcome reaches the FacebookCallback attached through registerCallback. fetchUserProfile then
 * chains two Graph API requests on the SDK's current access token: /me for base fields, then
 * /{id}/picture, whose URL replaces the first one. Results and errors go through a ResultCallback
 * and are never returned.
 */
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
        // Asks for only the public_profile and email read permissions; the outcome goes to the
        // callback registered on the LoginManager singleton, not to this method.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public String getAccessToken() {
        // Yields an empty string instead of null when the SDK holds no token, so callers need no
        // null check.
        return AccessToken.getCurrentAccessToken() == null ? ""
                : AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public void fetchUserProfile(ResultCallback<SMFbUserProfile> callback) {
        // The token is read again at each step rather than captured once, so each request uses
        // whatever token the SDK holds at that moment.
        fetchBaseUserInfo(AccessToken.getCurrentAccessToken(), new ResultCallback<SMFbUserProfile>() {
            @Override
            public void onSuccess(final SMFbUserProfile profile) {
                // Runs only after the base request succeeds, because the picture path needs the
                // profile id it returned.
                fetchUserAvatar(AccessToken.getCurrentAccessToken(), profile.getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String pictureUrl) {
                        // Overwrites the picture URL parsed from the base request with the sized
                        // one from the picture endpoint.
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

    /**
     * Builds the profile from a /me request; the request runs asynchronously and the callback
     * fires from its completion handler.
     */
    public void fetchBaseUserInfo(AccessToken token, final ResultCallback<SMFbUserProfile> callback) {
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String error = "";
                        // A null response, or one without a JSON body, is reported as a failure
                        // before any parsing.
                        if (!isResponseValid(response) || response.getJSONObject() == null) {
                            callback.onFailure(new Exception(error));
                            return;
                        }
                        try {
                            bbase.log("fb login: requestBaseUserInfo " + object );
                            JSONObject resultJson = response.getJSONObject();
                            // optString gives an empty string for a missing field, so an absent
                            // field leaves that property empty instead of failing the request.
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
                            // The picture URL sits at picture.data.url; each level is checked, so
                            // a missing level leaves the URL empty.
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
                            // Returning here keeps the trailing failure call from also running
                            // after success.
                            return;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            error = e.getMessage();
                        }
                        callback.onFailure(new Exception(error));
                    }
                });
        Bundle parameter = new Bundle();
        // Graph API returns only the fields named here, so a new profile property needs its field
        // added to this list as well as a setter call above.
        parameter.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameter);
        request.executeAsync();
    }

    public void fetchUserAvatar(AccessToken token, String userId, final ResultCallback<String> callback) {
        Bundle parameter = new Bundle();
        // With redirect false the endpoint answers with JSON holding data.url instead of
        // redirecting to the image, which the parsing below relies on.
        parameter.putBoolean("redirect", false);
        parameter.putString("height", "350");
        parameter.putString("type", "normal");
        parameter.putString("width", "350");
        new GraphRequest(token, "/" + userId + "/picture", parameter,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (!isResponseValid(response) || response.getJSONObject() == null) {
                    callback.onFailure(new Exception(""));
                    return;
                }
                bbase.log("fb login:requestUserAvatar " + response.getJSONObject().toString());
                JSONObject jsonObject = response.getJSONObject();
                // A body without a data object counts as failure, the same as a missing response.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    String avatarUrl = dataObject.optString("url");
                    callback.onSuccess(avatarUrl);
                    return;
                }
                callback.onFailure(new Exception(""));
            }
        }).executeAsync();
    }

    @Override
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Login results reach this callback only when the activity's results are forwarded to this
        // same CallbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public void unregisterCallback(CallbackManager callbackManager) {}

    @Override
    public CallbackManager getCallbackManager() {
        // Each call creates a new CallbackManager, so a caller must keep the instance it registers
        // with and reuse it.
        return CallbackManager.Factory.create();
    }

    /**
     * Any non-null response passes here; callers also require a JSON body.
     */
    private boolean isResponseValid(GraphResponse response) {
        return response != null;
    }
}
