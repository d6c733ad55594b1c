package com.quatelor.common;

/**
 * On Windows, short {@link Thread#sleep(long)} calls are only accurate while some thread keeps
 * the system timer at high resolution. This class starts one daemon thread that sleeps for ever,
 * which does so.
 */
public final class WindowsSleepBugSolver {

    private static Thread _sleeper;

    /**
     * Private c'tor to deny instantiation.
     */
    private WindowsSleepBugSolver() {
    }

    /**
     * Starts, once, the daemon sleeper thread on Windows; does nothing on other systems.
     */
    public static synchronized void solve() {
        if (_sleeper != null || !SystemProperties.isWindows()) {
            return;
        }
        _sleeper = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // ends the sleeper
                }
            }
        }, "WindowsSleepBugSolver");
        _sleeper.setDaemon(true);
        _sleeper.start();
    }
}
