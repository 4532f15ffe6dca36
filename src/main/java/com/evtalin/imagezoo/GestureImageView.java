/*
 * Shows an image that starts fitted and centred, then follows touch. Pinch and double-tap change a
 * zoom factor between 1 and 3, drags move the image, and a fling while zoomed runs a
 * frame-by-frame FlingAnimation. Every change is applied to the one imageMatrix and ends in
 * checkBounds, which pulls the image back into place. The matrix resets whenever the drawable or
 * the view size changes, and a new touch stops a running fling.
 */
package com.evtalin.imagezoo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user pinch or double-tap to zoom, drag
 * and fling (through FlingAnimation) the zoomed image.
 */
public class GestureImageView extends ImageView {

    /**
     * Zoom limits are relative to the fitted image, so 3 means three times the fitted size, not
     * three times the bitmap's pixels.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    /**
     * About 60 frames per second; each step hands update the measured elapsed time rather than
     * assuming this delay.
     */
    private static final long FRAME_DELAY = 16;

    private Matrix imageMatrix;
    /**
     * Zoom relative to the fitted image; 1 is fitted.
     */
    private float scale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Animation animation;
    private long lastFrameTime;

    /**
     * Runs one frame. It exits if the animation was cleared meanwhile; otherwise it passes update
     * the milliseconds since the last frame and reposts itself while update returns true.
     */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            if (animation == null) {
                return;
            }
            long now = System.currentTimeMillis();
            long deltaT = now - lastFrameTime;
            lastFrameTime = now;
            if (animation.update(GestureImageView.this, deltaT)) {
                postDelayed(this, FRAME_DELAY);
            } else {
                animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying it into
                // scale accumulates the pinch; zoomTo then clamps the result.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls, flings and
                // double taps for this gesture.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any zoom above fitted goes back to 1, otherwise it goes to 2,
                // centred on the tap.
                zoomTo(scale > 1.0f ? 1.0f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scale > 1.0f) {
                    FlingAnimation flingAnimation = new FlingAnimation();
                    flingAnimation.setVelocityX(velocityX);
                    flingAnimation.setVelocityY(velocityY);
                    flingAnimation.setListener(new FlingAnimationListener() {
                        @Override
                        public void onMove(float dx, float dy) {
                            moveBy(dx, dy);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    animationStart(flingAnimation);
                }
                return true;
            }
        });
    }

    private void animationStart(Animation animation) {
        // Cancels any running animation and its pending step first, so two animations never drive
        // the matrix at once.
        animationStop();
        this.animation = animation;
        lastFrameTime = System.currentTimeMillis();
        postDelayed(animationStep, FRAME_DELAY);
    }

    private void animationStop() {
        animation = null;
        removeCallbacks(animationStep);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            animationStop();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed or pinching, the parent (a ViewPager) must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1.0f || event.getPointerCount() > 1);
        }
        return true;
    }

    private void resetMatrix() {
        // Runs from the ImageView constructor too, before init has made the matrix.
        if (imageMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        scale = 1.0f;
        // With no drawable, no measured size or no intrinsic size there is nothing to fit, but
        // scale has already been reset to 1.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits the whole image inside. A 2000 by 1000 image in a 1000 by 1000
        // view gets min(0.5, 1.0) = 0.5 and becomes 1000 by 500. setScale replaces any earlier pan
        // and zoom, and the translate adds (1000 - 500) / 2 = 250 at the top.
        float fitScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((viewWidth - drawableWidth * fitScale) / 2,
                (viewHeight - drawableHeight * fitScale) / 2);
        setImageMatrix(imageMatrix);
    }

    private void zoomTo(float newScale, float pivotX, float pivotY) {
        if (getDrawable() == null) {
            return;
        }
        newScale = Math.max(1.0f, Math.min(MAX_SCALE, newScale));
        // The matrix already holds the old zoom, so only the ratio is applied; going from 1.5 to 3
        // posts a factor of 2 about the pivot.
        float factor = newScale / scale;
        scale = newScale;
        imageMatrix.postScale(factor, factor, pivotX, pivotY);
        checkBounds();
    }

    private void moveBy(float dx, float dy) {
        if (getDrawable() == null) {
            return;
        }
        imageMatrix.postTranslate(dx, dy);
        checkBounds();
    }

    /**
     * Keeps the image centred on an axis where it is smaller than the view, and keeps its edges at
     * or beyond the view's edges where it is larger.
     */
    private void checkBounds() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Example: an image 600 wide in a 1000-wide view, with its left edge at 100, gets dx =
            // (1000 - 600) / 2 - 100 = 100, which moves its left edge to 200.
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
