/*
 * Contract for one animation step that reports whether animating should continue.
 */
package com.evtalin.imagezoo;

public interface Animation {

    boolean update(GestureImageView view, long deltaT);
}
