/*
 * Hands out one root ManagerFragment per FragmentManager through a single shared instance.
 * getManagerFragment looks the fragment up by TAG first, then in pendingFragments, and only then
 * creates and adds one. The pending map covers the gap between commitAllowingStateLoss and the
 * commit actually running, so two calls in that gap get the same fragment. A message posted to the
 * main looper drops the pending entry once the tag lookup can see the fragment.
 */
package com.app.cache.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds or adds the root ManagerFragment of a fragment manager. Must be called on the main thread.
 */
public class RequestManagerRetriever {
    static final String TAG = "com.app.cache.lifecycle.ManagerFragment";
    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    /**
     * Fragments that were added but whose commit has not run yet, so findFragmentByTag misses them.
     */
    private final Map<FragmentManager, ManagerFragment> pendingFragments = new HashMap<>();
    /**
     * Bound to the main looper, so the removal below runs on the same thread as the lookups and
     * needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestManagerRetriever() {
    }

    public static RequestManagerRetriever get() {
        return INSTANCE;
    }

    public ManagerFragment getManagerFragment(final FragmentManager fm) {
        ManagerFragment current = (ManagerFragment) fm.findFragmentByTag(TAG);
        if (current == null) {
            current = pendingFragments.get(fm);
            if (current == null) {
                current = new ManagerFragment();
                // Recorded before the commit so that a second call made before the commit runs
                // returns this fragment instead of adding a duplicate.
                pendingFragments.put(fm, current);
                fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
                // Posted after the commit, so it runs once the fragment is attached and found by tag.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingFragments.remove(fm);
                    }
                });
            }
        }
        return current;
    }
}
