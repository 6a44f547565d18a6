package com.daltedex.veeu.comments;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daltedex.veeu.comments.model.item.CommentSections;

public abstract class AbsCommentsView extends RelativeLayout {

    public AbsCommentsView(Context context) {
        super(context);
    }

    public abstract void showEmpty();

    public abstract void showComments(CommentSections section);

    public abstract void onPostSuccess(String commentId);

    public abstract void showListEnd();

    public abstract void onPostFailure();
}
