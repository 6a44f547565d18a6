/*
 * Synchronises four kinds of local records with the server under the base URL plus /sync, using
 * one push and one pull request per kind. Each push method rejects a null or empty list,
 * serialises every item into a JSONArray and calls pushData with a fixed data_type string. Each
 * pull method calls pullData with that same string and the class to decode into. pushData leaves
 * parsing to executeTyped, while pullData reads the raw body itself and builds a
 * SyncPullListResultBean from sync_finished, sync_tag and the decoded items. The timestamp
 * argument travels as last_sync_tag in both directions.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public class SyncApiImpl extends BaseHttpDao implements SyncHttpDao {

    public String getSyncUrl() {
        return getBaseUrl() + "/sync";
    }

    /**
     * Sends the type, the caller's sync tag and the already serialised array in one body; the
     * reply is decoded by executeTyped into a SyncPushResultBean and passed to callback untouched.
     */
    public void pushData(String type, final long timestamp, JSONArray dataArray, final DataCallback<SyncPushResultBean> callback) {
        Request.Builder builder = newRequestBuilder(getSyncUrl() + "/push", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("data_type", type);
            bodyJson.put("last_sync_tag", timestamp);
            bodyJson.put("data", dataArray);

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            executeTyped(request, SyncPushResultBean.class, callback);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new SMException(e.getMessage()));
            }
        }
    }

    /**
     * Generic over the record type: protoClass tells the per-item decoder what to build, and a
     * parsed response gives the caller either the filled bean or a failure, not both.
     */
    public <ResultDataType> void pullData(String type, long timestamp, final Class<ResultDataType> protoClass, final DataCallback<SyncPullListResultBean<ResultDataType>> callback) {
        Request.Builder builder = newRequestBuilder(getSyncUrl() + "/pull", null);

        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("data_type", type);
            bodyJson.put("last_sync_tag", timestamp);

            RequestBody body = createJsonBody(bodyJson.toString());
            builder.post(body);

            Request request = builder.build();

            // Uses the raw execute path rather than executeTyped because the reply carries a list
            // of protoClass items that is decoded by hand below.
            execute(request, new RequestCallback() {
                @Override
                public void onSuccess(String body) {
                    // stays false when the body is empty or cannot be parsed
                    boolean success = false;
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject result = new JSONObject(body);
                            // Missing keys fall back to defaults: no sync_finished counts as
                            // finished and no sync_tag gives 0, so a bare {} reply parses as a
                            // finished sync with tag 0 and no items.
                            boolean syncFinished = result.optBoolean("sync_finished", true);
                            long timestamp = result.optLong("sync_tag", 0);
                            JSONArray array = result.optJSONArray("data");

                            // A missing or non-array data field leaves this list empty rather than
                            // failing the pull.
                            List<ResultDataType> data = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each entry is turned back into a string and decoded by the
                                    // fully qualified JsonUtils.fromJson, not by the imported
                                    // JsonUtils used for pushing.
                                    ResultDataType resultDataType = com.daltedex.business.utils.JsonUtils.fromJson(array.get(i).toString(), protoClass);

                                    data.add(resultDataType);
                                }
                            }

                            SyncPullListResultBean<ResultDataType> resultBean = new SyncPullListResultBean<>();
                            resultBean.setSyncFinished(syncFinished);
                            // The reply's sync_tag is stored as the bean's timestamp; pullData
                            // sends its own timestamp argument as last_sync_tag.
                            resultBean.setTimestamp(timestamp);
                            resultBean.setData(data);

                            // The flag is set before handing the bean over, so a JSONException
                            // thrown from inside onSuccess is logged without also producing a
                            // failure report.
                            success = true;

                            callback.onSuccess(resultBean);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // Empty and malformed bodies both end here with one generic message, so the
                    // caller cannot tell them apart.
                    if (!success) {
                        callback.onFailure(new SMException("result parse failed"));
                    }
                }

                @Override
                public void onError(SMException error) {
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new SMException(e.getMessage()));
        }
    }

    @Override
    public void pushBmis(long timestamp, List<SMBMI> data, DataCallback<SyncPushResultBean> callback) {
        // A null or empty list fails at once and sends no request.
        if (data == null || data.isEmpty()) {
            callback.onFailure(new SMException("data is empty"));
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (SMBMI bmi : data) {
            try {
                // Each item goes to text through JsonUtils.toJson and back into a JSONObject, so
                // it nests in the array as an object rather than as a quoted string.
                JSONObject jsonObject = new JSONObject(JsonUtils.toJson(bmi, 1));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // pullBmis uses this same data_type string.
        String type = "health_record";
        pushData(type, timestamp, jsonArray, callback);
    }

    @Override
    public void pullBmis(long timestamp, DataCallback<SyncPullListResultBean<SMBMI>> callback) {
        String type = "health_record";
        pullData(type, timestamp, SMBMI.class, callback);
    }

    @Override
    public void pushBadges(long timestamp, List<Badge> data, DataCallback<SyncPushResultBean> callback) {
        // Same validation, per-item serialisation and skipping as pushBmis, under the badge_record
        // type shared with pullBadges.
        if (data == null || data.isEmpty()) {
            callback.onFailure(new SMException("data is empty"));
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (Badge dataItem : data) {
            try {
                JSONObject jsonObject = new JSONObject(JsonUtils.toJson(dataItem, 1));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        String type = "badge_record";
        pushData(type, timestamp, jsonArray, callback);
    }

    @Override
    public void pullBadges(long timestamp, DataCallback<SyncPullListResultBean<Badge>> callback) {
        String type = "badge_record";
        pullData(type, timestamp, Badge.class, callback);
    }

    @Override
    public void pushExerciseRecords(long timestamp, List<ExerciseRecord> data, DataCallback<SyncPushResultBean> callback) {
        // Same flow as pushBmis; the single_workout_record type is shared with
        // pullExerciseRecords.
        if (data == null || data.isEmpty()) {
            callback.onFailure(new SMException("data is empty"));
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (ExerciseRecord dataItem : data) {
            try {
                JSONObject jsonObject = new JSONObject(JsonUtils.toJson(dataItem, 1));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        String type = "single_workout_record";
        pushData(type, timestamp, jsonArray, callback);
    }

    @Override
    public void pullExerciseRecords(long timestamp, DataCallback<SyncPullListResultBean<ExerciseRecord>> callback) {
        String type = "single_workout_record";
        pullData(type, timestamp, ExerciseRecord.class, callback);
    }

    @Override
    public void pushChallengeRecords(long timestamp, List<ChallengeRecord> data, DataCallback<SyncPushResultBean> callback) {
        // Same flow as pushBmis; the multi_stages_workout_record type is shared with
        // pullChallengeRecords.
        if (data == null || data.isEmpty()) {
            callback.onFailure(new SMException("data is empty"));
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (ChallengeRecord dataItem : data) {
            try {
                JSONObject jsonObject = new JSONObject(JsonUtils.toJson(dataItem, 1));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        String type = "multi_stages_workout_record";
        pushData(type, timestamp, jsonArray, callback);
    }

    @Override
    public void pullChallengeRecords(long timestamp, DataCallback<SyncPullListResultBean<ChallengeRecord>> callback) {
        // Each pulled entry is decoded into ChallengeRecord via pullData.
        String type = "multi_stages_workout_record";
        pullData(type, timestamp, ChallengeRecord.class, callback);
    }

}
