package com.video.uxin.ottvideocapture;

import android.os.SystemClock;

/**
 * A process-wide time base for presentation timestamps, in milliseconds.
 */
public class PtsUtil {
    private long m_lStartTime = 0;
    private static PtsUtil instance = null;

    private PtsUtil() {
    }

    public synchronized static PtsUtil getInstance() {
        if (instance == null) {
            instance = new PtsUtil();
        }
        return instance;
    }
    public long getPts() {
        long lPts = 0;

        // The first call only records the start time and returns 0. The values come from the
        // monotonic elapsed-realtime clock, which is shared by all threads.
        if (m_lStartTime == 0) {
            m_lStartTime = SystemClock.elapsedRealtime();
        } else {
            lPts = SystemClock.elapsedRealtime() - m_lStartTime;
        }
        return lPts;
    }

    /**
     * The next getPts call will start a new timeline at 0.
     */
    public void clearPts() {
        m_lStartTime = 0;
    }
}
