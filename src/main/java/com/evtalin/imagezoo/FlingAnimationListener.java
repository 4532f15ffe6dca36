/*
 * Receives per-frame fling displacement and notice when the fling ends.
 */
package com.evtalin.imagezoo;

public interface FlingAnimationListener {

    void onMove(float dx, float dy);

    void onComplete();
}
