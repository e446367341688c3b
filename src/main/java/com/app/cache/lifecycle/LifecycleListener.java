package com.app.cache.lifecycle;

/**
 * Marker type for a listener handed out by ManagerFragment. It declares no methods.
 */
public interface LifecycleListener {
}
