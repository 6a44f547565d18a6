/*
 * Read-only holder for a document id string, with no setter or constructor.
 */
package com.daltedex.veeu.comments.model.item;

public class CommentDocId {
    private String docId;

    public String getDocId() {
        return docId;
    }
}
