/*
 * Holds two flags driven by package-private callbacks: started turns on at onStart and off at
 * onStop, while destroyed turns on at onDestroy and is never reset, so a destroyed lifecycle stays
 * destroyed.
 */
package com.app.cache.lifecycle;

/**
 * Keeps the lifecycle state that a ManagerFragment reports.
 */
public class ActivityLifecycle {
    private boolean started;
    private boolean destroyed;

    public ActivityLifecycle() {
    }

    void onStart() {
        this.started = true;
    }

    void onStop() {
        this.started = false;
    }

    void onDestroy() {
        this.destroyed = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
