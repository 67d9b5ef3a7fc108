/*
 * Per-frame step that GestureImageView animations implement; FlingAnimation returns false on its
 * last frame.
 */
package com.welrirel.sescopg.custom;

public interface Animation {
    boolean update(GestureImageView view, long now);
}
