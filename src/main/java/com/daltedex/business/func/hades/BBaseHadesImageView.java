/*
 * An ImageView whose drawing step catches any Exception thrown by the platform's onDraw and prints
 * its stack trace, so the exception does not propagate out of the draw pass.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BBaseHadesImageView extends ImageView
{
    public BBaseHadesImageView(Context context)
    {
        super(context);
    }

    public BBaseHadesImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BBaseHadesImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Only Exception subclasses are caught; an Error such as OutOfMemoryError still
        // propagates.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
