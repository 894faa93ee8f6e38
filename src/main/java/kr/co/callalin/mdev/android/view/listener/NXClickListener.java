package kr.co.callalin.mdev.android.view.listener;

import com.callalin.platform.ui.base.NUIClickListener;

/**
 * The legacy name of the platform's click listener (NUIClickListener): a click that follows one
 * within half a second is swallowed.
 */
public abstract class NXClickListener extends NUIClickListener {
}
