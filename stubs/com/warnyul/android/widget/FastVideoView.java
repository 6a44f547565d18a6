// Stand-in for FastVideoView (com.warnyul.android.widget), which no registry serves as a plain jar: not rebuilt; it is the
// platform VideoView under the name the app uses.
package com.warnyul.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView here; the library's is TextureView-based.
 */
public class FastVideoView extends VideoView {
    public FastVideoView(Context context) {
        super(context);
    }

    public FastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
