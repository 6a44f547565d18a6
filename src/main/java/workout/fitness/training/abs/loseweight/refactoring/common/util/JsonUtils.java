/*
 * Converts objects to and from JSON in one of two ways: mode 0 uses the business library's
 * JsonUtils, and any other mode uses a local Gson that handles only @Expose fields.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class JsonUtils {
    //默认不导出(expose)属性
    public static Gson gson = null;
    public static String toJson(Object var, int mode) throws IOException {
        String ret = "";
        if (mode == 0) {
            ret = com.daltedex.business.utils.JsonUtils.toJson(var);
            return ret;
        }

        if (var == null){
            throw new IOException("输入为null");
        }

        ret = gson.toJson(var);

        return ret;
    }

    public static <T> T fromJson(String json, Class<T> class1) throws IOException {
        // The two-argument form always uses mode 0.
        return fromJson(json, class1, 0);
    }

    public static <T> T fromJson(String json, Class<T> class1, int mode) {
        if (mode == 0) {
            return com.daltedex.business.utils.JsonUtils.fromJson(json, class1);
        }

        if (json == null || "".equals(json)){
            return null;
        }

        return gson.fromJson(json, class1);
    }

    static {
        if (gson == null) {
            gson=new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
    }
}
