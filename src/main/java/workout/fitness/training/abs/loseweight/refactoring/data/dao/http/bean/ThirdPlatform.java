/*
 * Lists the third-party login platforms, which is currently only Facebook.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

/**
 * 第三方登录平台
 */
public enum ThirdPlatform {
    FaceBook("facebook");

    private final String accountType;

    ThirdPlatform(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Overridden so that string concatenation and String.valueOf give "facebook". name() still
     * returns "FaceBook".
     */
    @Override
    public String toString() {
        return accountType;
    }
}
