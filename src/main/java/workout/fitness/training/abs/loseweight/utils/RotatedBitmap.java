/*
 * Pairs a bitmap with the rotation in degrees that ImageUtils applies before cropping.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.graphics.Bitmap;

/**
 * 图片及其需要旋转的角度（拍照时的方向）
 */
public class RotatedBitmap {
    public Bitmap bitmap;
    public int rotation;
}
