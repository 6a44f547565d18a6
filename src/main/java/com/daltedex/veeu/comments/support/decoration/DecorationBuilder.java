package com.daltedex.veeu.comments.support.decoration;

import com.daltedex.veeu.comments.callback.TitleProvider;

/**
 * The comments section decoration of the video comments page; see the decoration.builder DecorationBuilder.
 */
public class DecorationBuilder extends com.daltedex.veeu.comments.decoration.builder.DecorationBuilder {

    protected DecorationBuilder(TitleProvider titleProvider) {
        super(titleProvider);
    }
}
