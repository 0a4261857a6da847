/*
 * Holds one cubic Bézier segment as four points and measures it. set fills all four points in one
 * call and returns the same object, so the object can be reused and calls can be chained. length
 * then samples the curve through point, one axis at a time.
 */
package cn.quavotia.component.paint.utils;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    public float length() {
        // Eleven samples at u = 0, 0.1 … 1 give ten chords. Their summed length is exact for a
        // straight segment, so (0,0), (10,0), (20,0), (30,0) gives 30, and it falls short on
        // curved ones.
        int steps = 10;
        float length = 0.0f;
        double xu = 0.0D;
        double yu = 0.0D;

        for (int i = 0; i <= steps; ++i) {
            float x1 = startPoint.x;
            float x2 = control1.x;
            float x3 = control2.x;
            float x4 = endPoint.x;

            float u = (float) i / steps;
            double xn = point(u, x1, x2, x3, x4);
            double yn = point(u, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample only seeds xu and yu, since no chord ends there.
            if (i > 0) {
                double xd = xn - xu;
                double yd = yn - yu;
                length += Math.sqrt(xd * xd + yd * yd);
            }
            xu = xn;
            yu = yn;
        }

        return length;
    }

    /**
     * Cubic Bernstein form for one coordinate: t = 0 returns start, t = 1 returns end, and t = 0.5
     * returns (start + 3·c1 + 3·c2 + end) / 8, so 0, 10, 20, 30 gives 15.
     */
    public double point(float t, float start, float c1, float c2, float end) {
        return start * (1.0D - t) * (1.0D - t) * (1.0D - t)
                + 3.0D * c1 * (1.0D - t) * (1.0D - t) * t
                + 3.0D * c2 * (1.0D - t) * t * t
                + end * t * t * t;
    }
}
