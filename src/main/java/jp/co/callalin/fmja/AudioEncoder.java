/*
 * Audio specialization of BaseEncoder: hands the config's codec name to the base constructor and
 * supplies the MediaFormat built by the config, with no extra codec setup.
 */
package jp.co.callalin.fmja;

import android.media.MediaCodec;
import android.media.MediaFormat;

class AudioEncoder extends BaseEncoder {

    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }

    @Override
    protected void onEncoderConfigured(MediaCodec mediaCodec) {
        // no additional configuration needed
    }

}
