/*
 * Single hook that a ManagerFragment, given it through setMemoryCallback, calls on low memory.
 */
package com.app.cache;

/**
 * Told when the system runs low on memory.
 */
public interface MemoryCallback {
    void onLowMemory();
}
