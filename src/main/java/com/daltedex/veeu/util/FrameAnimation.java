/*
 * Plays a list of drawable resource IDs as a frame-by-frame animation on an ImageView. A singleton
 * holds the frame list and frame rate, and createPlayer builds a Player for each view. The Player
 * posts a Runnable that re-posts itself on a Handler until stop clears running or the view is
 * collected. At that point the chain ends and the listener is told. On API 11 and later, frames
 * are decoded into one reused bitmap.
 */
package com.daltedex.veeu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.SoftReference;

public class FrameAnimation {

    private int[] frames;
    public int frameRate;

    private static volatile FrameAnimation instance = null;

    private FrameAnimation() {
    }

    /**
     * The frames and rate only take effect on the first call. Later calls return the existing
     * instance with its old settings unless configure is called on it.
     */
    public static FrameAnimation getInstance(int[] frames, int frameRate) {
        if (instance == null) {
            synchronized (FrameAnimation.class) {
                if (instance == null) {
                    instance = new FrameAnimation();
                    instance.configure(frames, frameRate);
                }
            }
        }
        return instance;
    }

    public void configure(int[] frames, int frameRate) {
        this.frames = frames;
        this.frameRate = frameRate;
    }

    /**
     * The Player copies the current frames and frameRate when it is made, so a later configure
     * call does not change players that already exist.
     */
    public Player createPlayer(ImageView imageView) {
        return new Player(imageView, frames, frameRate);
    }

    public interface FrameListener {
        void onFinished();
    }

    public class Player {
        private int[] frames;
        /**
         * Starts at -1 so the first tick moves to index 0.
         */
        private int frameIndex;
        /**
         * The soft reference lets the view be collected. The tick loop ends once get returns null.
         */
        private SoftReference<ImageView> viewRef;
        /**
         * The Handler is bound to the Looper of the thread that builds the Player. Players must
         * therefore be created on a looper thread such as the main thread, and every tick runs
         * there.
         */
        private Handler handler;
        private boolean running;
        /**
         * True while a tick chain is pending, so a second start does not post a second chain.
         */
        private boolean scheduled;
        private int frameDelay;
        private FrameListener listener;
        private Bitmap reusedBitmap = null;
        private BitmapFactory.Options decodeOptions;

        public Player(ImageView imageView, int[] frames, int fps) {
            this.handler = new Handler();
            this.frames = frames;
            this.frameIndex = -1;
            this.viewRef = new SoftReference<ImageView>(imageView);
            this.running = false;
            this.scheduled = false;
            // Integer division gives the delay in ms: 24 fps gives 1000 / 24 = 41 ms. An fps of 0
            // throws ArithmeticException.
            this.frameDelay = 1000 / fps;
            // Shows the first frame at once, so frames needs at least one entry. Below, that
            // frame's drawable is cast to BitmapDrawable, and its size and config shape the
            // reusable buffer.
            imageView.setImageResource(frames[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Decode every frame into one reused bitmap buffer
                BitmapDrawable imgBitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = imgBitmapDrawable.getBitmap();
                reusedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusedBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }

        /**
         * Wraps to 0 after the last frame. With three frames, the indices run 0, 1, 2, 0.
         */
        private int nextFrame() {
            frameIndex += 1;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
            return frames[frameIndex];
        }


        /**
         * running is set before the scheduled check. If stop and then start happen before the
         * pending tick runs, that tick sees running as true and the existing chain carries on
         * without a second post.
         */
        public synchronized void start() {
            running = true;
            if (scheduled) {
                return;
            }

            Runnable frameTicker = new Runnable() {
                public void run() {
                    ImageView imageView = viewRef.get();
                    if (!running || imageView == null) {
                        // Clearing scheduled lets a later start post a fresh chain. The listener
                        // hears once for each chain that ends.
                        scheduled = false;
                        if (listener != null) {
                            listener.onFinished();
                        }
                        return;
                    }
                    scheduled = true;
                    // The next tick is queued frameDelay ms from now, before this frame is drawn.
                    handler.postDelayed(this, frameDelay);
                    // While the view is hidden, ticks keep coming but the frame does not advance,
                    // so playback picks up where it stopped once the view is shown.
                    if (imageView.isShown()) {
                        int next = nextFrame();
                        if (reusedBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), next, decodeOptions);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(next);
                                reusedBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(next);
                        }
                    }
                }
            };

            handler.post(frameTicker);
        }

        public synchronized void stop() {
            running = false;
        }
    }
}
