/*
 * Holder for a comment's text that can only be written, and read back only through toString under
 * the label comment_content.
 */
package com.daltedex.veeu.comments.model.item;

public class CommentContent {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommentContent{" +
                "comment_content='" + content + '\'' +
                '}';
    }
}
