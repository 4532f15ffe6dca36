/*
 * Receives each zoom step's scale factor and pivot, then completion.
 */
package com.evtalin.imagezoo;

public interface ZoomAnimationListener {

    void onZoom(float scaleFactor, float pivotX, float pivotY);

    void onComplete();
}
