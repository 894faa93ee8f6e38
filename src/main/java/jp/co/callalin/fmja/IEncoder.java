/*
 * Encoder contract: prepare with a MediaCodec callback (may throw IOException), stop, and release.
 */
package jp.co.callalin.fmja;

import android.media.MediaCodec;

import java.io.IOException;

interface IEncoder {

    void prepare(MediaCodec.Callback callback) throws IOException;

    void stop();

    void release();

}
