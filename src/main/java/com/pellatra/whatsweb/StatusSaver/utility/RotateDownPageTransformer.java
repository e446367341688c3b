/*
 * Rotates each page around its bottom centre in proportion to its offset. Reversed direction keeps
 * the base translation at zero, so the pages slide as usual while they tilt.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

import android.view.View;

public class RotateDownPageTransformer extends BasePageTransformer {

    @Override
    public void applyTransformation(View page, float position) {

        float rotation = 15f * position;
        float height = page.getHeight();

        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(height);
        // This works out to 18.75 * position, so position 0.4 gives 7.5 degrees clockwise and -0.4
        // gives 7.5 counter-clockwise.
        page.setRotation(-1 * rotation * -1.25f);

    }

    @Override
    public boolean isReversedDirection() {
        return true;
    }

}
