package com.daltedex.matrix.tracer.data;

import android.os.SystemClock;

/**
 * A page visit event, recording start, resume and end times.
 */
public final class PageEvent extends TraceEvent {
    private long endTime;
    private long resumeTime;
    private long startElapsedTime;
    private long startTime;
    private String pageName;
    private String referrer;
    private PageSubType subType;

    {
        setType(Type.PAGE);
        setTimestamp(System.currentTimeMillis());
        startTime = getTimestamp();
        startElapsedTime = SystemClock.elapsedRealtime();
    }

    public final long getResumeTime() {
        return this.resumeTime;
    }

    public final void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setSubType(PageSubType pageSubType) {
        this.subType = pageSubType;
    }

    public final PageSubType getSubType() {
        return this.subType;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final String getPageName() {
        return this.pageName;
    }

    public final void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    /**
     * Stays 0 until set. The same holds for resumeTime, so 0 means the value was never recorded.
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getStartElapsedTime() {
        return this.startElapsedTime;
    }
}
