/*
 * Checks that TranscriptionManager.shared, started on a Robolectric activity, asks the shadow
 * speech recognizer for the default locale's language tag. It also checks that each recognized
 * result is kept until finishTranscription, which then joins the results into transcriptionResult.
 */
package io.lorralor.sdk.common.manager

import android.app.Application
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranscriptionManagerTest {
    @Test
    fun recognizedSentencesAreJoinedUntilTheTranscriptionIsFinished() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TranscriptionManager.shared.startTranscription(activity)
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), recognizer.lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))

        // Each call feeds the shadow recognizer one results bundle holding a single sentence under
        // RESULTS_RECOGNITION; the two here end up as "first words.\nthen more", with the full
        // stop and line break only between them.
        fun say(text: String) = recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
        say("first words")
        say("then more")
        TranscriptionManager.shared.finishTranscription()
        assertEquals("first words.\nthen more", TranscriptionManager.shared.transcriptionResult)
    }
}
