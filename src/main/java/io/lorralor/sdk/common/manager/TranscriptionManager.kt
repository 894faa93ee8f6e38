/*
 * Runs continuous speech-to-text through Android's SpeechRecognizer and gathers each final result
 * into the shared transcriptionResult string. startTranscription releases any earlier recognizer,
 * builds a new one with a free-form intent in the device locale, and starts listening. The
 * listener restarts listening after each result and after a no-match error, so recognition
 * sessions chain one after another. The chain ends only when finishTranscription sets
 * forceFinished and stops listening; the next onResults or onError then destroys the recognizer.
 * All state sits in the shared object, so a new start replaces any running session.
 */
package io.lorralor.sdk.common.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.Locale

class TranscriptionManager {

    object shared {
        private var _context : Context? = null
        private const val RecordAudioRequestCode = 1
        /** Extras of the recognizer service that asks it for the recorded audio too; the SDK names none. */
        private const val EXTRA_GET_AUDIO = "android.speech.extra.GET_AUDIO"
        private const val EXTRA_GET_AUDIO_FORMAT = "android.speech.extra.GET_AUDIO_FORMAT"

        /**
         * Holds the text built so far; reading it before the first startTranscription throws,
         * because lateinit has no value yet.
         */
        lateinit var transcriptionResult: String

        private var speechRecognizer : SpeechRecognizer? = null
        private var speechRecognizerIntent : Intent? = null
        /**
         * The listener reads this flag to choose between listening again and releasing the
         * recognizer.
         */
        private var forceFinished: Boolean = false

        init {
            println("MTKDataManager initialized")
        }

        fun startTranscription(context: Context) {
            // Destroys any recognizer left from an earlier session before a new one is created;
            // this also clears _context, which is set again on the next line.
            releaseRecognizer()
            _context = context
            forceFinished = false
            transcriptionResult = ""
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(_context);

            _context?.let {
                // The permission request is asynchronous, so listening below starts at once
                // whether or not the permission has been granted yet.
                if (ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    checkPermission()
                }
                speechRecognizer?.setRecognitionListener(null);

                speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                    );
                speechRecognizerIntent?.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                // Asks the recognizer to treat 5000 ms of silence as a possible end of input.
                speechRecognizerIntent?.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000)
                speechRecognizerIntent?.putExtra(EXTRA_GET_AUDIO, true)
                speechRecognizerIntent?.putExtra(EXTRA_GET_AUDIO_FORMAT, "audio/AMR")

                speechRecognizer?.setRecognitionListener(object : RecognitionListener {
                    override fun onReadyForSpeech(params: Bundle?) {
                        Log.i("", "ready for speech")
                    }

                    override fun onBeginningOfSpeech() {
                        Log.i("", "started")
                    }

                    override fun onRmsChanged(rmsdB: Float) {

                    }

                    override fun onBufferReceived(buffer: ByteArray?) {
                        Log.i("", "buffer received")
                    }

                    override fun onEndOfSpeech() {
                        Log.i("", "ended")
                    }

                    override fun onError(error: Int) {
                        Log.e("", error.toString())
                        // A no-match error is retried with the same intent while no finish is
                        // pending; any other error before finish neither restarts nor releases the
                        // recognizer.
                        if (error == SpeechRecognizer.ERROR_NO_MATCH && !forceFinished) {
                            // No recognition result matched
                            // Need restart speechRecognition
                            speechRecognizer?.startListening(speechRecognizerIntent)
                        } else if (forceFinished) {
                            releaseRecognizer()
                        }
                    }

                    override fun onResults(results: Bundle?) {
                        Log.i("", "get result")
                        val transcriptionList =
                            results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        if (transcriptionList != null && transcriptionList.size > 0) {
                            // append recognized things
                            if (transcriptionResult.length < 1) {
                                transcriptionResult = "${transcriptionList[0]}"
                            } else {
                                transcriptionResult = "$transcriptionResult.\n${transcriptionList[0]}"
                            }
                            Log.i("", transcriptionResult)
                        }

                        // Keep listening until finishTranscription is called
                        if (!forceFinished) {
                            speechRecognizer?.startListening(speechRecognizerIntent)
                            Log.i("", "resume")
                        } else {
                            releaseRecognizer()
                        }

                    }

                    override fun onPartialResults(partialResults: Bundle?) {

                    }

                    override fun onEvent(eventType: Int, params: Bundle?) {

                    }
                })
                speechRecognizer?.startListening(speechRecognizerIntent)

            }
        }


        /**
         * stopListening asks the recognizer for its final result; the recognizer is released
         * later, in onResults or onError, once forceFinished is seen there.
         */
        fun finishTranscription() {
            forceFinished = true
            speechRecognizer?.stopListening()
            speechRecognizerIntent?.extras
        }

        /**
         * Also drops the stored context, so the object does not keep the caller's Context after
         * the session ends.
         */
        private fun releaseRecognizer() {
            speechRecognizer?.destroy()
            speechRecognizer = null
            _context = null
        }

        /**
         * Casts the stored context to Activity, so this only works when startTranscription was
         * given an Activity. The answer arrives in that Activity's permission callback with
         * request code 1.
         */
        private fun checkPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                ActivityCompat.requestPermissions(
                    (_context as Activity),
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    RecordAudioRequestCode
                )

            }
        }
    }

}
