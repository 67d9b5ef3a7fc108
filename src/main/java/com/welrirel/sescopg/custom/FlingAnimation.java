/*
 * Decays a fling. Each update turns the current velocities into a displacement for the listener,
 * multiplies both velocities by factor, and stops once either one falls to threshold 10 or below.
 */
package com.welrirel.sescopg.custom;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10;
    private FlingAnimationListener listener;

    public boolean update(GestureImageView view, long now) {
        // now is used as milliseconds, and the velocity is the one before this frame's decay: vx
        // 100 with now 16 gives moveX 1.6.
        float moveX = velocityX * (now / 1000f);
        float moveY = velocityY * (now / 1000f);

        velocityX *= factor;
        velocityY *= factor;

        // With factor 0.95, vy 20 falls to 10 or below after 14 updates, and a vy of 0 ends the
        // fling on the first update.
        boolean proceed = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!proceed) {
                listener.onComplete();
            }
        }

        return proceed;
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
