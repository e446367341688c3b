package com.pellatra.whatsweb;

/**
 * Styleable arrays of the custom views, taken from the generated R. In Dialog, index 3 is the spot
 * count.
 */
public class StyleableAttrs {

    public static class DialogStyleable {
        public static final int[] Dialog = R.styleable.Dialog;
    }
}
