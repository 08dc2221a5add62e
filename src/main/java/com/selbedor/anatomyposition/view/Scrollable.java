package com.selbedor.anatomyposition.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image page that shows its image at the view's height, centred while it is narrower than the
 * view. A wider image moves with a one-finger horizontal drag, never past its edges.
 */
public class Scrollable extends ImageView {
    private float lastX;
    // Pixels of the scaled image hidden on its left.
    private int offset;

    public Scrollable(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Answers with View.scrollBy's direction (a positive dx shows more of the right side) whether
     * the image can still move that way.
     */
    public boolean scrollBy(int dx) {
        return dx > 0 ? offset < maxOffset() : dx < 0 && offset > 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        offset = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = Math.min(offset, maxOffset());
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            offset = Math.max(0, Math.min(maxOffset(), offset + Math.round(lastX - event.getX())));
            updateMatrix();
        }
        lastX = event.getX();
        return true;
    }

    private float scale() {
        Drawable d = getDrawable();
        return d == null || d.getIntrinsicHeight() <= 0 ? 0 : getHeight() / (float) d.getIntrinsicHeight();
    }

    // How far the scaled image can move: its width beyond the view's, or 0 when it fits.
    private int maxOffset() {
        float scale = scale();
        return scale == 0 ? 0 : Math.max(0, Math.round(getDrawable().getIntrinsicWidth() * scale) - getWidth());
    }

    private void updateMatrix() {
        float scale = scale();
        if (scale == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        float left = maxOffset() > 0 ? -offset : (getWidth() - getDrawable().getIntrinsicWidth() * scale) / 2;
        matrix.postTranslate(left, 0);
        setImageMatrix(matrix);
    }
}
