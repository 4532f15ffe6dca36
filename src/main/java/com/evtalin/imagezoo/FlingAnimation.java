/*
 * Decays a fling's speed once per frame and reports each frame's displacement to an optional
 * listener. The caller sets the start velocities, then calls update once per frame until it
 * returns false.
 */
package com.evtalin.imagezoo;

public class FlingAnimation implements Animation {

    private float factor = 0.95f;
    private float velocityX;
    private float velocityY;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long deltaT) {
        // deltaT is in milliseconds. For example, a 16 ms frame at 1000 px/s moves 16 px.
        float seconds = deltaT / 1000f;
        // Distance uses the velocity from before this frame's decay.
        float distanceX = velocityX * seconds;
        float distanceY = velocityY * seconds;
        // Decay is applied per call, not per second. With factor 0.95, 1000 becomes 950 after one
        // frame, whatever deltaT was.
        velocityX *= factor;
        velocityY *= factor;
        // Either axis above the threshold keeps the fling going. It stops only once both axes drop
        // to 10 or below.
        boolean moving = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        // onComplete comes in the same call as the last onMove, and only when a listener is set.
        if (listener != null) {
            listener.onMove(distanceX, distanceY);
            if (!moving) {
                listener.onComplete();
            }
        }
        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
