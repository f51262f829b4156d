package com.velriren.helproxsdk.interfaces;

/**
 * Told about every change of the unread messages counter.
 */
public interface CounterChangeListener {
    /**
     * newValue carries the counter itself, not a difference.
     */
    void onDataChanged(int newValue);
}
