/*
 * Receives touch coordinates, position coordinates and a scale factor from the image view.
 */
package com.welrirel.sescopg.custom;

public interface GestureImageViewListener {
    void onTouch(float x, float y);
    void onPosition(float x, float y);
    void onScale(float scale);
}
