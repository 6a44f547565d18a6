package com.daltedex.veeu.util.glide;

import android.content.Context;

import com.daltedex.veeu.main.community.CircleTransformation;

/**
 * Glide transformation cropping a picture to a circle (avatars); the crop is CircleTransformation's.
 */
public class CircleCropTransform extends CircleTransformation {

    public CircleCropTransform(Context context) {
        super(context);
    }
}
