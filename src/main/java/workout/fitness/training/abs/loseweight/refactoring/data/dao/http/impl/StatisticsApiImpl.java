/*
 * Posts workout statistics as JSON to two endpoints directly under the base URL and reports only
 * success or failure through an EmptyCallback. Each method fills its body, wraps it with
 * createJsonBody and hands the request to executeWithActions. A JSONException while filling the
 * body is logged and reported as a failure, and a null callback suppresses that report.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.OperationHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class StatisticsApiImpl extends BaseHttpDao implements OperationHttpDao {

    /**
     * Returns the base URL unchanged, so each path below carries its own full prefix.
     */
    public String getStatisticsUrl() {
        return getBaseUrl();
    }

    @Override
    public void submitOperationWithFlag(final int mode, String id, long millis, boolean courseDone, final EmptyCallback callback) {
        Request.Builder builder = newRequestBuilder(getStatisticsUrl() + "/statistics/course/new", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("course_type", mode);
            bodyJson.put("course_id", id);
            bodyJson.put("start_time", millis);
            // The boolean goes out as an integer flag: true becomes 1, false becomes 0.
            bodyJson.put("status", courseDone ? 1 : 0);

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            // Only JSONException is caught, so other exceptions from createJsonBody or
            // executeWithActions propagate out of this method.
            executeWithActions(request, callback);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public void submitOperation(int duration, long exerciseDate, String type, final EmptyCallback callback) {
        Request.Builder builder = newRequestBuilder(getStatisticsUrl() + "/training_record/upload", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("duration", duration);
            // exerciseDate is sent under start_timestamp as given, with no unit conversion, unlike
            // the seconds value computed in the message loaders.
            bodyJson.put("start_timestamp", exerciseDate);
            bodyJson.put("training_type", type);

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            executeWithActions(request, callback);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }
}
