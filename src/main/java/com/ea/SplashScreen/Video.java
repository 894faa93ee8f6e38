/*
 * Plays a video from a URI string in a full-screen dialog and removes it when playback ends.
 * showVideo builds the dialog on the UI thread from the video layout, finds the view by the id
 * passed and stretches it over its RelativeLayout parent. It then sets the URI and starts
 * playback. Completion calls destroyVideo, which stops playback, dismisses the dialog and clears
 * the singleton, so CreateInstance must run again before the next showVideo. pauseVideo and
 * resumeVideo keep the position between them. The started and completed flags are static, so they
 * outlive the cleared instance and can be polled through isVideoCompleted without one.
 */
package com.ea.SplashScreen;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import jp.co.callalin.fmja.FifaMainActivity;
import jp.co.callalin.fmja.R;

public class Video {

    /**
     * Public and static; destroyVideo sets it back to null.
     */
    public static Video mInstance; // Remember our instance
    private FixedClippedVideoView mVideoView;
    private Dialog mDialog;
    /**
     * Static so the state survives destroyVideo clearing mInstance.
     */
    private static boolean mIsVideoStarted;
    private static boolean mIsVideoCompleted;

    public FifaMainActivity mMainActivityInstance;
    private static final String LOG_TAG = "Video";

    /**
     * Playback position in milliseconds, saved by pauseVideo and used by resumeVideo.
     */
    private int mCurrentPosition = 0;
    private int mVideoDuration = 0;

    //-------------------------------------
    // Get the instance
    public static Video GetInstance() { return mInstance; }
    public static void init(){}                             // just initialise to start with

    //-------------------------------------
    public static Video CreateInstance(FifaMainActivity mainActivityInstance) {
        // Unlike SplashScreen, an existing instance keeps the activity it was first created with.
        if( mInstance == null ) {
            mInstance = new Video(mainActivityInstance);
        }
        return mInstance;
    }

    //-------------------------------------
    // Constructor
    protected Video(FifaMainActivity mainActivityInstance) {
        mMainActivityInstance = mainActivityInstance;
        mDialog = null;
        mVideoView = null;
    }

    public Video() {}

    public void showVideo(String videoPath,int id)
    {
        showVideo(videoPath, id, false);
    }

    /**
     * isWhiteVideo picks the non-black fullscreen theme for the dialog background.
     */
    public void showVideo(String videoPath,int id, boolean isWhiteVideo)
    {
        // Do all Android stuff here
           final Video instance = GetInstance();
            instance.mMainActivityInstance.runOnUiThread(new Runnable() {
                public void run() {

                    Dialog dialog = new Dialog(instance.mMainActivityInstance, isWhiteVideo? android.R.style.Theme_NoTitleBar_Fullscreen: android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    if (Build.VERSION.SDK_INT  >= 28) {
                        // On API 28 and later the window may extend into the short-edge display
                        // cutout area.
                        dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    try {
                        Log.d(LOG_TAG, "In the try block " );

                        if (Build.VERSION.SDK_INT >= 19) {
                            dialog.setCanceledOnTouchOutside(false);
                            // Unlike the splash dialog, this flag is not cleared after show, so
                            // the video window stays non-focusable.
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }

                        dialog.setContentView(R.layout.video);

                        dialog.show();

                        mDialog = dialog;
                        mInstance = instance;
                        VideoView video = null;

                        // The view with this id must be a FixedClippedVideoView; otherwise the
                        // cast throws and the catch below only logs it.
                        video = mVideoView = dialog.findViewById(id);

                        // These params fill the parent; once the video is prepared,
                        // FixedClippedVideoView replaces their width, height and margins with the
                        // cover-fit values.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.LEFT_OF);
                        video.setLayoutParams(params);

                        video.setVideoURI(Uri.parse(videoPath));
                        mIsVideoStarted = true;
                        mIsVideoCompleted = false;

                        // Playback may be requested before the player is prepared; VideoView
                        // starts it once preparation completes.
                        video.start();

                        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                               @Override
                                               public void onCompletion(MediaPlayer mediaPlayer) {
                                                   // Reaching the end tears everything down, including
                                                   // the singleton.
                                                   destroyVideo();
                                               }
                        });

                        // This goes to FixedClippedVideoView's override, which keeps the listener
                        // and calls it only after its own resizing.
                        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mVideoDuration = mVideoView.getDuration();
                            }
                        });

                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Exceptions " + e.getMessage(), e);
                    }
                }
            });
    }

    public void pauseVideo() {
        // The position is saved before pausing so resumeVideo can seek back to it.
        if (null != mVideoView && mVideoView.canPause()) {
            mCurrentPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    public void resumeVideo() {
        // Runs only when not already playing; if pauseVideo never ran, mCurrentPosition is 0 and
        // playback restarts from the beginning.
        if (null != mVideoView && !mVideoView.isPlaying()) {
            mVideoView.seekTo(mCurrentPosition);
            mVideoView.start();
        }
    }

    public boolean isVideoStarted() {
            return mIsVideoStarted;
    }
    public static boolean isVideoCompleted() {
        return mIsVideoCompleted;
    }

    /**
     * Every step is guarded or a plain assignment, so a second call does nothing harmful; the
     * flags change even if no video was shown.
     */
    public void destroyVideo(){
        mIsVideoStarted = false;
        mIsVideoCompleted = true;
        if( mVideoView != null ) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if ( mDialog != null ) {
            mDialog.dismiss();
            mDialog = null;
        }
        // After this, GetInstance returns null and showVideo cannot run until CreateInstance is
        // called again.
        mInstance = null;
    }

}
