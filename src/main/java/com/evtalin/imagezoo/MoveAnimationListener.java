/*
 * Receives the displacement produced by one move animation step.
 */
package com.evtalin.imagezoo;

public interface MoveAnimationListener {

    void onMove(float dx, float dy);
}
