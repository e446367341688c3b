/*
 * Keeps an ActivityLifecycle inside a support fragment and passes the fragment's start, stop and
 * destroy callbacks on to it, and low-memory callbacks to an optional MemoryCallback. On attach,
 * each instance asks RequestManagerRetriever for the fragment of the activity's fragment manager.
 * If that is a different instance, it adds itself to that one's child set. On detach it removes
 * itself and drops the link. Only children write to the child set, by calling addChild and
 * removeChild on their parent.
 */
package com.app.cache.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.app.cache.MemoryCallback;

import java.util.HashSet;

public class ManagerFragment extends Fragment {
    private final ActivityLifecycle lifecycle;
    /**
     * Children that registered from their own onAttach. As a HashSet, a repeated add keeps one
     * entry, and removing an absent fragment does nothing.
     */
    private final HashSet<ManagerFragment> childFragments = new HashSet<>();
    /**
     * Set once at construction and never replaced; the nested class declares only a private
     * constructor.
     */
    private final LifecycleListener lifecycleListener = new ManagerFragment.NoOpLifecycleListener();
    private ManagerFragment parentFragment;
    private MemoryCallback memoryCallback;

    public ManagerFragment() {
        // The no-argument constructor gives each instance its own new ActivityLifecycle.
        this(new ActivityLifecycle());
    }

    private void addChild(ManagerFragment fragment) {
        this.childFragments.add(fragment);
    }

    private void removeChild(ManagerFragment fragment) {
        this.childFragments.remove(fragment);
    }

    /**
     * Lets the caller supply the lifecycle; the suppression covers lint's check on fragments with
     * constructor arguments.
     */
    @SuppressLint({"ValidFragment"})
    public ManagerFragment(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Register with the root fragment of the hosting activity's fragment manager.
        this.parentFragment = RequestManagerRetriever.get().getManagerFragment(getActivity().getSupportFragmentManager());
        // When the lookup returns this same instance, it is the root, so it does not add itself to
        // its own child set.
        if (this.parentFragment != this) {
            this.parentFragment.addChild(this);
        }

    }


    public void setMemoryCallback(MemoryCallback memoryCallback) {
        this.memoryCallback = memoryCallback;
    }

    public MemoryCallback getMemoryCallback() {
        return memoryCallback;
    }

    public LifecycleListener getLifecycleListener() {
        return this.lifecycleListener;
    }

    ActivityLifecycle getActivityLifecycle() {
        return this.lifecycle;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The parent is null if onAttach(Activity) has not run. Clearing it afterwards makes a second
        // call do nothing.
        if (this.parentFragment != null) {
            this.parentFragment.removeChild(this);
            this.parentFragment = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycle.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // memoryCallback stays null until setMemoryCallback is called, so low-memory events before
        // then reach only the superclass.
        if (memoryCallback != null) {
            memoryCallback.onLowMemory();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycle.onDestroy();
    }

    private class NoOpLifecycleListener implements LifecycleListener {
        private NoOpLifecycleListener() {
        }
    }
}
