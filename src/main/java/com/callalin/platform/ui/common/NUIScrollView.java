/*
 * Lets a layout switch scrolling on and off at run time. Both touch-interception and touch
 * handling pass through to ScrollView only while the flag is set. Otherwise the view takes no
 * gestures, so its children still get their touches.
 */
package com.callalin.platform.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that scrolls only while scrolling is enabled (setScrollEnabled; off at first).
 */
public class NUIScrollView extends ScrollView {
    private boolean scrollEnabled = false;

    public NUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && stops super from being called when scrolling is off, so no drag can begin and
        // steal child touches.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views beneath and lets no scroll start.
        return scrollEnabled && super.onTouchEvent(event);
    }
}
