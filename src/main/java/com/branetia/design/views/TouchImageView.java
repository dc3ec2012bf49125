/*
 * Shows an image whose drawing is driven by one Matrix. fit sets the matrix to centre the image in
 * the view; pinch, double tap and drag each post a change to it and then call keepInView, which
 * pulls it back into range before applying it. mScale mirrors the zoom held in the matrix, clamped
 * between 1 and MAX_SCALE, and it gates both panning and canScrollHorizontally. A new bitmap or a
 * new view size refits the image and resets the zoom.
 */
package com.branetia.design.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size, with pinch zoom, pan while zoomed and double-tap zoom. Taps go
 * first to the listener set with setOnDoubleTapListener; a double tap that it leaves unconsumed
 * zooms in, or back out.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f, DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom over the fitted size; 1 is the whole image in the view.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type lets setImageMatrix take effect instead of the framework's own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so zoom multiplies it onto the
                // current scale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                // When zoomed in, the factor returns the scale to 1; at fit it goes to 2.5. With
                // mScale 1 the factor is 2.5/1 = 2.5; with mScale 2.5 it is 1/2.5 = 0.4, which
                // gives 1.
                zoom((mScale > 1f ? 1f : DOUBLE_TAP_SCALE) / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the image only while zoomed and not mid-pinch. The distances are the
                // finger's movement since the last event, hence the negation.
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, so both detectors see
        // every event of it.
        return true;
    }

    /**
     * While zoomed, true where the image still runs past that edge of the view, so the pager lets
     * the drag pan it.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fit the image never runs past the view, so the drag goes to the pager.
        if (mScale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        // A negative direction checks the left edge: rect.left below 0 means part of the image is
        // still off-screen to the left.
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Waits for both an image and a laid-out size, so whichever of setImageBitmap or
        // onSizeChanged comes last does the fitting.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Clamps the result and recomputes the factor actually applied. With mScale 3.5 and a
        // factor of 1.5, the product 5.25 is held at 4, so the factor becomes 4/3.5, about 1.14.
        // At scale 1 a shrinking pinch gives a factor of 1.
        float scale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
        factor = scale / mScale;
        mScale = scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    /**
     * Centres the image where it is smaller than the view, and leaves no gap at an edge where it
     * is larger.
     */
    private void keepInView() {
        RectF rect = getImageRect();
        mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    /**
     * Gives the shift along one axis. If the image fits, it is centred: with size 100 and the
     * image at 20 to 60, the shift is (100-60-20)/2 = 10, moving it to 30 to 70. If it is larger,
     * a gap at the start, as at 10 to 210, shifts by -10, and a gap at the end, as at -150 to 80,
     * shifts by 20.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own bounds through the matrix, giving where the image lies in view
        // coordinates.
        mMatrix.mapRect(rect);
        return rect;
    }
}
