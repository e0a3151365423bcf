package net.fenvetix.utils.general;

/**
 * A class for timing, including pausing of counting.
 * Can be used for very exact measuring, since it internally relies upon System.nanoTime().
 * The object is synchronized to ensure thread safety.
 *
 * @see System#nanoTime()
 */
public final class Timer {

    /**
     * A negative startTime marks a timer that was never started, and the getters check for it.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long lastPauseStartTime = -1;
    private long previouslyPaused = 0;
    private boolean isPaused = false;

    /**
     * Start timing. Calling this again restarts the timer and resets all paused time.
     */
    public final synchronized void start() {
        this.startTime = System.nanoTime();
        this.endTime = -1;
        this.isPaused = false;
        this.lastPauseStartTime = -1;
        this.previouslyPaused = 0;
    }

    /**
     * Stop timing. stopTime will be set to now. You must start the clock again to reuse this timer.
     * If a timer was paused before stopping, the ongoing pause is added to the paused time (which
     * contains times in between previous pauses and unpauses).
     */
    public final synchronized void stop() {
        long endTime = System.nanoTime();
        if (this.isPaused) {
            this.isPaused = false;
            // An ongoing pause is folded in, so a stopped timer never reports paused time up to
            // now.
            this.previouslyPaused += endTime - this.lastPauseStartTime;
        }
        this.endTime = endTime;
    }

    /**
     * Pause timing. If the clock was not running, it will be started now. The paused time will not
     * be counted towards executionTime.
     */
    public final synchronized void pause() {
        // Pausing an unstarted timer starts it in a paused state, with no running time counted.
        if (this.startTime < 0) {
            this.start();
            this.lastPauseStartTime = this.startTime;
            this.isPaused = true;
        }
        if (this.isPaused) {
            return;
        }
        this.isPaused = true;
        this.lastPauseStartTime = System.nanoTime();
    }

    /**
     * Stop pausing time; resume timing as usual.
     */
    public final synchronized void unPause() {
        if (this.startTime < 0) {
            this.start();
            this.isPaused = false;
            return;
        }
        if (!this.isPaused) {
            return;
        }
        // The pause length is added only when the pause ends; getters add any ongoing pause
        // themselves.
        this.previouslyPaused += System.nanoTime() - this.lastPauseStartTime;
        this.isPaused = false;
    }

    /**
     * Get the difference between the "clock stops" time and the "clock starts" time, in nanoseconds.
     * If currently paused, the paused time portion will not be returned, but rather
     * only the actual running time. If the timer is currently running, the time interval system time
     * and clock start time will be returned. If the timer was never started, or startTime is
     * negative for any other reason, 0 will be returned.
     *
     * @return The time that elapsed between start and stop, in nanoseconds.
     * @see java.lang.System#nanoTime()
     */
    public final synchronized long getExecutionTime() {
        if (this.startTime < 0) {
            return 0;
        } else if (this.endTime >= 0) {
            // A stopped timer returns a fixed value that later calls do not change.
            return this.endTime - this.startTime - this.previouslyPaused;
        }
        final long now = System.nanoTime();
        long result = now - this.startTime - this.previouslyPaused;
        if (this.isPaused) {
            // The running pause is subtracted so that elapsed time excludes it before unPause is
            // called.
            result -= (now - this.lastPauseStartTime);
        }
        return result;
    }

    /**
     * Get the difference between the "clock stops" time and the "clock starts" time, in seconds, if the clock has
     * been stopped; or "now" and the "clock starts" time, in seconds, if the clock is currently running. If timer has
     * not been started, 0 will be returned (see {@link #getExecutionTime() }).
     *
     * @return The time that elapsed in seconds.
     * @see #getExecutionTime()
     */
    public final synchronized double getExecutionTimeInSeconds() {
        // The divisor is an int product of 1e9, which fits in an int without overflow.
        return this.getExecutionTime() / (double) (1000 * 1000 * 1000);
    }

    /**
     * Get time that the Timer spent in paused mode.
     *
     * @return The total duration in nanoseconds that the Timer has spent paused. If a pause was/is ongoing at the time
     * of call, the time upto "now"(if running) or upto the stop time (if stopped) will be returned as well. 0 is
     * returned if the timer was never started.
     */
    public final synchronized long getPausedTime() {
        if (this.startTime < 0) {
            return 0;
        } else if (this.isPaused) {
            // This is still reached after stop(), because stop() clears isPaused first.
            return this.previouslyPaused + System.nanoTime() - this.lastPauseStartTime;
        } else {
            return this.previouslyPaused;
        }
    }

    /**
     * See {@link #getPausedTime() }. The only difference is that the paused time will be returned in seconds.
     *
     * @return The value of {@link #getPausedTime() } in seconds.
     */
    public final synchronized double getPausedTimeInSeconds() {
        return this.getPausedTime() / (double) (1000 * 1000 * 1000);
    }

    /**
     * Tells whether this timer was started and not stopped yet.
     *
     * @return True if the timer is running (or paused), else false.
     */
    public final synchronized boolean isStarted() {
        // A timer that is paused but not stopped still counts as started.
        return this.startTime >= 0 && this.endTime < 0;
    }

    /**
     * Test whether the Timer is currently paused.
     *
     * @return True if and only if the Timer has been started (and has since then not been stopped),
     * and pause() was called (without unpause() ever having been called thereafter).
     */
    public final synchronized boolean isPaused() {
        return this.isPaused;
    }
}
