/*
 * Provides user account calls under /user: changing the avatar, signing in through a third-party
 * platform, and fetching a user's detailed or basic profile. Each method turns its parameters into
 * a JSONObject and posts it as a JSON body. executeTyped parses the response into the bean class
 * named in the call, and the method passes that bean, or one field of it, to the caller. Both
 * profile calls hit /user/get and differ only in the body (loadUserDetail adds origin "me") and in
 * the class the response is parsed into.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.UserHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatform;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class UserHttpDaoImpl extends BaseHttpDao implements UserHttpDao {
    public String userUrl() {
        // Prefix for /modify, /login/v2 and /get.
        return getBaseUrl() + "/user";
    }

    /**
     * Gson target for the avatar upload response. Only picture_url is read, and it is returned to
     * modifyAvatar's caller.
     */
    private static class PictureUrlBean implements Serializable {
        @SerializedName("picture_url")
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    @Override
    public void modifyAvatar(ModifyUserAvatarParam param, final DataCallback<String> callback) {
        // The avatar is changed through the general /user/modify endpoint, with only the image
        // fields in the body.
        Request.Builder builder = newRequestBuilder(userUrl() + "/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // image and image_type are added only when they are set, so a param with neither sends
            // an empty JSON object.
            if (param.getImgBytes() != null) {
                jsonObject.put("image", param.getImgBytes());
            }
            if (!TextUtils.isEmpty(param.getImageType())) {
                jsonObject.put("image_type", param.getImageType());
            }
            RequestBody body = createJsonBody(jsonObject.toString());
            builder.post(body);
            executeTyped(builder.build(), PictureUrlBean.class, new DataCallback<PictureUrlBean>() {
                @Override
                public void onSuccess(PictureUrlBean data) {
                    // Only the picture URL string is passed on, not the wrapper bean.
                    callback.onSuccess(data.getPictureUrl());
                }

                @Override
                public void onFailure(SMException exception) {
                    callback.onFailure(exception);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void loginWithThirdPlatform(String accessToken, ThirdPlatform platform, ThirdPlatformLoginParam param, final DataCallback<UserAccountInfo> callback) {
        JSONObject objectBody = new JSONObject();
        String body;
        try {
            // The platform's toString() value is sent as account_type, and the platform's access
            // token is sent as account_token.
            objectBody.put("account_type", platform.toString());
            objectBody.put("account_token", accessToken);
            // Profile fields are copied as given. Android's JSONObject.put drops a key whose value
            // is null, so missing fields are left out of the body rather than sent as null.
            objectBody.put("name", param.getName());
            objectBody.put("age_range", param.getAgeRange());
            objectBody.put("birthday", param.getBirthday());
            objectBody.put("email", param.getEmail());
            objectBody.put("first_name", param.getFirstName());
            objectBody.put("gender", param.getGender());
            objectBody.put("last_name", param.getLastName());
            objectBody.put("link", param.getLink());
            objectBody.put("locale", param.getLocale());
            objectBody.put("picture_url", param.getPictureUrl());
            objectBody.put("timezone", param.getTimezone());
            // The body is serialized inside the try, so the request below is only built from an
            // object where every put succeeded.
            body = objectBody.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new SMException(e.getMessage()));
            return;
        }

        // The login response is parsed into a UserAccountInfo and handed to the caller unchanged.
        Request.Builder builder = newRequestBuilder(userUrl() + "/login/v2", null);
        builder.post(createJsonBody(body));
        this.executeTyped(builder.build(), UserAccountInfo.class, new DataCallback<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(SMException exception) {
                callback.onFailure(exception);
            }
        });
    }


    @Override
    public void loadUserDetail(long userId, final DataCallback<DetailUserInfo> callback) {
        JSONObject objectBody = new JSONObject();
        String body;
        try {
            objectBody.put("user_id", userId);
            // origin is fixed to "me". Apart from the result type, this is the only difference
            // from loadUserInfo's request.
            objectBody.put("origin", "me");
            body = objectBody.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(userUrl() + "/get", null);
        builder.post(createJsonBody(body));
        // The response is parsed as DetailUserInfo here and as UserInfo in loadUserInfo, although
        // both come from /user/get.
        this.executeTyped(builder.build(), DetailUserInfo.class, new DataCallback<DetailUserInfo>() {
            @Override
            public void onSuccess(DetailUserInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(SMException exception) {
                callback.onFailure(exception);
            }
        });
    }

    @Override
    public void loadUserInfo(long userId, final DataCallback<UserInfo> callback) {
        JSONObject objectBody = new JSONObject();
        String body;
        try {
            // Only user_id is sent, so this body has no origin field, unlike loadUserDetail's.
            objectBody.put("user_id", userId);
            body = objectBody.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new SMException(e.getMessage()));
            return;
        }
        Request.Builder builder = newRequestBuilder(userUrl() + "/get", null);
        builder.post(createJsonBody(body));
        this.executeTyped(builder.build(), UserInfo.class, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(SMException exception) {
                callback.onFailure(exception);
            }
        });
    }
}
