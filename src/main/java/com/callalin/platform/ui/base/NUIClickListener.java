package com.callalin.platform.ui.base;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that swallows the clicks that follow one within half a second (a double tap
 * opens nothing twice).
 */
public abstract class NUIClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500L;
    private long lastClick = -INTERVAL;

    protected abstract void onSwallowClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onSwallowClick(v);
    }
}
