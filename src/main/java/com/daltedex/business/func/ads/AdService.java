/*
 * Contract for an ad module: load prepares it, show starts it, and getRenderer supplies an
 * optional Renderer that draws into an ad container.
 */
package com.daltedex.business.func.ads;

import android.content.Context;
import android.widget.FrameLayout;

public interface AdService {
    void load();

    void show();

    public interface Renderer {
        void render(Context context, FrameLayout adContainer);
    }

    Renderer getRenderer();
}
