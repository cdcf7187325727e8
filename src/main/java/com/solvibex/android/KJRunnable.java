/*
 * Spins on the thread that runs it until stop is called or that thread is interrupted; the
 * volatile flag lets a stop from another thread reach the loop.
 */
package com.solvibex.android;

public class KJRunnable implements Runnable {
    private volatile boolean isRunning = true;

    @Override
    public void run() {
        while (isRunning && !Thread.currentThread().isInterrupted()) {
            // busy-wait until stopped or interrupted
        }
    }
    public void stop() {
        isRunning = false;
    }
}
