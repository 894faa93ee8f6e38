/*
 * Plays a video over the game's surface and reports load, finish and error to native code.
 * beginLoad and beginPlay may be called from any thread; each posts its work to the activity's UI
 * thread, where all view changes happen. Loading adds a VideoView to the surface view's parent and
 * sets its path, and the first onPrepared calls onLoaded. beginPlay then adds a black,
 * touch-eating background and starts playback, and stopUiThread tears both views down. While
 * loaded, the object receives activity lifecycle callbacks so it can pause and resume with the
 * game activity.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

@SuppressWarnings("unused")
public class VideoPlayer implements Application.ActivityLifecycleCallbacks
{
    private ViewGroup m_ParentView;
    private ImageView m_BackgroundView;
    private VideoView m_VideoView;
    private long m_DataPtr;
    private boolean m_Skippable;
    private boolean m_Stopped;
    private boolean m_Loaded;
    /**
     * Playback position in milliseconds saved on pause, used to restart from the same spot when
     * the view is prepared again.
     */
    private int m_CurrentPosition;
            
    private native void onFinished();
    private native void onLoaded();
    private native void onError();
    
    public VideoPlayer()
    {
    	// Views are added to the parent of the game's surface view, so GameActivity must already
    	// have its surface view when this is constructed.
    	m_ParentView = (ViewGroup)GameActivity.GetInstance().getSurfaceView().getParent();
    }
    
    public void setDataPtr(long dataPtr)
    {
        m_DataPtr = dataPtr;
    }
    
    public long getDataPtr()
    {
        return m_DataPtr;
    }
    
    public void setSkippable(boolean skippable)
    {
        m_Skippable = skippable;
    }

    public void beginLoad(final String filePath)
    {
        Logging.IM_TRACE(this, "beginLoad");
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                beginLoadUiThread(filePath);
            }
        });
    }
    
    public void beginPlay()
    {
        Logging.IM_TRACE(this, "beginPlay");
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                beginPlayUiThread();
            }
        });
    }
 
    private void beginLoadUiThread(String filePath)
    {
        // Registered here and unregistered in stopUiThread, so lifecycle callbacks only arrive
        // while the video views exist.
        GameActivity.GetInstance().getApplication().registerActivityLifecycleCallbacks(this);
        
        m_VideoView = new VideoView(m_ParentView.getContext())
        {
            @Override public boolean dispatchKeyEvent(KeyEvent event)
            {
                int keyCode = event.getKeyCode();
                // When skippable, back reports the finish before stopUiThread sets m_Stopped; the
                // key still goes on to the default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK && m_Skippable)
                {
                    Logging.IM_TRACE(this, "Back key pressed and video is skippable; finishing...");
                    onFinished();
                    stopUiThread();
                }
                return super.dispatchKeyEvent(event);
            }
        };
               
        m_VideoView.setOnPreparedListener(
            new MediaPlayer.OnPreparedListener()
            {
                @Override public void onPrepared(MediaPlayer mp)
                {
                	Logging.IM_TRACE(this, "onPrepared");
                	// The first prepare reports the load to native code and waits for beginPlay; a
                	// later prepare, as after a resume, seeks to the saved position and restarts
                	// playback on its own.
                	if(!m_Loaded)
                	    onLoaded();
                	else
                	{
                		m_VideoView.seekTo(m_CurrentPosition);
                		m_VideoView.start();
                	}
                	m_Loaded = true;
                }
            }
        );
        
        m_VideoView.setOnCompletionListener(
            new MediaPlayer.OnCompletionListener()
            {
                @Override public void onCompletion(MediaPlayer mp)
                {                 
                    Logging.IM_TRACE(this, "onCompletion");
                    // Skipping sets m_Stopped, so onFinished is reported only once even if
                    // completion follows a skip.
                    if(!m_Stopped)
                        onFinished();
                    stopUiThread();
                }
            }
        );
        
        m_VideoView.setOnErrorListener(
            new MediaPlayer.OnErrorListener()
            {
                @Override public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    Logging.IM_ERROR(this, "onError: what=" + what + ", extra=" + extra);
                    VideoPlayer.this.onError();
                    // Returning false marks the error as not handled by this listener.
                    return false;
                }
            }
        );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so the view is centered.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        m_ParentView.addView(m_VideoView, params);
        m_VideoView.setVideoPath(filePath);
        // Puts the video surface in front of the game's own surface view.
        m_VideoView.setZOrderOnTop(true);
        m_VideoView.requestFocus();
    }
    
    public void beginPlayUiThread()
    {
    	Logging.IM_TRACE(this, "beginPlayUiThread");
    	
    	m_BackgroundView = new ImageView(m_ParentView.getContext())
        {
            @Override public boolean onTouchEvent(MotionEvent event)
            {
                if(m_Skippable)
                {    
                    onFinished();
                    stopUiThread();
                }
                // Always consumes touches, so taps never reach the game beneath while the video is
                // shown.
                return true;
            }
        };
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        m_BackgroundView.setBackgroundColor(0xff000000);
        m_ParentView.addView(m_BackgroundView, params);
    	m_VideoView.start();
    }
    
    private void stopUiThread()
    {
        // m_Stopped makes teardown run once; later calls from a skip or completion do nothing.
        if(!m_Stopped)
        {
            Logging.IM_TRACE(this, "stopUiThread");
        
            m_Stopped = true;
            if(m_BackgroundView != null)
            {
            	Logging.IM_TRACE(this, "Removing background view");
                m_ParentView.removeView(m_BackgroundView);
                m_BackgroundView = null;
            }
            if(m_VideoView != null)
            {
            	Logging.IM_TRACE(this, "Stopping playback");
                m_VideoView.stopPlayback();
                Logging.IM_TRACE(this, "Removing video view");
                m_ParentView.removeView(m_VideoView);
                m_VideoView = null;
            }
        	GameActivity.GetInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
    
    private final void runOnUiThread(Runnable runnable)
    {
        GameActivity.GetInstance().runOnUiThread(runnable);
    }

	@Override public void onActivityCreated(Activity arg0, Bundle arg1) {}
	 
	@Override public void onActivityDestroyed(Activity arg0) {}

	@Override public void onActivityPaused(Activity activity) 
	{
		// Only the game activity's pauses and resumes affect playback.
		if(activity == GameActivity.GetInstance())
		{
	    	Logging.IM_TRACE(this, "onActivityPaused");
	    	m_VideoView.pause();
	    	// Read after pausing so the saved position is the one playback stopped at.
	    	m_CurrentPosition = m_VideoView.getCurrentPosition();
	    	Logging.IM_TRACE(this, "current position = " + m_CurrentPosition);
		}
	}

	@Override public void onActivityResumed(Activity activity) 
	{
		if(activity == GameActivity.GetInstance())
		{
	    	Logging.IM_TRACE(this, "onActivityResumed");
	    	m_VideoView.resume();
		}
	}

	@Override public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {}

	@Override public void onActivityStarted(Activity arg0) {}

	@Override public void onActivityStopped(Activity arg0) {}
}
