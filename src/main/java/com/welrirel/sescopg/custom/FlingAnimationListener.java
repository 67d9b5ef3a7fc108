/*
 * FlingAnimation calls onMove every frame, then onComplete on the frame where it stops.
 */
package com.welrirel.sescopg.custom;

public interface FlingAnimationListener {
    void onMove(float x, float y);
    void onComplete();
}
