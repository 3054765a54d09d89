/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.valrira.pmlearning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆角图片，radii 同 Path.addRoundRect 的 8 个值 */
public class RoundImageView extends ImageView {

    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, float[] radii) {
        super(context);
        // Exactly eight values are copied, so a shorter array throws, and later changes to the
        // caller's array have no effect.
        System.arraycopy(radii, 0, this.radii, 0, 8);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        // A view built from XML keeps every radius at 0, so its corners draw square.
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
