package jp.co.callalin.fmja;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * A MediaCodec encoder run by its callback: prepare creates the codec by name, configures it with
 * the subclass's format and starts it.
 */
abstract class BaseEncoder implements IEncoder {
    private final String mCodecName;
    private MediaCodec mEncoder;

    BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    protected abstract MediaFormat createMediaFormat();

    /** Runs between configure and start, e.g. to take the input surface. */
    protected abstract void onEncoderConfigured(MediaCodec mediaCodec);

    @Override
    public void prepare(MediaCodec.Callback callback) throws IOException {
        MediaFormat format = createMediaFormat();
        mEncoder = MediaCodec.createByCodecName(mCodecName);
        mEncoder.setCallback(callback);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        onEncoderConfigured(mEncoder);
        mEncoder.start();
    }

    MediaCodec getEncoder() {
        return mEncoder;
    }

    @Override
    public void stop() {
        if (mEncoder != null) {
            mEncoder.stop();
        }
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }
}
