/*
 * Holds one batch of VeeuPostBean items together with a channel name, two counters, session and id
 * strings, and two flags. It is a plain holder of getters and setters with no logic. Unlike the
 * posts it holds, it is not Parcelable, so only the list items can be put into a Parcel.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

public class VeeuPostListBean {
    private String channel_name;
    /**
     * May be null until set. The getter returns this same list reference, so changes made through
     * it alter this object's list.
     */
    private List<VeeuPostBean> doc_list;
    /**
     * Stored separately from doc_list, and nothing here keeps it equal to doc_list.size().
     */
    private int count;
    private String session_id;
    private String id;
    private boolean stream_end;
    private int fresh_count;
    private boolean clear_cache;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public List<VeeuPostBean> getDoc_list() {
        return doc_list;
    }

    public void setDoc_list(List<VeeuPostBean> doc_list) {
        this.doc_list = doc_list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isStream_end() {
        return stream_end;
    }

    public void setStream_end(boolean stream_end) {
        this.stream_end = stream_end;
    }

    public int getFresh_count() {
        return fresh_count;
    }

    public void setFresh_count(int fresh_count) {
        this.fresh_count = fresh_count;
    }

    public boolean isClear_cache() {
        return clear_cache;
    }

    public void setClear_cache(boolean clear_cache) {
        this.clear_cache = clear_cache;
    }

}
