/*
 * Draws 150 white particles that drift down over the view. A new set is built whenever the size
 * changes, spread over the new bounds, and each onDraw moves and paints every particle. While
 * animating is true, onDraw posts invalidateTask after 5 ms, so redraws repeat in a loop.
 */
package workout.fitness.training.abs.loseweight.ui.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GiftView extends View {
    private boolean animating;
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private GiftParticle[] particles;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void createParticles(int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white. One Paint is shared by all
        // particles.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        particles = new GiftParticle[150];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = GiftParticle.create(width, height, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // Rebuilding places all particles at random points within the new width and height.
            createParticles(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing also advances each particle, so how often the view is redrawn sets how fast the
        // particles fall.
        for (GiftParticle p : particles) {
            p.draw(canvas);
        }
        if (animating) {
            getHandler().postDelayed(invalidateTask, 5);
        }
    }
}
