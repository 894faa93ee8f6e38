/*
 * Implements ContextPreserverInterface by telling the view to keep its EGL context across pauses;
 * a view that is not a GLSurfaceView makes the cast throw ClassCastException.
 */
package jp.co.callalin.fmja;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;

public class ContextPreserver implements ContextPreserverInterface {
    @Override
    public void preserve(SurfaceView view) {
        Log.d("ContextPreserver", "Context is finally preserved");
        ((GLSurfaceView)view).setPreserveEGLContextOnPause(true);
    }
}
