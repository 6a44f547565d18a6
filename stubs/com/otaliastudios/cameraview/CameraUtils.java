// Stand-in for CameraView (com.otaliastudios.cameraview), which no registry serves as a plain jar: not rebuilt. A device without
// a camera: the view keeps its settings but never delivers a picture.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraUtils {
    private CameraUtils() {
    }

    /** Decodes a JPEG, halving its size until it fits in maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(byte[] source, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(source, 0, source.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(source, 0, source.length, options);
    }
}
