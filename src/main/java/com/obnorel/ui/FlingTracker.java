/*
 * Keeps a shared history of the last three touch moves and turns it into a scroll velocity on
 * release; it also supplies the overscroll spring-back steps and the per-step friction used by
 * CoverCarousel. All state is static, so every instance shares one history, and the constructor
 * reallocates the arrays. recordTouchDown starts a gesture, recordTouchMove shifts a new delta
 * into slot 0, and horizontalFling or verticalFling read the history back.
 */
package com.obnorel.ui;

/**
 * Tracks touch gesture history for fling velocity calculation.
 * Stores the last 3 touch move deltas (dx, dy) and durations,
 * newest first, and computes a weighted-average velocity
 * when the gesture ends (touch-up).
 */
public final class FlingTracker {
    /**
     * Static and shared by all trackers; the constructor replaces these arrays.
     */
    public static int[] dxHistory = null;
    public static int[] dyHistory = null;
    public static long[] dtHistory = null;
    public static int sampleCount = 0;
    /**
     * Point and time of the last recorded sample; each new delta is measured from here.
     */
    public static int lastX = 0;
    public static int lastY = 0;
    public static long lastTime = 0L;

    public FlingTracker() {
        super();
        lastTime = 0L;
        lastY = 0;
        sampleCount = 0;
        dxHistory = new int[3];
        dyHistory = new int[3];
        dtHistory = new long[3];
    }

    /**
     * Returns pixels per 50 ms step, matching the scroll handler's delay. Example: dy -20, -16,
     * -10 (newest first), 16 ms each, gives a weighted sum of -122, weights 7 and time 48, so
     * -122*50*3/(7*48) = -54. Results of magnitude 2 or less become 0; others are clamped to ±500.
     */
    public static int verticalFling() {
        int result = 0;
        final int[] array = {4, 2, 1};
        int sumDt = 0;
        int weightedDy = 0;
        int sumWeight = 0;
        int i = 0;
        while (i < FlingTracker.sampleCount) {
            if (FlingTracker.dtHistory[i] != 0L) {
                sumDt += (int)FlingTracker.dtHistory[i];
                weightedDy += FlingTracker.dyHistory[i] * array[i];
                sumWeight += array[i];
            }
            ++i;
        }
        if (sumDt != 0) {
            // i equals sampleCount here, so samples with zero dt still count in the scale factor.
            result = weightedDy * 50 * i / (sumWeight * sumDt);
        }
        if (Math.abs(result) <= 2) {
            result = 0;
        }
        else if (result > 500) {
            result = 500;
        }
        else if (result < -500) {
            result = -500;
        }
        return result;
    }

    /**
     * Returns a negative step for stepScroll. Up to 5 px it is the whole overscroll; beyond that,
     * the loop grows the divisor while the shrinking remainder still divides to at least 2. For
     * 30, divisors 2, 3, 4 with sums 1, 3, 6 leave remainder 0, giving -((0+3)/4 + 15) = -15.
     */
    public static int overscrollBackward(final int overscroll) {
        int result;
        if (overscroll > 5) {
            int sum = 0;
            result = 2;
            while (true) {
                sum += result - 1;
                if ((overscroll - sum * 5) / result < 2) {
                    break;
                }
                ++result;
            }
            return -((overscroll - sum * 5 + (result - 1)) / result + (result - 1) * 5);
        }
        result = -overscroll;
        return result;
    }

    /**
     * Positive counterpart that stops the loop below 5 instead of 2: for 30 the loop also ends at
     * divisor 4 and returns 15.
     */
    public static int overscrollForward(final int overscroll) {
        int result = overscroll;
        if (overscroll > 5) {
            int sum = 0;
            int divisor = 2;
            while (true) {
                sum += divisor - 1;
                if ((overscroll - sum * 5) / divisor < 5) {
                    break;
                }
                ++divisor;
            }
            result = (overscroll - sum * 5 + (divisor - 1)) / divisor + (divisor - 1) * 5;
        }
        return result;
    }

    /**
     * Never flips the sign. A positive velocity lowers the position, since stepScroll subtracts
     * it, so the extra third is taken at or below 0 or when about to cross it: velocity 9 at
     * position 5 becomes 8, then 8 - 8/3 = 6.
     */
    public static int applyFriction(int velocity, final int position, final int maxPosition) {
        if (velocity > 0) {
            int friction = velocity - 1;
            if (position <= 0 || position - friction < 0) {
                friction -= friction / 3;
            }
            velocity = Math.max(friction, 0);
        }
        else if (velocity < 0) {
            int friction = velocity + 1;
            if (position >= maxPosition || position - friction > maxPosition) {
                friction -= friction / 3;
            }
            velocity = Math.min(friction, 0);
        }
        return velocity;
    }

    /**
     * Starts a gesture: old entries stay in the arrays, but sampleCount 0 hides them from the
     * fling sums.
     */
    public static void recordTouchDown(final int x, final int y, final long time) {
        FlingTracker.lastTime = time;
        FlingTracker.lastX = x;
        FlingTracker.lastY = y;
        FlingTracker.sampleCount = 0;
    }

    public static int horizontalFling() {
        int result = 0;
        final int[] array = {4, 2, 1};
        int sumDt = 0;
        int weightedDx = 0;
        int sumWeight = 0;
        int i = 0;
        while (i < FlingTracker.sampleCount) {
            if (FlingTracker.dtHistory[i] != 0L) {
                sumDt += (int)FlingTracker.dtHistory[i];
                weightedDx += FlingTracker.dxHistory[i] * array[i];
                sumWeight += array[i];
            }
            ++i;
        }
        if (sumDt != 0) {
            result = weightedDx * 50 * i / (sumWeight * sumDt);
        }
        if (Math.abs(result) <= 2) {
            result = 0;
        }
        else if (result > 500) {
            result = 500;
        }
        else if (result < -500) {
            result = -500;
        }
        return result;
    }

    /**
     * A repeat of the same point is recorded only after 150 ms, so a finger held still before
     * lifting adds a zero-delta sample with a long dt and damps the fling; onTouchRelease calls
     * this with the up point before computing momentum.
     */
    public static void recordTouchMove(final int x, final int y, final long time) {
        if (y != FlingTracker.lastY || x != FlingTracker.lastX || time - FlingTracker.lastTime > 150L) {
            FlingTracker.dxHistory[2] = FlingTracker.dxHistory[1];
            FlingTracker.dxHistory[1] = FlingTracker.dxHistory[0];
            FlingTracker.dyHistory[2] = FlingTracker.dyHistory[1];
            FlingTracker.dyHistory[1] = FlingTracker.dyHistory[0];
            FlingTracker.dtHistory[2] = FlingTracker.dtHistory[1];
            FlingTracker.dtHistory[1] = FlingTracker.dtHistory[0];
            FlingTracker.dxHistory[0] = x - FlingTracker.lastX;
            FlingTracker.dyHistory[0] = y - FlingTracker.lastY;
            FlingTracker.dtHistory[0] = time - FlingTracker.lastTime;
            FlingTracker.sampleCount = Math.min(sampleCount + 1, 3);
            FlingTracker.lastX = x;
            FlingTracker.lastY = y;
            FlingTracker.lastTime = time;
        }
    }
}
