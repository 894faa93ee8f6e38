/*
 * Immutable video settings. toFormat builds the format that ScreenAudioRecorder's video
 * BaseEncoder configures, and width and height also size the virtual display.
 */
package jp.co.callalin.fmja;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/** The screen recording's video: size, bitrate, frame rate, key-frame interval, codec and profile. */
class VideoEncodeConfig {
    final int width;
    final int height;
    final int bitrate;
    final int framerate;
    final int iframeInterval;
    final String codecName;
    final String mimeType;
    final MediaCodecInfo.CodecProfileLevel codecProfileLevel;

    VideoEncodeConfig(int width, int height, int bitrate, int framerate, int iframeInterval,
                      String codecName, String mimeType, MediaCodecInfo.CodecProfileLevel codecProfileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.codecProfileLevel = codecProfileLevel;
    }

    /** The encoder takes its frames from a surface. */
    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // The surface color format lets the codec take frames through createInputSurface, which
        // record() hands to the virtual display.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        // KEY_I_FRAME_INTERVAL is in seconds, so 2 means a key frame about every two seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        // Profile and level are set only when both are nonzero; a null config, or a zero profile
        // or level, leaves the codec to choose its own.
        if (codecProfileLevel != null && codecProfileLevel.profile != 0 && codecProfileLevel.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, codecProfileLevel.level);
        }
        return format;
    }
}
