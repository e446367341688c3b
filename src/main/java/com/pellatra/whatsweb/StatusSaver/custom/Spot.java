/*
 * View for one moving dot whose x position is a fraction of a fixed offset: with offset 100, a
 * factor of -1 gives x -100 and a factor of 1 gives x 100.
 */
package com.pellatra.whatsweb.StatusSaver.custom;

import android.content.Context;
import android.view.View;

class Spot extends View {

    private int offset;

    public Spot(Context context) {
        super(context);
    }

    // Called by name through the "xFactor" property animation
    public void setXFactor(final float xFactor) {
        // The offset starts at 0, so setOffset must run before this or every factor yields x 0.
        setX(offset * xFactor);
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }
}
