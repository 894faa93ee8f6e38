/*
 * Tests the game's component layer as the engine and the system use it: audio setup and music
 * focus, accelerometer samples, the rotation lock, notification launch URLs and the splash
 * background. Most tests start the game through GameTest; the rotation and launch tests pass an
 * intent and an orientation to start() after setting the system state they rely on. Results are
 * read through shadows of system services and through Engine.calls, and pause/resume cycles check
 * that resources are released and taken again.
 */
package com.ea.ironmonkey.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.ea.ironmonkey.AndroidSensor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.FifaMainActivity;
import jp.co.callalin.fmja.GameTest;
import jp.co.callalin.fmja.R;

public class ComponentsTest extends GameTest {
    /** The engine gets an AudioTrack at boot and again after a pause; the game takes music focus and yields it. */
    @Test
    public void audioReachesTheEngineAndFollowsMusicFocus() {
        start();
        String init = Engine.calls("Audio.Init").get(0); // track rate, channels, samples a chunk, channels, rate, other music
        // The record has to begin with 48000 and 2 and end with 2, 48000 and 0; the chunk size in
        // between is left unchecked.
        assertTrue(init, init.startsWith("Audio.Init 48000,2,") && init.endsWith(",2,48000,0"));
        assertEquals(List.of(48000, 240), List.of(AudioComponent.getAudioSampleRate(), AudioComponent.getAudioFramesPerBuffer()));

        controller.pause();
        controller.resume();
        // Each record is cut at its first space, so only the call names are compared: pause
        // releases the track and resume sets it up again.
        assertEquals(List.of("Audio.Init", "Audio.Release", "Audio.Init"), Engine.calls("Audio.Init", "Audio.Release")
                .stream().map(call -> call.split(" ")[0]).toList());

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // AudioComponent itself is the focus listener the game last requested.
        assertSame(AudioComponent.GetInstance(), focus);
        assertFalse(AudioComponent.isUserMusicPlaying());
        // Losing focus is taken as other music playing, and stopUserMusic clears that state.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(AudioComponent.isUserMusicPlaying());
        AudioComponent.stopUserMusic();
        assertFalse(AudioComponent.isUserMusicPlaying());
    }

    /** The engine reads sensor samples: each one sent, oldest first, up to the newest; the oldest is dropped when full. */
    @Test
    public void sensorSamplesReachTheEngineInOrder() {
        start();
        SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        AndroidSensor sensor = SensorsComponent.GetInstance().getAccelerometer();
        // The buffer holds 4 slots; setting the frequency afterwards is what registers the
        // listener.
        sensor.setBufferSize(4);
        sensor.setFrequency(30);
        assertTrue(shadowOf(manager).hasListener(sensor));
        // Timestamps are in nanoseconds, 16 ms apart, which matches the 16 in each reported
        // sample.
        send(manager, accelerometer, 16_000_000L, 1);
        send(manager, accelerometer, 32_000_000L, 2);
        // GetSamples(10) hands over the two waiting samples and returns their count.
        assertEquals(2, sensor.GetSamples(10));
        assertEquals(List.of("OnSensorValue 16,1.0,0.0,0.0", "OnSensorValue 16,2.0,0.0,0.0"), Engine.calls("OnSensorValue"));

        Engine.calls.clear();
        for (int i = 3; i <= 7; i++) {
            // Five samples, 3 to 7, go into the 4-slot buffer; only 5, 6 and 7 are read back, so
            // the older ones are overwritten.
            send(manager, accelerometer, 16_000_000L * i, i);
        }
        // A limit of 1 yields one sample, the next call the remaining two, and an empty buffer
        // gives 0.
        assertEquals(1, sensor.GetSamples(1));
        assertEquals(2, sensor.GetSamples(10));
        assertEquals(0, sensor.GetSamples(10));
        assertEquals(List.of("OnSensorValue 16,5.0,0.0,0.0", "OnSensorValue 16,6.0,0.0,0.0", "OnSensorValue 16,7.0,0.0,0.0"),
                Engine.calls("OnSensorValue"));

        controller.pause();
        // Pausing unregisters the listener, and resume registers it again.
        assertFalse(shadowOf(manager).hasListener(sensor));
        controller.resume();
        assertTrue(shadowOf(manager).hasListener(sensor));
    }

    private static void send(SensorManager manager, Sensor sensor, long timestamp, float x) {
        // Each event carries x as the first axis, with y and z at zero.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setTimestamp(timestamp).setValues(new float[] {x, 0, 0}).build());
    }

    /** With auto-rotate off a portrait game is locked to the side it is held on; turning auto-rotate on frees it. */
    @Test
    public void rotationLockKeepsTheHeldPortraitSide() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Auto-rotate is off and the display is turned 180 degrees before the activity starts, so
        // the lock picks reverse portrait.
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        FifaMainActivity game = start(new Intent(app, FifaMainActivity.class), ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());

        Settings.System.putInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // The change is announced on the settings URI so the activity's observer sees auto-rotate
        // turned on and releases the lock.
        game.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
    }

    /** The manifest's landscape game: with auto-rotate off the lock holds it to landscape. */
    @Test
    public void rotationLockHoldsTheDeclaredLandscape() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The orientation declared in the manifest for the game activity is read and passed to
        // start().
        int declared = app.getPackageManager().getActivityInfo(new ComponentName(app, FifaMainActivity.class), 0).screenOrientation;
        start(new Intent(app, FifaMainActivity.class), declared);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    /** A game launched from a notification reports its launch URL once; a new intent reports a local one at once. */
    @Test
    public void notificationLaunchUrlsReachTheEngine() {
        start(new Intent(RuntimeEnvironment.getApplication(), FifaMainActivity.class)
                .putExtra(PushnoteComponent.LAUNCH_URL, "fifa://inbox").putExtra(PushnoteComponent.PUSH_NOTIFICATION, "1"), -1);
        assertSame(game, PushnoteComponent.GetActivity());
        controller.pause();
        controller.resume();
        // The new intent has a launch URL but no push-notification extra, and it is reported as a
        // local note.
        controller.newIntent(new Intent().putExtra(PushnoteComponent.LAUNCH_URL, "fifa://daily"));
        assertEquals(List.of("nativePushnoteReceived fifa://inbox", "nativeLocalnoteReceived fifa://daily"),
                Engine.calls("nativePushnoteReceived", "nativeLocalnoteReceived"));
    }

    /** Every new surface gets the splash the engine named as its background, until the engine turns it off. */
    @Test
    public void splashCoversTheSurfaceUntilTurnedOff() {
        // The splash id is static, so it is set before start() for the new surface to use it and
        // reset in finally so later tests see no splash.
        SplashScreenComponent.SetSplashID(R.drawable.splash_bg0);
        try {
            start();
            assertTrue(SplashScreenComponent.GetSplashEnabled());
            assertTrue(game.getSurfaceView().getBackground() != null);
            // After idle(), turning the splash off removes the surface's background.
            SplashScreenComponent.SetSplashEnabled(false);
            idle();
            assertFalse(SplashScreenComponent.GetSplashEnabled());
            assertNull(game.getSurfaceView().getBackground());
        } finally {
            SplashScreenComponent.SetSplashID(0);
        }
    }
}
