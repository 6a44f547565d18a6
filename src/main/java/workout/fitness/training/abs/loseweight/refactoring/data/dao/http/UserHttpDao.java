/*
 * Declares asynchronous user-account calls: loading a user's detail and basic info by id, logging
 * in through a ThirdPlatform with a language and a token param, which yields a UserAccountInfo,
 * and changing the avatar with a String result. Every call reports through a DataCallback.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ModifyUserAvatarParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatform;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.ThirdPlatformLoginParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserInfo;

public interface UserHttpDao {

    void loadUserDetail(long userId, DataCallback<DetailUserInfo> cb);

    void loginWithThirdPlatform(String language, ThirdPlatform tp, ThirdPlatformLoginParam token, DataCallback<UserAccountInfo> cb);

    void modifyAvatar(ModifyUserAvatarParam param, DataCallback<String> cb);

    void loadUserInfo(long userId, DataCallback<UserInfo> cb);

}
