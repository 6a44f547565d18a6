/*
 * Holds two lists of Comment groups, top comments and regular comments, and reports their combined
 * size.
 */
package com.daltedex.veeu.comments.model.item;

import java.util.ArrayList;

public class CommentSections {
    private ArrayList<Comment> topComments;
    private ArrayList<Comment> comments;

    public ArrayList<Comment> getTopComments() {
        return topComments;
    }

    public void setTopComments(ArrayList<Comment> topComments) {
        this.topComments = topComments;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
    /**
     * A null list counts as zero; with 2 top comments and a null regular list the total is 2.
     */
    public int getTotalCount(){
        return (topComments !=null?topComments.size():0)+
                (comments !=null?comments.size():0);

    }
}
