/*
 * Holds a list of Note entries. Each note ties a note id and a document id to a VeeuUserBaseBean
 * and carries text content and a creation time.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Answer of GET notifications/likes.
 */
public class VeeuNoteLikesListBean {
    private List<Note> notes;

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public static class Note {
        private String note_id;
        /**
         * Reuses VeeuUserBaseBean, so it brings an id, a nickname and a picture url; it is null
         * until set.
         */
        private VeeuUserBaseBean user;
        private String doc_id;
        private String content;
        /**
         * A long that reads 0 until set; this class neither converts it nor fixes its unit.
         */
        private long create_time;

        public String getNote_id() {
            return note_id;
        }

        public void setNote_id(String note_id) {
            this.note_id = note_id;
        }

        public VeeuUserBaseBean getUser() {
            return user;
        }

        public void setUser(VeeuUserBaseBean user) {
            this.user = user;
        }

        public String getDoc_id() {
            return doc_id;
        }

        public void setDoc_id(String doc_id) {
            this.doc_id = doc_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

    }
}
