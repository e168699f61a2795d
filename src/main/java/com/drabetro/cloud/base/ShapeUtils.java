/*
 * Builds GradientDrawable backgrounds in code: rectangles with per-corner or uniform radii and a
 * solid fill, one with a stroke added, and a sized oval with a gradient fill. Each call returns a
 * new drawable.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public class ShapeUtils {

    /** radii: eight values, two for each corner from the top left, clockwise. */
    public static GradientDrawable createRectangleGradientDrawable(float[] radii, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static GradientDrawable createRectangleGradientDrawable(int radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static GradientDrawable createRectangleGradientDrawableWithBorder(int radius, int strokeColor, int fillColor, int strokeWidth) {
        // Reuses the uniform-radius builder and only adds the stroke, so fill and corners match
        // the plain version.
        GradientDrawable drawable = createRectangleGradientDrawable(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createCircleGradientDrawable(int width, int height, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        // setSize gives the intrinsic size, so 40 by 40 draws a circle while unequal sizes draw an
        // ellipse.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(width, height);
        return drawable;
    }
}
