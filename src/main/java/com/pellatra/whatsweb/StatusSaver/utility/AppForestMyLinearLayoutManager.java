/*
 * Disables predictive item animations and catches any IndexOutOfBoundsException raised while
 * laying out children, printing its stack trace so that the list skips that layout pass instead of
 * crashing.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AppForestMyLinearLayoutManager extends LinearLayoutManager {
    Context context;

    public AppForestMyLinearLayoutManager(Context context) {
        super(context);

        this.context = context;

    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An exception here leaves the children as the partial layout left them until the next
            // layout pass.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
