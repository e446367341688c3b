package com.pellatra.whatsweb.StatusSaver.utility;

/**
 * Playback of a detail page: the pager plays the page it selects and pauses its neighbours.
 */
public interface DialogListener {
    void pauseVideo();

    void playVideo();
}
