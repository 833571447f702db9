package com.syrovia.common;

/**
 * A monitor that threads wait on, for at most a given time, until another thread signals a change.
 */
public class StateSignal {

    /** Waits up to millis ms or until signalAll; false when interrupted. */
    public synchronized boolean waitFor(long millis) {
        try {
            wait(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public synchronized void signalAll() {
        notifyAll();
    }
}
