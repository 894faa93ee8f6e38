package io.lorralor.android.service.speech

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Streams raw 16-bit mono PCM from filePath into an AudioTrack on a background thread; at the end
 * of the file mCallback is called on that thread.
 */
class VoicePlayer(private val filePath: String, private val mCallback: (Unit) -> Unit) {
    companion object {
        /**
         * Tried in this order; the first rate with a valid minimum buffer and an initialized track
         * is used.
         */
        private val SAMPLE_RATE_CANDIDATES = intArrayOf(16000, 11025, 22050, 44100)
        private const val MODE = AudioTrack.MODE_STREAM
        private const val CHANNEL = AudioFormat.CHANNEL_OUT_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }

    private val mLock: Any = Object()

    private var mAudioTrack: AudioTrack? = null
    private var mBuffer: ByteArray? = null
    private var mThread: Thread? = null

    /**
     * Calling stop first lets start be called again without leaking the previous track or thread.
     */
    fun start() {
        // Stop playing if had started.
        stop()

        // Try to create a new AudioTrack.
        mAudioTrack = createAudioTrack()
        if (mAudioTrack == null) {
            // This is reached only when every candidate rate was rejected.
            throw RuntimeException("Cannot instantiate VoicePlayer")
        }

        // Start playing.
        mAudioTrack!!.play()

        // The track is already playing, so in stream mode the writes from this thread are heard as
        // they arrive.
        mThread = Thread(ProcessVoice())
        mThread!!.start()
    }

    fun stop() {
        synchronized(mLock) {
            // Stop playing background thread.
            mThread?.interrupt()
            mThread = null

            // Stop and destroy the current AudioTrack.
            if (mAudioTrack != null) {
                mAudioTrack!!.stop()
                mAudioTrack!!.release()
            }
            mAudioTrack = null
            mBuffer = null
        }
    }

    private fun createAudioTrack(): AudioTrack? {
        for (sampleRate in SAMPLE_RATE_CANDIDATES) {
            // Determine the minimum buffer size.
            val sizeInBytes = AudioTrack.getMinBufferSize(sampleRate, CHANNEL, ENCODING)
            if (sizeInBytes == AudioTrack.ERROR_BAD_VALUE) {
                continue
            }

            // Create a new AudioTrack with the calculated buffer size.
            val audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC, sampleRate, CHANNEL,
                ENCODING, sizeInBytes, MODE
            )

            // Check the state of the AudioTrack.
            if (audioTrack.state != AudioTrack.STATE_INITIALIZED) {
                audioTrack.release()
                continue
            }

            // Each read and write moves at most one minimum-size buffer of audio.
            mBuffer = ByteArray(sizeInBytes)
            return audioTrack
        }
        return null
    }

    private inner class ProcessVoice : Runnable {
        override fun run() {

            val voiceFile = File(filePath)
            try {
                val inputStream = FileInputStream(voiceFile)
                // Ends on interrupt (stop), without the callback, or at end of file, where read
                // returns -1 and the callback is called.
                var size = 0
                while (size >= 0) {
                    synchronized(mLock) {
                        if (Thread.currentThread().isInterrupted) {
                            inputStream.close()
                            return
                        }
                        // Supply voice to the AudioTrack.
                        size = inputStream.read(mBuffer)
                        if (size > 0) {
                            mAudioTrack!!.write(mBuffer!!, 0, size)
                        }
                    }
                }
                inputStream.close()
                mCallback(Unit)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
