/*
 * Compares a profile gender string against two fixed values, "male" and "female".
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import android.text.TextUtils;

/**
 * 用户资料中的性别（与 facebook 资料一致："male" / "female"）
 */
public class SMGender {
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    public static boolean isMale(String gender) {
        // TextUtils.equals accepts null, so a null, unknown or differently cased value such as
        // "Male" is neither male nor female.
        return TextUtils.equals(MALE, gender);
    }

    public static boolean isFeMale(String gender) {
        return TextUtils.equals(FEMALE, gender);
    }
}
