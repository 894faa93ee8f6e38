/*
 * A VideoView that covers its parent while keeping the video's aspect ratio: it scales the video
 * until one axis matches the parent and the other overflows, then centres the overflow with
 * negative margins. A prepared listener of its own, installed on the superclass at construction,
 * records the video size, subscribes to later size changes and resizes the view, then forwards to
 * any listener a caller gave through setOnPreparedListener. onMeasure takes the offered sizes as
 * they are, so the view is laid out at whatever size setVideoSize wrote into its layout params.
 */
package com.ea.SplashScreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

public class FixedClippedVideoView extends VideoView {

    private static final String TAG = FixedClippedVideoView.class.getSimpleName();
    /**
     * The video's pixel size, 0 until the player is prepared; setVideoSize does nothing while
     * either value is not positive.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Caller's listener, run after this view has resized itself for the prepared video.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = null;

    MediaPlayer.OnPreparedListener mPreparedListener;
    /**
     * Re-reads the size from the player and resizes again, so the layout follows a size change
     * reported after preparation.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            setVideoSize();
        }
    };

    public FixedClippedVideoView(Context context) {
        this(context, null);
    }

    public FixedClippedVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedClippedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FixedClippedVideoView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        // The shorter constructors all delegate here, so every instance gets the internal prepared
        // listener.
        super(context, attrs, defStyleAttr, defStyleRes);

        mPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

                // Registered here because the player object is only handed over once it is
                // prepared.
                mp.setOnVideoSizeChangedListener(mSizeChangedListener);

                setVideoSize();

                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        };

        // Uses super, because this class's override only stores the listener and would never
        // register it with VideoView.
        super.setOnPreparedListener(mPreparedListener);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skips VideoView's own sizing and takes the spec sizes directly, so the params set by
        // setVideoSize decide the final size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only stores the listener; the internal listener calls it after resizing.
        mOnPreparedListener = listener;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    /**
     * Example: parent 1080x1920 (ratio 0.5625), video 1920x1080 (ratio about 1.778). parentRatio
     * is smaller, so height = 1920 and width = (int)(1920 * 1.778 + 0.5) = 3413. The side margins
     * are then (1080 - 3413) / 2 = -1166 each, so the view spills evenly past both edges.
     */
    private void setVideoSize() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0)
            return;

        // The parent must be a ViewGroup; its current size is read, so the result depends on the
        // parent having been laid out.
        ViewGroup parent = (ViewGroup)getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        // If the parent has width and height 0, this is 0/0 = NaN, the comparison below is false,
        // and both params become 0.
        float parentRatio = 1.0f * parentWidth / parentHeight;
        float ratio = 1.0f * mVideoWidth / mVideoHeight;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // If the parent is relatively wider than the video, match its width and let the height
        // overflow; otherwise match its height and let the width overflow.
        if (parentRatio > ratio) {
            layoutParams.width = parentWidth;
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            layoutParams.height = (int)((float)parentWidth / ratio + 0.5f);
        } else {
            layoutParams.width = (int)((float)parentHeight * ratio + 0.5f);
            layoutParams.height = parentHeight;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams)layoutParams;

            // Negative margins centre the overflowing axis; the fitting axis gets zero margins.
            if (layoutParams.width != parentWidth) {
                // Integer division truncates toward zero, so an odd overflow loses one pixel from
                // the centring.
                marginLayoutParams.leftMargin = (parentWidth - layoutParams.width) / 2;
                marginLayoutParams.rightMargin = (parentWidth - layoutParams.width) / 2;
            } else {
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
            }
            if (layoutParams.height != parentHeight) {
                marginLayoutParams.topMargin = (parentHeight - layoutParams.height) / 2;
                marginLayoutParams.bottomMargin = (parentHeight - layoutParams.height) / 2;
            } else {
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            }
        }
        // Reassigning the params requests a new layout with the new size and margins.
        setLayoutParams(layoutParams);
    }

}
