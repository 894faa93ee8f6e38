package com.callalin.platform.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * A view of the platform's UI inflated from its layout: initView finds its children once they are
 * inflated.
 */
public abstract class NUILinearLayout extends LinearLayout {
    public NUILinearLayout(Context context) {
        super(context);
    }

    public NUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void initView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
}
