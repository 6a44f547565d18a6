/*
 * Draws a horizontal bar split into weighted tiles. setTiles turns the positive tile sizes into
 * fractions of their sum, and setProgress sets how many leading tiles are complete. onDraw paints
 * a grey track, a blue-to-purple gradient over the completed share, and white split lines between
 * the tiles not yet done. Calling setTiles resets progress to zero, so progress has to be set
 * after the tiles. With no tiles, the whole view is filled with the track colour.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * Division progress view for workout pages
 */

public class WorkoutProgressIndicatorView extends View {
    private static final String TAG = WorkoutProgressIndicatorView.class.getSimpleName();

    Paint progressPaint;
    Paint splitPaint;

    /**
     * Each kept tile's share of the total, in order; when any tile is kept, the shares sum to 1.
     */
    List<Double> tileRatios;
    /**
     * Count of completed leading tiles, not a percentage.
     */
    int progress;
    int firstGradientColor;
    int secondGradientColor;
    int trackColor;
    int strokeColor;
    /**
     * Width of the split lines in pixels; onDraw may set it to 0 when the view is too narrow.
     */
    int splitLineWidth;

    public WorkoutProgressIndicatorView(Context context) {
        this(context, null, 0);
    }

    public WorkoutProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
        initPaints();
    }

    private void initColors() {
        firstGradientColor = Color.parseColor("#4e92ff");
        secondGradientColor = Color.parseColor("#8e62ff");
        trackColor = Color.parseColor("#e6e6e6");
        strokeColor = Color.parseColor("#ffffff");
        splitLineWidth = ScreenUtils.dpToPx(getContext(), 1f);
    }

    private void initPaints() {
        tileRatios = new ArrayList<>();
        progressPaint = new Paint();
        splitPaint = new Paint();
        splitPaint.setStrokeWidth(splitLineWidth);
        splitPaint.setStyle(Paint.Style.STROKE);
        splitPaint.setColor(strokeColor);
    }

    // ----------- start public methods--------------

    public void setTiles(List<Integer> tiles) {
        // Sizes of zero or less are dropped before the total is taken. For example, [2, 0, 6]
        // keeps [2, 6] with a total of 8, giving ratios [0.25, 0.75].
        List<Integer> tileList = new ArrayList<>();
        tileRatios.clear();
        if (tiles != null) {
            int totalAmount = 0;
            for (Integer tile : tiles) {
                if (tile > 0) {
                    tileList.add(tile);
                    totalAmount += tile;
                }
            }

            for (Integer tile : tileList) {
                tileRatios.add(totalAmount == 0 ? 0 : 1.0 * tile / totalAmount);
            }
        }

        // Each new tile set starts again from no progress.
        progress = 0;

        invalidate();
    }

    public void setProgress(int progress) {
        bbase.log(TAG, "setProgress: " + progress);
        this.progress = progress;
        invalidate();
    }

    /**
     * The argument is in dp; zero or a negative value turns split lines off.
     */
    public void setSplitLineWidth(int splitLineWidth) {
        if (splitLineWidth > 0) {
            this.splitLineWidth = ScreenUtils.dpToPx(getContext(), splitLineWidth);
        } else {
            this.splitLineWidth = 0;
        }
    }

    // ----------- end public methods--------------

    private int getTileCount() {
        return tileRatios == null ? 0 : tileRatios.size();
    }

    private void hideSplitLinesIfNarrow(int canvasWidth) {
        if (getTileCount() > 1) {
            // Once lines are turned off here, the field stays 0, so lines stay off until
            // setSplitLineWidth is called again. For example, 5 tiles need 4 lines; at 2 px each
            // that is 8 px, so a canvas narrower than 8 px drops the lines.
            if (canvasWidth < (getTileCount() - 1) * splitLineWidth) {
                splitLineWidth = 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int tileCount = getTileCount();
        if (tileCount <= 0) {
            // tiles cannot be draw, fill the whole region with track color.
            canvas.drawColor(trackColor);
            return;
        }
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        // draw track
        hideSplitLinesIfNarrow(canvas.getWidth());
        canvas.drawColor(trackColor);


        double progressRatio = 0;
        // Adds up the shares of the first progress tiles. For example, ratios [0.25, 0.75] with
        // progress 1 give 0.25.
        for (int i = 0; i < tileCount && i < progress; i++) {
            progressRatio += tileRatios.get(i);
        }

        // draw progress
        int progressWidth = 0;
        // When progress is outside 1..tileCount, progressWidth stays 0 and no gradient is drawn.
        if (progress < 1 || progress > tileCount) {

        } else {
            // For example, a 400 px canvas with a ratio of 0.25 gives a 100 px fill.
            progressWidth = (int) (canvas.getWidth() * progressRatio);
            if (progressWidth > canvas.getWidth()) {
                progressWidth = canvas.getWidth();
            }

            // When every tile is complete, the bar is forced to full width, which covers any
            // rounding loss from the summed doubles.
            if (progress >= tileCount) {
                progressWidth = canvas.getWidth();
            }

            if (progressWidth > 0) {
                // The gradient spans only the filled width, so the whole blue-to-purple range
                // shows at any progress.
                Shader shader = new LinearGradient(0, 0, progressWidth, 0, new int[]{firstGradientColor, secondGradientColor}, null, Shader.TileMode.REPEAT);
                progressPaint.setShader(shader);
                canvas.drawRect(new Rect(0, 0, progressWidth, canvas.getHeight()), progressPaint);
            }
        }


        // draw tiles
        float startPos = progressWidth;
        // Split lines are drawn only between unfinished tiles, starting from the edge of the fill,
        // and no line follows the last tile. For example, ratios [0.25, 0.5, 0.25] with progress 1
        // on a 400 px canvas give a 100 px fill and a single line at 300 px.
        if (progress < tileCount && progressWidth < canvas.getWidth()) {
            for (int i = progress; i < tileCount - 1; i++) {
                startPos += tileRatios.get(i) * canvasWidth;
                canvas.drawLine(startPos, 0, startPos, canvasHeight, splitPaint);
            }
        }
    }
}
