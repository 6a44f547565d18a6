/*
 * Keeps the signed-in user for the whole process in one lazily created instance, backed by the
 * private preferences file "sm_login_user". init must run before any save, clear or recordFbUser
 * call, because prefs stays null until then. On first init it blanks two older keys, then rebuilds
 * the in-memory user only when both the stored account JSON and the stored detail JSON are
 * non-empty. saveAccountInfo and saveDetailInfo update the in-memory user and persist their part
 * as JSON under separate keys, and clearLoginInfo blanks both keys.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.JsonUtils;

import java.io.IOException;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;

public class LoginSession {

    /**
     * Null until init runs, so every method that writes through it depends on init having run
     * first.
     */
    PreferenceHelper prefs;

    /**
     * Set before the loading work, so later init calls return at once and never reload or replace
     * prefs.
     */
    private boolean initialized = false;

    /**
     * Null when nobody is signed in, after clearLoginInfo, or when init found either stored JSON
     * part empty.
     */
    private SMLoginUserInfo loginUserInfo;//current userinfo

    /**
     * Holder idiom: the instance is built when the holder class is first loaded, which happens on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static LoginSession instance = new LoginSession();
    }

    private LoginSession() {

    }

    public static LoginSession getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            prefs = new PreferenceHelper(context, "sm_login_user");

            //clean sm_fb_user_profile, sm_current_userinfo if exist
            if (!TextUtils.isEmpty(prefs.getString("sm_fb_user_profile", ""))) {
                prefs.putString("sm_fb_user_profile", "");
                prefs.putString("sm_current_userinfo", "");
            }
            if (!TextUtils.isEmpty(prefs.getString("sm_current_userinfo", ""))) {
                prefs.putString("sm_current_userinfo", "");
            }

            String currentAccountInfoStr = prefs.getString("key_sm_current_account_info", "");
            String currentDetailInfoStr = prefs.getString("key_sm_current_user_detail_info", "");
            // Both parts must be present to restore a session; if either is empty, loginUserInfo
            // stays null after startup.
            if (!TextUtils.isEmpty(currentAccountInfoStr) && !TextUtils.isEmpty(currentDetailInfoStr)) {
                loginUserInfo = JsonUtils.fromJson(currentAccountInfoStr, SMLoginUserInfo.class);
                DetailUserInfo detailUserInfo = JsonUtils.fromJson(currentDetailInfoStr, DetailUserInfo.class);
                loginUserInfo.setUserInfo(detailUserInfo);
            }
        }
    }

    public SMLoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }


    public String getAuthToken() {
        // Returns an empty string rather than null when no user is loaded.
        return getLoginUserInfo() == null ? "" : getLoginUserInfo().getAuthToken();
    }

    public void saveAccountInfo(UserAccountInfo accountInfo) {
        // Creates an empty user, so account data can be saved before any detail data exists.
        if (null == loginUserInfo) {
            loginUserInfo = new SMLoginUserInfo();
        }
        loginUserInfo.copyFrom(accountInfo);
        String accountInfoStr = "";
        // A null account, or one that fails to serialize, stores "", so the next init will not
        // restore the session.
        if (accountInfo != null) {
            try {
                accountInfoStr = JsonUtils.toJson(accountInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prefs.putString("key_sm_current_account_info", accountInfoStr);
    }

    public void saveDetailInfo(DetailUserInfo detailUserInfo) {
        // Detail is attached only to an already loaded user, but it is always persisted, so it is
        // restored on a later init if the account JSON is also stored.
        if (loginUserInfo != null) {
            loginUserInfo.setUserInfo(detailUserInfo);
        }
        String detailInfoStr = "";
        if (detailUserInfo != null) {
            try {
                detailInfoStr = JsonUtils.toJson(detailUserInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prefs.putString("key_sm_current_user_detail_info", detailInfoStr);
    }

    public void clearLoginInfo() {
        // Writes empty strings instead of removing the keys; init treats an empty value the same
        // as a missing one.
        loginUserInfo = null;
        prefs.putString("key_sm_current_account_info", "");
        prefs.putString("key_sm_current_user_detail_info", "");
    }

    /**
     * 记录 fb 用户 id，返回true为该id首次记录，false为该id已经记录过
     *
     * @param fbId fb 用户 id
     * @return true 表示首次记录该 id
     */
    public boolean recordFbUser(String fbId) {
        // Ids are kept as one comma-joined string. With "a,b" stored, "b" returns false and writes
        // nothing, while "c" stores "a,b,c" and returns true. A null or empty id returns false
        // without touching storage.
        boolean isRegFbUser = false;
        if (!TextUtils.isEmpty(fbId)) {
            String ids = prefs.getString("key_sm_record_fb_user_list", "");
            if (!TextUtils.isEmpty(ids)) {
                String[] idArr = ids.split(",");
                for (int i = 0; i < idArr.length; i++) {
                    // Whole-element comparison, so the stored id "ab" does not match the id "a".
                    if (TextUtils.equals(idArr[i], fbId)) {
                        return isRegFbUser;
                    }
                }
            }
            ids = (TextUtils.isEmpty(ids) ? "" : ids + ",") + fbId;
            prefs.putString("key_sm_record_fb_user_list", ids);
            isRegFbUser = true;
        }
        return isRegFbUser;
    }

}
