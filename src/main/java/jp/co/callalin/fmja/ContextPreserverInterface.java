/*
 * Single-method hook, implemented by ContextPreserver, that receives a SurfaceView.
 */
package jp.co.callalin.fmja;

import android.view.SurfaceView;

public interface ContextPreserverInterface {
    public void preserve(SurfaceView view);
}
