/*
 * Collects section styling and a click listener through chained setters. build() gives the builder
 * itself to a SectionDecoration, which copies colours and text size into paints at that moment but
 * reads heights, margin and listener from the builder on each use. A row starts a section when it
 * is row 0, or when its title from the TitleProvider differs from the previous row's. It then gets
 * top space of headerHeight, filled with the background and the title, or dividerHeight in the
 * divider colour when the title is empty. A tap inside such a band reports that row's position to
 * the listener.
 */
package com.daltedex.veeu.comments.decoration.builder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.veeu.comments.callback.PositionClickListener;
import com.daltedex.veeu.comments.callback.TitleProvider;

/**
 * Builds the section decoration of a comments list: above the first row of each section (rows whose title, from
 * the TitleProvider, differs from the row before) it draws a header with the title, or only a divider when the
 * title is empty. A tap on a header goes to the click listener.
 */
public class DecorationBuilder {
    protected final TitleProvider titleProvider;
    protected int backgroundColor;
    protected int headerHeight;
    protected int dividerColor;
    protected int dividerHeight;
    protected int textColor;
    protected int textSize;
    protected int textMargin;
    protected PositionClickListener clickListener;

    protected DecorationBuilder(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    public static DecorationBuilder create(TitleProvider titleProvider) {
        return new DecorationBuilder(titleProvider);
    }

    public static DecorationBuilder init(TitleProvider titleProvider) {
        return create(titleProvider);
    }

    public DecorationBuilder setColor(int color) {
        backgroundColor = color;
        return this;
    }

    public DecorationBuilder setBackgroundColor(int color) {
        return setColor(color);
    }

    public DecorationBuilder setHeight(int height) {
        headerHeight = height;
        return this;
    }

    public DecorationBuilder setHeaderHeight(int height) {
        return setHeight(height);
    }

    public DecorationBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public DecorationBuilder setDividerHeight(int height) {
        dividerHeight = height;
        return this;
    }

    public DecorationBuilder setTextColor(int color) {
        textColor = color;
        return this;
    }

    public DecorationBuilder setTextSize(int size) {
        textSize = size;
        return this;
    }

    /**
     * Stored as textMargin, the title's inset from the list's left padding.
     */
    public DecorationBuilder setPadding(int padding) {
        textMargin = padding;
        return this;
    }

    public DecorationBuilder setTextMargin(int margin) {
        return setPadding(margin);
    }

    public DecorationBuilder setClickListener(PositionClickListener listener) {
        clickListener = listener;
        return this;
    }

    public DecorationBuilder setOnClickListener(PositionClickListener listener) {
        return setClickListener(listener);
    }

    public RecyclerView.ItemDecoration build() {
        return new SectionDecoration(this);
    }

    private static class SectionDecoration extends RecyclerView.ItemDecoration {
        private final DecorationBuilder config;
        private final Paint backgroundPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean touchAttached;

        SectionDecoration(DecorationBuilder config) {
            this.config = config;
            backgroundPaint.setColor(config.backgroundColor);
            dividerPaint.setColor(config.dividerColor);
            textPaint.setColor(config.textColor);
            // A size of 0 or less keeps Paint's default text size.
            if (config.textSize > 0) {
                textPaint.setTextSize(config.textSize);
            }
        }

        private String titleAt(int position) {
            // Negative positions, such as RecyclerView.NO_POSITION (-1), give null without asking
            // the provider.
            return position < 0 ? null : config.titleProvider.getTitleAt(position);
        }

        private boolean startsSection(int position) {
            if (position < 0) {
                return false;
            }
            String title = titleAt(position);
            // Titles are compared null-safely: the titles A, A, B start sections at rows 0 and 2,
            // and two null titles in a row count as equal.
            return position == 0 || !TextUtils.equals(title, titleAt(position - 1));
        }

        private int headerSpace(int position) {
            if (!startsSection(position)) {
                return 0;
            }
            return TextUtils.isEmpty(titleAt(position)) ? config.dividerHeight : config.headerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first offset query is where the decoration first gets its RecyclerView, so the
            // tap detector is attached here.
            attachTouch(parent);
            outRect.set(0, headerSpace(parent.getChildAdapterPosition(view)), 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                int space = headerSpace(position);
                if (space <= 0) {
                    continue;
                }
                // The header band sits directly above the child, running from the child's top
                // minus space down to the child's top.
                int bottom = child.getTop();
                int top = bottom - space;
                String title = titleAt(position);
                if (TextUtils.isEmpty(title)) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                } else {
                    c.drawRect(left, top, right, bottom, backgroundPaint);
                    Paint.FontMetrics metrics = textPaint.getFontMetrics();
                    // Centres the text vertically, using the font metrics' top (negative) and
                    // bottom (positive). With space 40, top -30 and bottom 8, (40 - 8 + 30) / 2
                    // puts the baseline 31 pixels below the band's top.
                    float baseline = top + (space - metrics.bottom - metrics.top) / 2f;
                    c.drawText(title, left + config.textMargin, baseline, textPaint);
                }
            }
        }

        private void attachTouch(final RecyclerView parent) {
            if (touchAttached || config.clickListener == null) {
                return;
            }
            touchAttached = true;
            final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        int position = parent.getChildAdapterPosition(child);
                        int space = headerSpace(position);
                        // Hit-tests the same band that onDraw paints; the first band containing
                        // the tap's y reports its row position, with 0 as the second argument.
                        if (space > 0 && e.getY() >= child.getTop() - space && e.getY() < child.getTop()) {
                            config.clickListener.onClick(position, 0);
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Returns false so the list still handles every event and scrolls as usual; the
            // detector only observes.
            parent.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                return false;
            });
        }
    }
}
