/*
 * One callback that receives x and y coordinates through onMove.
 */
package com.welrirel.sescopg.custom;

public interface MoveAnimationListener {
    void onMove(float x, float y);
}
