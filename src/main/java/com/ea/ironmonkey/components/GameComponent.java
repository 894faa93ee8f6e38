/*
 * Base class for game components: every hook is an empty default, so subclasses override only the
 * lifecycle and surface events they need. It implements SurfaceHolder.Callback, so the same
 * component type can receive surface events.
 */
package com.ea.ironmonkey.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public abstract class GameComponent implements SurfaceHolder.Callback
{
    public void createSurface(SurfaceView surfaceView, ViewGroup layout)
    {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onCreate(Activity activity, Bundle savedInstanceState) {}
    public void onRestart() {}
    public void onStart() {}
    public void onStop() {}
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public void onWindowFocusChanged(boolean hasFocus) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onSaveInstanceState(Bundle savedInstanceState) {}
    /**
     * Returns null by default, so a component with nothing to keep needn't override it.
     */
    public Object onRetainNonConfigurationInstance() {return null;}
    public void onBackPressed() {}
    public void onNewIntent(Intent intent) {}
    
    @Override public void surfaceCreated(SurfaceHolder holder) {}
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    @Override public void surfaceDestroyed(SurfaceHolder holder) {}
}
