// Stand-in for the ad service's banner view: an empty view group that keeps the last request it
// was given, shows nothing and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; the real AdView requests an ad.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
