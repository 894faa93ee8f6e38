/*
 * Abstract launch activity that shows a run of fading splash images, then an optional raw-resource
 * video, and finally hands off through switchToNextActivity. onCreate registers a lifecycle
 * callback with the game SDK and starts its init, and the init result calls startSplash.
 * startSplash collects the numbered drawables, playAnimation fades them one by one through its
 * animation-end listener, and onSplashStop swaps in a SurfaceView whose creation starts the video.
 * Each overridden lifecycle method also forwards its event to ApplicationLifecycle. Subclasses
 * supply only the colour, the image name prefix, the video name and the next step.
 */
package com.ea.game.gameapp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.INimbleGameSdk;
import com.ea.nimble.NimbleGameSdk;

import java.util.ArrayList;
import java.util.List;

public abstract class ChimbleSplashActivity extends Activity {
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder videoHolder;
    private SurfaceView videoView;
    /**
     * Guards playAnimation against a second, overlapping fade when startSplash runs again
     * mid-sequence. It is set when a fade starts and cleared in the end listener.
     */
    private boolean isPlaying;
    /**
     * Drawable resource ids of the splash images in play order, filled by startSplash.
     */
    private List<Integer> imageList = new ArrayList<Integer>();

    private static final String LOG_TAG = "ChimbleSplashActivity";

    /**
     * Outer reference that the anonymous listeners below use to reach this activity's fields and
     * methods.
     */
    private final ChimbleSplashActivity splashActivity = this;

    public ChimbleSplashActivity() {
        this.isPlaying = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any setContentView, and content is only set
        // later, in startSplash or onSplashStop.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Completion of SDK init starts the splash. A destroy result exits the app only when its
        // code is SUCCEED, and other codes are ignored.
        NimbleGameSdk.getInstance().registerLifecycleCallback(new INimbleGameSdk.ILifecycleCallback() {
            @Override
            public void handleInit(INimbleGameSdk.Result result) {
                Log.w("INimbleGameSdk.ILifecycleCallback", "Done Init.");
                startSplash();
            }

            @Override
            public void handleDestory(INimbleGameSdk.Result result) {
                if (result.getCode() == INimbleGameSdk.Result.Code.SUCCEED){
                    NimbleGameSdk.getInstance().exitApp();
                }
            }
        });

        // The activity is passed as both the main activity and the context.
        NimbleGameSdk.getInstance().init(this, this, savedInstanceState);
        ApplicationLifecycle.onActivityCreate(savedInstanceState, this);
    }

    @Override
    protected void onDestroy() {
        ApplicationLifecycle.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ApplicationLifecycle.onNewIntent(intent, this);
    }

    @Override
    protected void onPause() {
        ApplicationLifecycle.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationLifecycle.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationLifecycle.onActivityStart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        ApplicationLifecycle.onActivityRestoreInstanceState(state, this);
    }

    protected void onRestart() {
        super.onRestart();
        ApplicationLifecycle.onActivityRestart(this);
    }

