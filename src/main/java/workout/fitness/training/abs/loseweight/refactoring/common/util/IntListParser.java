/*
 * Converts a JSON array string to an int array, and a String array to a mutable list.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 解析 "[1, 2, 3]" 形式的列表
 */
public class IntListParser {

    /**
     * @return 解析失败或为空时返回 null
     */
    public static int[] parse(String json) {
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            int[] result = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // getInt also converts numeric strings; a non-numeric element throws, and then the
                // whole result is null, so "[1, "a"]" gives null.
                result[i] = array.getInt(i);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return 可修改的列表，数组为空时返回 null
     */
    public static List<String> parse(String[] values) {
        if (values == null) {
            return null;
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size; an empty array gives an
        // empty list.
        return new ArrayList<>(Arrays.asList(values));
    }
}
