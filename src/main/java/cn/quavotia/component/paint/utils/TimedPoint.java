/*
 * Pairs a touch position with the wall-clock time it was created, for speed estimates.
 */
package cn.quavotia.component.paint.utils;

/**
 * A touch point and the time it was made.
 */
public class TimedPoint {
    public final float x;
    public final float y;
    public final long timestamp = System.currentTimeMillis();

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Pixels per millisecond from start to this point. */
    public float velocityFrom(TimedPoint start) {
        // At least 1 ms, so equal timestamps do not divide by zero: points 50 px apart made 10 ms
        // apart give 5.
        long time = Math.max(timestamp - start.timestamp, 1);
        return (float) Math.hypot(x - start.x, y - start.y) / time;
    }
}
