/*
 * Models one falling particle drawn by GiftView. create places it at a random point with a heading
 * near straight down, a speed of 2 to 4, a size of 30 to 60 and a fixed tilt. Each draw call first
 * moves it one step and bends the heading slightly. Once it leaves the view, it is sent back above
 * the top edge at a random x. The RandomSource is kept for these later random draws.
 */
package workout.fitness.training.abs.loseweight.ui.gift;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

class GiftParticle {
    private final float size;
    /**
     * 291 draws a circle and 292 a square. The field is never reassigned, so squares are drawn.
     */
    private int shape = 292;
    private final RandomSource random;
    private final Point position;
    private final Paint paint;
    private final float speed;

    private float angle;
    private float rotation;

    private GiftParticle(RandomSource randomSource, Point point, float angle, float rotation, float velocity, float radius, Paint paint2)
    {
        random = randomSource;
        position = point;
        this.angle = angle;
        this.rotation = rotation;
        speed = velocity;
        size = radius;
        paint = paint2;
    }

    public static GiftParticle create(int width, int height, Paint paint)
    {
        RandomSource random = new RandomSource();


        // width and height must be positive, because Random.nextInt rejects a bound that is zero
        // or negative.
        int x = random.nextIntUpTo(width);
        int y = random.nextIntUpTo(height);
        Point position = new Point(x, y);
        // nextFloatUpTo(25) / 25 lies in [0, 1), so the heading stays within 0.05 radians of PI/2.
        // Because canvas y grows downward, that points almost straight down.
        float angle = random.nextFloatUpTo(25) / 25 * 0.1f + (float) (Math.PI / 2) - 0.05f;
        float speed = random.nextFloatBetween(2, 4);
        float size = random.nextFloatBetween(30, 60);
        // Rotation is in whole degrees from 0 to 359 and stays fixed for the particle's life.
        float rotation = random.nextIntUpTo(360);
        return new GiftParticle(random, position, angle, rotation, speed, size, paint);
    }

    private void move(int width, int height)
    {
        double x = position.x + this.speed * Math.cos(this.angle);
        double y = position.y + this.speed * Math.sin(this.angle);
        // The heading drifts by less than 0.0025 radians per frame, which gives a slight sway.
        angle += random.nextFloatBetween(-25, 25) / 10000;
        // Coordinates are truncated to ints, so any sub-pixel part of a step is dropped, such as
        // the small sideways part of a near-vertical heading.
        position.set((int)x, (int)y);

        if (! isInsideView(width, height)) {
            resetAbove(width);
        }

    }

    private boolean isInsideView(int width, int height)
    {
        int x = position.x;
        int y = position.y;
        // The top and left edges allow a particle to hang out by its size plus one pixel. A
        // particle reset to y = -size - 1 therefore still counts as inside: with size 40, y is -41
        // and -41 >= -41 holds.
        return (x >= -size - 1
                && x + size <= width && y >= -size - 1 && (y - size) < height);
    }

    private int getShape() {
        return shape;
    }

    private void resetAbove(int width) {
        position.x = random.nextIntUpTo(width);
        position.y = (int) (-size - 1);
        angle = random.nextFloatUpTo(25) / 25 * 0.1f + (float) (Math.PI / 2) - 0.05f;
    }

    public void draw(Canvas canvas) {
        move(canvas.getWidth(), canvas.getHeight());
        // The canvas is rotated about the particle's point and rotated back afterwards, so the
        // tilt applies to this particle only.
        canvas.rotate(rotation, position.x, position.y);
        if (getShape() == 291) {
            canvas.drawCircle(position.x, position.y, size, paint);
        }
        if (getShape() == 292) {
            canvas.drawRect(position.x, position.y, position.x + size, position.y + size, paint);
        }
        canvas.rotate(-rotation, position.x, position.y);

    }
}
