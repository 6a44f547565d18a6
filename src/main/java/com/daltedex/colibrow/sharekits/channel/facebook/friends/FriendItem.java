/*
 * Gson model for one friend entry, holding the JSON "id" and "name" as strings.
 */
package com.daltedex.colibrow.sharekits.channel.facebook.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendItem {

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "name")
    @Expose
    private String name;

    /**
     * Only setters exist, so within this code the fields are written during parsing and are not
     * read back.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
