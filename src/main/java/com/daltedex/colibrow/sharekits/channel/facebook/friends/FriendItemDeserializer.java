/*
 * Gson deserializer that turns one page of a friends response into a FriendList. It copies the id
 * and name of each element in "data" into a FriendItem. It copies the paging cursors only when
 * "paging" has a "next" entry. The result is the same whatever type Gson asks for.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendItemDeserializer implements JsonDeserializer {

    private final String idKey = "id";
    private final String nameKey = "name";
    private final String urlKey = "url";
    private final String afterKey = "after";
    private final String beforeKey = "before";
    private final String dataKey = "data";
    private final String pagingKey = "paging";
    private final String cursorsKey = "cursors";
    private final String nextKey = "next";

    @Override
    public Object deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // The requested type is ignored, and the result is always a FriendList.
        return parseFriends(json, typeOf, context);
    }

    public FriendList parseFriends(JsonElement json, Type typeOfFriend, JsonDeserializationContext context) throws JsonParseException {
        FriendList friendList = new FriendList();

        // The root must be a JSON object, or getAsJsonObject throws.
        JsonObject jsonObject = json.getAsJsonObject();

        // When "data" is absent the method returns an empty FriendList, with data and both cursors
        // left null.
        JsonArray data = (JsonArray)jsonObject.get(dataKey);
        ArrayList<FriendItem> datas = new ArrayList<FriendItem>();
        JsonObject temp = null;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                temp = data.get(i).getAsJsonObject();
                FriendItem friendItem = new FriendItem();
                // Each entry needs string "id" and "name" fields. If a key is missing, get returns
                // null and the call throws.
                friendItem.setId(temp.get(idKey).getAsString());
                friendItem.setName(temp.get(nameKey).getAsString());
                datas.add(friendItem);
            }
            JsonObject paging = jsonObject.getAsJsonObject(pagingKey);
            // The cursors are read only when a next link is present, so the last page leaves both
            // cursors null. That is how a caller can tell that paging is finished.
            if (paging != null && paging.has(nextKey)) {
                JsonObject cursors = paging.getAsJsonObject(cursorsKey);
                // When "next" is present, "cursors" must contain both "after" and "before", or the
                // parse throws.
                String after = cursors.get(afterKey).getAsString();
                String before = cursors.get(beforeKey).getAsString();
                friendList.setAfterCursor(after);
                friendList.setBeforeCursor(before);
            }
            friendList.setData(datas);
        }
        return friendList;
    }
}
