/*
 * Page transformer template for a ViewPager. For each page and offset, transformPage first resets
 * the page to a neutral state, then applies the subclass's effect, then calls an overlay hook that
 * is empty here. Subclasses shape the reset by overriding isFadeEnabled and isReversedDirection.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        applyBaseTransform(page, position);
        applyTransformation(page, position);
        applyOverlay(page, position);

    }

    public boolean isFadeEnabled() {
        return true;
    }

    public abstract void applyTransformation(View page, float position);

    public boolean isReversedDirection() {
        return false;
    }


    public void applyBaseTransform(View page, float position) {

        float width = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // Here -width * position cancels the pager's own sliding, so the page stays in place; for
        // example, position 0.5 on a 400px page gives -200. Reversed direction keeps the
        // translation at 0, so the page slides as usual.
        page.setTranslationX(isReversedDirection() ? 0f : -width * position);

        if (isFadeEnabled()) {
            // With fade on, a page at position -1 or below, or 1 or above, is fully hidden, and
            // any page in between is fully opaque.
            page.setAlpha(position > -1f && position < 1f ? 1f : 0f);
        } else {
            page.setAlpha(1f);
        }

    }


    public void applyOverlay(View page, float position) {


    }


}
