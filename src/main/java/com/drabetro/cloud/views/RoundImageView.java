/*
 * ImageView whose drawing is clipped to a rounded rectangle of the view's size. A radius of 0, the
 * default, draws it as a plain ImageView.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with round corners.
 */
public class RoundImageView extends ImageView {
    /**
     * Reused on every draw so that onDraw does not allocate a new Path each frame.
     */
    private final Path path = new Path();
    private int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Redraws so that the new radius takes effect at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            path.reset();
            // Rebuilt each time from the current size, so the corners follow resizes. For example,
            // a 200 by 100 view with a radius of 16 clips to a rectangle of (0,0) to (200,100)
            // with 16-pixel corners.
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            // The clip is set before super.onDraw, so the image and anything drawn after it stay
            // inside the rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