    public void onStop() {
        super.onStop();
        ApplicationLifecycle.onActivityStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ApplicationLifecycle.onActivitySaveInstanceState(outState, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationLifecycle.onActivityResult(requestCode, resultCode, data, this);
        // Each returned activity result starts the splash again from index 0, rebuilding the
        // layout and the image list.
        startSplash();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApplicationLifecycle.onActivityWindowFocusChanged(hasFocus, this);
    }

    @Override
    @Deprecated
    public Object onRetainNonConfigurationInstance() {
        ApplicationLifecycle.onActivityRetainNonConfigurationInstance();
        // Nothing is retained across configuration changes.
        return null;
    }

    /**
     * Images are found by name, getBackgroundName() followed by 0, 1, 2 and so on, as drawables of
     * this package; getIdentifier gives 0 for a missing name.
     */
    protected void startSplash() {
        Log.d(LOG_TAG, "startSplash()");
        int index = 0;
        // If index 0 is missing, the image phase is skipped and control goes straight to the video
        // step.
        if (this.getResources().getIdentifier(getBackgroundName() + index, "drawable", this.getPackageName()) == 0) {
            Log.d(LOG_TAG, "startSplash(), no splash_img.");
            onSplashStop();
            return;
        }

        // Lookup stops at the first missing index, so a gap ends the sequence: with bg0, bg1 and
        // bg3, only bg0 and bg1 play. A restarted splash builds the list anew.
        this.imageList.clear();
        // Each found id is looked up again for the add. With drawables named prefix0 to prefix2,
        // the list ends with three ids.
        for(; this.getResources().getIdentifier(getBackgroundName() + index, "drawable", this.getPackageName()) != 0; ++index) {
            this.imageList.add(this.getResources().getIdentifier(getBackgroundName() + index, "drawable", this.getPackageName()));
        }

        this.relativeLayout = new RelativeLayout(this);
        this.relativeLayout.setBackgroundColor(this.getBackgroundColor());
        // 4 is View.INVISIBLE, so the layout stays hidden until the first fade starts.
        this.relativeLayout.setVisibility(4);
        this.imageView = new ImageView(this);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT, so the image fills the screen; CENTER_CROP crops instead of
        // letterboxing.
        this.relativeLayout.addView(this.imageView, new RelativeLayout.LayoutParams(-1, -1));
        this.setContentView(this.relativeLayout, new RelativeLayout.LayoutParams(-1, -1));
        this.playAnimation(0);
    }

    /**
     * Plays one image and, from its end listener, calls itself with idx + 1. With two images the
     * calls run 0, 1, then 2, which fails the size check and goes to onSplashStop.
     */
    private void playAnimation(final int idx) {
        Log.d(LOG_TAG, "playAnimation(), try play animation:" + idx);
        if(this.imageList.size() > idx) {
            if(this.isPlaying) {
                Log.d(LOG_TAG, "playAnimation(), Ignore(isPlaying is true)");
                return;
            }

            this.isPlaying = true;
            this.imageView.setImageResource(this.imageList.get(idx).intValue());
            // Fade-in covers 0–500 ms. Fade-out starts at 1500 ms and lasts 500 ms, so each image
            // is fully shown for about one second and lasts 2000 ms in all.
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimationIn.setInterpolator(new DecelerateInterpolator());
            alphaAnimationIn.setDuration(500L);
            AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimationOut.setInterpolator(new AccelerateInterpolator());
            alphaAnimationOut.setStartOffset(1500L);
            alphaAnimationOut.setDuration(500L);
            // false keeps each child's own interpolator instead of sharing one across the set.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimationIn);
            animationSet.addAnimation(alphaAnimationOut);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    Log.d(LOG_TAG, "AnimationListener::onAnimationEnd()");
                    // Without fillAfter the view returns to full opacity when the set ends, so it
                    // is hidden until the next fade begins.
                    relativeLayout.setVisibility(4);
                    // This must be cleared before the recursive call, or the next image would be
                    // ignored as already playing.
                    isPlaying = false;
                    splashActivity.playAnimation(idx + 1);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.relativeLayout.startAnimation(animationSet);
            // 0 is View.VISIBLE; the layout shows only once its animation has been started.
            this.relativeLayout.setVisibility(0);
        } else {
            this.onSplashStop();
        }
    }

    /**
     * Runs when the images run out or none exist. An empty logo name skips the video and hands off
     * at once.
     */
    public void onSplashStop() {
        Log.d(LOG_TAG, "onSplashStop()");
        if("".equals(this.getLogoName())) {
            this.switchToNextActivity();
            return;
        }

        try {
            // Playback needs a ready surface, so the video starts in surfaceCreated and not in
            // this method.
            this.videoView = new SurfaceView(this);
            this.videoHolder = this.videoView.getHolder();
            this.videoHolder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The completion listener nulls mediaPlayer, so the player is released here
                    // only if the surface goes away while the video is still open.
                    if(splashActivity.mediaPlayer != null) {
                        splashActivity.mediaPlayer.stop();
                        splashActivity.mediaPlayer.release();
                        splashActivity.mediaPlayer = null;
                    }

                }

                public void surfaceCreated(SurfaceHolder holder) {
                    splashActivity.playVideo(holder);
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
            });
            // Replacing the splash layout with the SurfaceView is what leads to surfaceCreated and
            // playVideo.
            this.setContentView(this.videoView);
        } catch (Exception e) {
            Log.d(LOG_TAG, "onSplashStop() Exception:", e);
            this.switchToNextActivity();
        }
    }

    private void playVideo(SurfaceHolder holder) {
        String videoUri = "android.resource://" + this.getPackageName() + "/raw/" + this.getLogoName();
        Log.d(LOG_TAG, "playVideo(), try play video:" + videoUri);

        try {
            // MediaPlayer.create returns null when creation fails. The next call then throws, and
            // the catch below hands off to the next activity.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(videoUri), holder);
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(LOG_TAG, "MediaPlayer::onError() what:" + what + " ,extra:" + extra);
                    // Returning false lets the framework call the completion listener after an
                    // error, so a failed video still reaches switchToNextActivity.
                    return false;
                }
            });
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Log.d(LOG_TAG, "MediaPlayer::onCompletion()");
                    mp.stop();
                    mp.release();
                    // Nulling the field keeps surfaceDestroyed from stopping and releasing the
                    // same player a second time.
                    splashActivity.mediaPlayer = null;
                    splashActivity.switchToNextActivity();
                }
            });
            this.mediaPlayer.start();
        } catch (Exception e) {
            Log.d(LOG_TAG, "playVideo() Exception:", e);
            this.switchToNextActivity();
        }

    }

    /**
     * Colour int used as the splash layout's background.
     */
    public abstract int getBackgroundColor();

    /**
     * Name prefix of the numbered splash drawables.
     */
    public abstract String getBackgroundName();

    /**
     * Raw resource name of the video; "" skips the video.
     */
    public abstract String getLogoName();

    /**
     * Final hand-off, reached after the video finishes or when any video step is skipped or fails.
     */
    public abstract void switchToNextActivity();
}
