/*
 * Pairs comment text with a document id. Both are set through setters and can be read back only
 * through toString, which labels them comment_content and doc_id.
 */
package com.daltedex.veeu.comments.model.item;

public class CommentContentWithDocId {
    private String content;
    private String docId;

    public void setContent(String content) {
        this.content = content;
    }
    public void setDocId(String docId) {
        this.docId = docId;
    }
    @Override
    public String toString() {
        return "CommentContentWithDocId{" +
                "comment_content='" + content + '\'' +
                ", doc_id='" + docId + '\'' +
                '}';
    }
}
