/*
 * A LinearLayout that clips its own drawing to a rounded rectangle. The constructor reads the
 * corner radii from XML once, and each onDraw builds a path from the current clip bounds and those
 * radii.
 */
package com.syladex.dorbeno.dual.common.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.onboarding.IconResIds;

public class ClippedLinearLayout extends LinearLayout {

    public Path path = new Path();
    public Rect clipRect = new Rect();
    /**
     * Uses Path.addRoundRect order: an x and a y radius for top-left, top-right, bottom-right,
     * then bottom-left. A corner left at 0 stays square.
     */
    public float[] cornerRadii = new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    public ClippedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw when they have nothing to draw, so without this flag the clipping
        // would never run.
        setWillNotDraw(false);
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, IconResIds.clippedLinearLayoutAttrs);

            // each corner takes its x and y radius from the same attribute
            if (typedArray.hasValue(1)) {
                cornerRadii[0] = typedArray.getDimensionPixelSize(1, (int) cornerRadii[0]);
                cornerRadii[1] = typedArray.getDimensionPixelSize(1, (int) cornerRadii[1]);
            }
            if (typedArray.hasValue(3)) {
                cornerRadii[2] = typedArray.getDimensionPixelSize(3, (int) cornerRadii[2]);
                cornerRadii[3] = typedArray.getDimensionPixelSize(3, (int) cornerRadii[3]);
            }
            if (typedArray.hasValue(2)) {
                cornerRadii[4] = typedArray.getDimensionPixelSize(2, (int) cornerRadii[4]);
                cornerRadii[5] = typedArray.getDimensionPixelSize(2, (int) cornerRadii[5]);
            }
            if (typedArray.hasValue(0)) {
                cornerRadii[6] = typedArray.getDimensionPixelSize(0, (int) cornerRadii[6]);
                cornerRadii[7] = typedArray.getDimensionPixelSize(0, (int) cornerRadii[7]);
            }

            //don't forget to recycle the TypedArray at the end
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path field is reused on every draw, so without reset each frame would add another
        // rectangle to it.
        path.reset();
        canvas.getClipBounds(clipRect);
        path.addRoundRect(clipRect.left, clipRect.top, clipRect.right,
                clipRect.bottom, cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
