/*
 * Frame layout that reads one styled attribute, the spot count, from the Dialog styleable when it
 * is inflated. It exposes that count to SpotsDialog, which adds that many Spot views into it. Only
 * constructors taking an AttributeSet are declared, so it can be built by layout inflation but not
 * from a Context alone.
 */
package com.pellatra.whatsweb.StatusSaver.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pellatra.whatsweb.R;

public class AppForestProgressLayout extends FrameLayout {

    private int spotsCount;

    public AppForestProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppForestProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    @SuppressLint("ResourceType")
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The TypedArray must be recycled once read.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);
        // Number of spots, 5 when not set
        spotsCount = a.getInt(R.styleable.Dialog_DialogSpotsCount, 5);
        a.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
