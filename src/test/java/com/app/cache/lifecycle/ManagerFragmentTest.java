/*
 * Checks the root-fragment lookup and a ManagerFragment's forwarding under Robolectric. The first
 * test makes sure RequestManagerRetriever returns the same fragment before and after the pending
 * commit runs, adds just one fragment per FragmentManager and gives another activity its own
 * fragment. The second adds a ManagerFragment carrying an ActivityLifecycle and a MemoryCallback,
 * then drives the activity through low memory, stop and destroy and checks that each of them
 * reached the fragment.
 */
package com.app.cache.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.app.cache.MemoryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManagerFragmentTest {

    private static FragmentManager managerOf(ActivityController<FragmentActivity> controller) {
        return controller.get().getSupportFragmentManager();
    }

    @Test
    public void rootIsCreatedOncePerActivity() {
        FragmentManager fm = managerOf(Robolectric.buildActivity(FragmentActivity.class).setup());
        RequestManagerRetriever retriever = RequestManagerRetriever.get();

        ManagerFragment root = retriever.getManagerFragment(fm);
        // The looper has not run yet, so the commit is still pending and this call is served from
        // pendingFragments.
        assertSame(root, retriever.getManagerFragment(fm));
        // Runs the commit and then the posted removal of the pending entry.
        shadowOf(Looper.getMainLooper()).idle();
        // Now the fragment is found by its tag, and it must still be the same object.
        assertSame(root, retriever.getManagerFragment(fm));
        // A single fragment proves that neither repeated call added a duplicate.
        assertEquals(1, fm.getFragments().size());

        FragmentManager other = managerOf(Robolectric.buildActivity(FragmentActivity.class).setup());
        assertNotSame(root, retriever.getManagerFragment(other));
    }

    @Test
    public void addedFragmentRegistersAndForwardsLifecycleAndLowMemory() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = managerOf(controller);
        ActivityLifecycle lifecycle = new ActivityLifecycle();
        ManagerFragment fragment = new ManagerFragment(lifecycle);
        final int[] lowMemoryCalls = {0};
        fragment.setMemoryCallback(new MemoryCallback() {
            @Override
            public void onLowMemory() {
                lowMemoryCalls[0]++;
            }
        });

        fm.beginTransaction().add(fragment, "child").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // A root is still created, because the child was added under the tag "child" rather than
        // TAG.
        ManagerFragment root = RequestManagerRetriever.get().getManagerFragment(fm);
        assertNotSame(fragment, root);
        assertTrue(fm.getFragments().contains(root));
        // started is already true because the fragment was added to an activity that had already
        // started.
        assertTrue(lifecycle.isStarted());

        // The root has no callback, so it must take low memory quietly.
        controller.get().onLowMemory();
        // Exactly one call: only the child carries a callback.
        assertEquals(1, lowMemoryCalls[0]);

        // stop is what clears started; pause alone leaves it set.
        controller.pause().stop();
        assertFalse(lifecycle.isStarted());
        controller.destroy();
        assertTrue(lifecycle.isDestroyed());
    }
}
