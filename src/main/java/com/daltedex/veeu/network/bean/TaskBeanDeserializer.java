/*
 * Turns one task JSON object into the BaseTaskBean subclass that fits it, choosing by keys inside
 * the object. A non-null extra.activity wins first. Otherwise task_type, and for watch_video also
 * task_name, selects the class.
 */
package com.daltedex.veeu.network.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TaskBeanDeserializer implements JsonDeserializer<BaseTaskBean> {

    @Override
    public BaseTaskBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BaseTaskBean bean = null;
        JsonObject taskJson = json.getAsJsonObject();
        // Both keys are read unconditionally, so each must be present as a string before any
        // branch runs.
        String task_type = taskJson.get("task_type").getAsString();
        String task_name = taskJson.get("task_name").getAsString();
        if (taskJson.has("extra") && !taskJson.get("extra").isJsonNull()) {
            JsonObject extra = taskJson.get("extra").getAsJsonObject();
            if (extra != null && extra.has("activity") && !extra.get("activity").isJsonNull() && extra.get("activity").getAsString() != null) {
                return new Gson().fromJson(json, HotInviteFriendTaskBean.class);
            }
        }

        switch (task_type) {
            case "vip_milestone":
                // Each branch parses with a fresh Gson that lacks this adapter. That is what lets
                // the default case build a plain BaseTaskBean without calling back into this
                // method.
                bean = new Gson().fromJson(json, WatchVideoVipRewardTaskBean.class);
                break;
            case "watch_video":
                switch (task_name) {
                    case "watch_video_ball_01":
                        // For example, task_type watch_video with task_name watch_video_ball_01
                        // and no activity lands here as a RewardBallTaskBean.
                        bean = new Gson().fromJson(json, RewardBallTaskBean.class);
                        break;
                    default:
                        bean = new Gson().fromJson(json, WatchVideoTaskBean.class);
                        break;
                }
                break;
            default:
                bean = new Gson().fromJson(json, BaseTaskBean.class);
                break;
        }

        return bean;
    }

    public static Gson createGson() {
        // The adapter is tied to the exact BaseTaskBean type, so fields declared as a subclass,
        // such as BigWheelCommitResult, are parsed without it.
        return new GsonBuilder().registerTypeAdapter(BaseTaskBean.class, new TaskBeanDeserializer()).create();
    }
}
