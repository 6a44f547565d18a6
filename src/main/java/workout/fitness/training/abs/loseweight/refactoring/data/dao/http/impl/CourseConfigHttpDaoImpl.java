/*
 * Reads the course and product config from a bundled asset file on a new thread, parses it with
 * JsonUtils into a GeneralProductConfig, and keeps the raw JSON text on that same object. The
 * result is handed to the callback's onSuccess from the worker thread.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import android.util.Log;

import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.JsonUtils;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.ProductConfigHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.GeneralProductConfig;

public class CourseConfigHttpDaoImpl extends BaseHttpDao implements ProductConfigHttpDao {

    @Override
    public void loadProductConfig(final DataCallback<GeneralProductConfig> callback, String... url) {
        // The config is read from the bundled local file on a background thread; the url is not used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("tag_course_config", " start load courses");
                String courses = DeviceIdUtils.readAsset("local_courses.json");
                GeneralProductConfig generalProductConfig = JsonUtils.fromJson(courses, GeneralProductConfig.class);
                // The raw JSON string is stored next to the parsed fields, so the receiver gets
                // both the typed config and the exact text that was read.
                generalProductConfig.setResp(courses);
                Log.i("tag_course_config", " finish load courses");
                // onSuccess runs on the worker thread, not the caller's thread, so a receiver that
                // touches Android views must switch threads itself.
                callback.onSuccess(generalProductConfig);
            }
        }).start();
    }
}
