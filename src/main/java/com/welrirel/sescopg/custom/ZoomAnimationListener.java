/*
 * Receives a scale with its focus point on each zoom step, and later a completion call.
 */
package com.welrirel.sescopg.custom;

public interface ZoomAnimationListener {
    void onZoom(float scale, float focusX, float focusY);
    void onComplete();
}
