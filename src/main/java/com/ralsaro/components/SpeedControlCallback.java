package com.ralsaro.components;

/**
 * Holds each decoded frame until its presentation time, so a movie plays at its own speed.
 */
public class SpeedControlCallback {
    private static final long MAX_GAP_USEC = 1000000L; // larger gaps play as one 30 fps frame

    private long mPrevPresentUsec = -1;
    private long mPrevMonoUsec;

    /** Sleeps until the frame is due; the first frame after a reset goes at once. */
    public void preRender(long presentationTimeUsec) {
        long nowUsec = System.nanoTime() / 1000;
        long delta = presentationTimeUsec - mPrevPresentUsec;
        if (mPrevPresentUsec == -1) {
            mPrevMonoUsec = nowUsec;
            delta = 0;
        } else if (delta < 0 || delta > MAX_GAP_USEC) {
            delta = MAX_GAP_USEC / 30;
        }
        long desiredUsec = mPrevMonoUsec + delta;
        if (nowUsec < desiredUsec - 100) {
            try {
                Thread.sleep((desiredUsec - nowUsec) / 1000, (int) ((desiredUsec - nowUsec) % 1000) * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            nowUsec = System.nanoTime() / 1000;
        }
        // A late frame does not make the next ones hurry.
        mPrevMonoUsec = desiredUsec < nowUsec - MAX_GAP_USEC ? nowUsec : desiredUsec;
        mPrevPresentUsec = presentationTimeUsec;
    }

    /** Forgets the timing, for a new pass or after a pause. */
    public void loopReset() {
        mPrevPresentUsec = -1;
    }
}
