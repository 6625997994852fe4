package com.ralsaro.components;

/**
 * Holds each decoded frame until its presentation time, so a movie plays at its own speed.
 */
public class SpeedControlCallback {
    private static final long NO_TIME = -1;
    /**
     * Gaps larger than this (a broken time stamp) are played as one frame at 30 fps.
     */
    private static final long MAX_FRAME_GAP_USEC = 1000000L;
    private static final long DEFAULT_FRAME_USEC = 1000000L / 30;

    private long mPrevPresentUsec = NO_TIME;
    private long mPrevMonoUsec;

    /**
     * Sleeps until the frame with the given presentation time is due. The first frame after
     * construction or reset is released at once.
     */
    public void preRender(long presentationTimeUsec) {
        long nowUsec = System.nanoTime() / 1000;
        if (mPrevPresentUsec == NO_TIME) {
            mPrevMonoUsec = nowUsec;
            mPrevPresentUsec = presentationTimeUsec;
            return;
        }
        long frameDelta = presentationTimeUsec - mPrevPresentUsec;
        if (frameDelta < 0 || frameDelta > MAX_FRAME_GAP_USEC) {
            frameDelta = DEFAULT_FRAME_USEC;
        }
        long desiredUsec = mPrevMonoUsec + frameDelta;
        while (nowUsec < desiredUsec - 100) {
            long sleepUsec = Math.min(desiredUsec - nowUsec, 500000L);
            try {
                Thread.sleep(sleepUsec / 1000, (int) (sleepUsec % 1000) * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            nowUsec = System.nanoTime() / 1000;
        }
        mPrevMonoUsec += frameDelta;
        // A late frame does not make the next ones hurry.
        if (mPrevMonoUsec < nowUsec - MAX_FRAME_GAP_USEC) {
            mPrevMonoUsec = nowUsec;
        }
        mPrevPresentUsec = presentationTimeUsec;
    }

    /**
     * Forgets the timing, for a new pass over the movie or after a pause.
     */
    public void loopReset() {
        mPrevPresentUsec = NO_TIME;
    }
}
