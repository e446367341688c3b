/*
 * Loops a group of animators. start() plays them together in a new AnimatorSet with this object as
 * its listener. Each time that set ends, another set is built and started over the same animators.
 * cancel() only stops the next replay, so the pass already running still finishes.
 */
package com.pellatra.whatsweb.StatusSaver.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class AnimatorChain extends AnimatorListenerAdapter {

    private boolean cancelled = false;
    private Animator[] animators;

    public AnimatorChain(Animator[] animators) {
        this.animators = animators;
    }

    private void playAnimators() {
        // A fresh set is made for every pass, but the Animator array is shared by all passes.
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animators);
        animSet.addListener(this);
        animSet.start();
    }

    public void start() {
        playAnimators();
    }

    public void cancel() {
        cancelled = true;
    }

    // Replays the set until cancelled
    @Override
    public void onAnimationEnd(final Animator animation) {
        if (!cancelled)
            playAnimators();
    }
}
