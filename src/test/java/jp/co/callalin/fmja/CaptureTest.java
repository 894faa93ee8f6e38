/*
 * Drives FifaMainActivity's screenshot, screen-recording, projection snapshot, sharing and
 * image-compression paths under Robolectric, with the device simulated. start() registers an AVC
 * and an AAC encoder, builds and sets up the activity, and lets Host run it for a second. The
 * Engine shadow replaces the activity's native callbacks with entries in a shared calls list,
 * which each test compares with the reports it expects. Projection builds the consent result, a
 * proxy IMediaProjection token that logs each method called on it. consent() answers the consent
 * activity and starts the MainRecording service the app asked for, and recorder state is reached
 * through ReflectionHelpers.
 */
package jp.co.callalin.fmja;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ea.nimble.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Capture and sharing from the started game. The tests play the engine (its calls into Java; its
 * callbacks are recorded by {@link Engine}) and the device: a phone with an AVC and an AAC encoder,
 * the system's capture consent (a media projection token) and the virtual display's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.Engine.class)
public class CaptureTest {
    /**
     * These are the request codes the app puts on its Nimble permission requests, for snapshot and
     * recording respectively; capturePermissionTravelsAsNimbleBroadcast checks them.
     */
    private static final int SNAPSHOT_PERMISSIONS = 0x1113;
    private static final int RECORDING_PERMISSIONS = 0x1112;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(), which every test calls first.
     */
    private ActivityController<FifaMainActivity> controller;
    private FifaMainActivity game;

    /** The engine's callbacks (native methods of FifaMainActivity). */
    @Implements(FifaMainActivity.class)
    public static class Engine extends ShadowActivity {
        /**
         * Kept static so tests read it through the class and not a shadow instance. It is
         * synchronized so that adds and reads from different threads do not race, and start()
         * clears it.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        public void NativeOnScreenshotComplete(boolean complete) {
            // Each callback records its name and the success flag, for example "screenshot true".
            calls.add("screenshot " + complete);
        }

        @Implementation
        public void NativeOnCompressImageComplete(boolean complete) {
            calls.add("compress " + complete);
        }

        @Implementation
        public void NativeOnSavePictureComplete(boolean complete) {
            calls.add("save " + complete);
        }

        @Implementation
        public void NativeOnCaptureScreenPermissionComplete(boolean complete) {
            calls.add("capture " + complete);
        }
    }

    /** The system's media projection behind the consent's result; stop and start are counted. */
    private static class Projection {
        /**
         * Holds the method names called on the proxy, in call order. Tests wait for "stop" as the
         * sign that the recording or snapshot has ended its use of the projection.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Builds the consent's result data. The proxy is attached as the Binder's local interface,
         * so a local-interface lookup on the token yields the proxy itself.
         */
        Intent grant() {
            final Binder token = new Binder();
            IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                        calls.add(method.getName());
                        // asBinder returns the same token, so the binder and the interface point
                        // at each other.
                        if (method.getName().equals("asBinder")) {
                            return token;
                        }
                        // Other methods return true, 0 or null depending on the return type, so
                        // boolean queries succeed and void or object calls return nothing.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? (Object) 0 : null;
                    });
            token.attachInterface(projection, IMediaProjection.class.getName());
            Bundle extras = new Bundle();
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
            return new Intent().putExtras(extras);
        }
    }

    private void start() {
        Engine.calls.clear();
        // Registers one encoder per format, named "enc." plus the MIME type (for example
        // enc.video/avc). recordingRefusedOrFailingToStart later replaces that AVC encoder by name
        // with a failing one.
        for (MediaFormat format : new MediaFormat[] {MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2)}) {
            // Only the video format has a width, which decides whether a color format list is
            // given.
            boolean video = format.containsKey(MediaFormat.KEY_WIDTH);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("enc." + format.getString(MediaFormat.KEY_MIME))
                    .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(format).setIsEncoder(true).setColorFormats(video ? new int[] {0x7F000789} : null).build())
                    .build());
        }
        Host host = new Host();
        // setup() runs create, start, post-create, resume and visible in one call.
        controller = Robolectric.buildActivity(FifaMainActivity.class, new Intent(app, FifaMainActivity.class)).setup();
        game = controller.get();
        host.run(game, Duration.ofSeconds(1)); // the encoder look-up ends on the main thread
    }

    /**
     * Polls up to 150 times, about 3 s in all. Each pass sleeps 20 ms and advances the main
     * looper's clock 20 ms so delayed posts fire, then the condition is asserted, so a timeout
     * fails instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The consent (the system's dialog) answered; the system then starts the service as asked. */
    private MainRecording consent(int result, Intent data) {
        // Takes the activity the app started for a result and checks, by comparing components with
        // createScreenCaptureIntent, that it is the system consent screen.
        Intent consent = shadowOf(game).getNextStartedActivityForResult().intent;
        MediaProjectionManager projections = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), consent.getComponent());
        // Delivers the answer to the activity as the consent's result.
        shadowOf(game).receiveResult(consent, result, data);
        // Null when the app started no service, as after a cancelled consent; otherwise the
        // service is created and given one start command with flags 0 and start ID 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return service == null ? null : Robolectric.buildService(MainRecording.class, service).create().startCommand(0, 1).get();
    }

    /** Storage access as the user left it: the host grants the app each permission its manifest asks for. */
    private void storageGranted(boolean granted) {
        // Mutates the package's requested-permission array in place. A denial turns the
        // WRITE_EXTERNAL_STORAGE entry into null, and a grant puts it back into the first null
        // slot, so storageGranted(true) relies on an earlier storageGranted(false) having left a
        // null.
        String[] asked = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        asked[Arrays.asList(asked).indexOf(granted ? null : WRITE_EXTERNAL_STORAGE)] = granted ? WRITE_EXTERNAL_STORAGE : null;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns 0 or -1, then closes it.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Writes a single-colour 40x20 PNG into the files dir; compressImageScalesAndEncodes halves it
     * to 20x10.
     */
    private File picture() throws Exception {
        File picture = new File(game.getFilesDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The engine asks for a screenshot; on its next frame the rectangle is read and saved as PNG. */
    @Test
    public void screenshotReadsTheFrameAndSavesIt() {
        start();
        File shot = new File(game.getFilesDir(), "frame.png");
        // Queues a request for an 8x4 rectangle at the origin. handleScreenshotRequest plays the
        // next frame, which reads and saves that rectangle, reports true and clears the pending
        // file name.
        FifaMainActivity.takeScreenshot(shot.getPath(), 0, 0, 8, 4);
        game.handleScreenshotRequest();
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(8, saved.getWidth());
        assertEquals(4, saved.getHeight());
        assertEquals(Arrays.asList("screenshot true"), Engine.calls);
        assertNull(FifaMainActivity.getScreenshotFilename());
    }

    /** Without storage access a notice asks for it: a refusal is reported, a grant takes the shot a frame later. */
    @Test
    public void screenshotAsksForStorageAccess() {
        start();
        // With storage denied, the request shows the explanation notice instead of capturing.
        storageGranted(false);
        File shot = new File(game.getFilesDir(), "frame.png");
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        // The first pass refuses and the second grants; each pass repeats the request, the notice
        // and the permission prompt.
        for (int grant : new int[] {PERMISSION_DENIED, PERMISSION_GRANTED}) {
            FifaMainActivity.takeScreenshot(shot.getPath(), 0, 0, 8, 4);
            game.handleScreenshotRequest();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(game.getString(R.string.access_request_external_storage_explanation), shadowOf(notice).getMessage().toString());
            // Accepting the notice makes the activity request the storage permission, which is
            // checked after the looper drains.
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(storage, shadowOf(game).getLastRequestedPermission().requestedPermissions);
            if (grant == PERMISSION_GRANTED) {
                // The package state is granted before the answer is dispatched, so both agree.
                storageGranted(true);
            }
            // the system's permission dialog answers
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant});
            // Delivers the permission result through Activity.dispatchActivityResult with the
            // requestPermissions who-tag and request code 101.
            ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchActivityResult",
                    ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                    ReflectionHelpers.ClassParameter.from(int.class, 101),
                    ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                    ReflectionHelpers.ClassParameter.from(Intent.class, answer),
                    ReflectionHelpers.ClassParameter.from(String.class, "permissions"));
        }
        // After both answers only the refusal has been reported, because the grant has not yet
        // taken the shot.
        assertEquals(Arrays.asList("screenshot false"), Engine.calls);
        game.handleScreenshotRequest(); // the frame that closes the dialog
        // The first frame after the grant takes no shot; the next one saves the file and reports
        // true.
        assertFalse(shot.exists());
        game.handleScreenshotRequest();
        assertTrue(shot.exists());
        assertEquals(Arrays.asList("screenshot false", "screenshot true"), Engine.calls);
    }

    /**
     * Start: consent (the game pauses under the system's dialog), the foreground service records
     * from the projection once the dialog has gone; the display's frame reaches the file; stop and
     * store put the video into the media store.
     */
    @Test
    public void recordingRunsFromConsentToStoredVideo() throws Exception {
        start();
        // Starting capture opens the consent, and pausing the activity plays the system dialog
        // covering the game.
        FifaMainActivity.StartCaptureScreen();
        controller.pause();
        Projection projection = new Projection();
        MainRecording service = consent(Activity.RESULT_OK, projection.grant());
        controller.resume();
        // The recording service runs in the foreground with its notification attached.
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        waitFor(() -> Engine.calls.contains("capture true"));
        assertTrue(FifaMainActivity.IsCapturingScreen());
        // The recorder is read from MainRecording's static mRecorder to reach its flag, encoder
        // and handler.
        Object recorder = ReflectionHelpers.getStaticField(MainRecording.class, "mRecorder");
        assertTrue(ReflectionHelpers.<Boolean>getField(recorder, "mAfterPermissionDialog")); // waits for the dialog to go

        // the virtual display draws a frame into the encoder's input surface
        final MediaCodec encoder = ReflectionHelpers.<BaseEncoder>getField(recorder, "mVideoEncoder").getEncoder();
        // The frame's length is what the temporary file must reach, and the stored video must
        // later equal these bytes.
        final byte[] frame = {0, 0, 0, 1, 0x65, 7, 7};
        // Posted on the recorder's handler so the input buffer is filled on that handler's thread;
        // 33_000 is the presentation time in microseconds.
        ReflectionHelpers.<Handler>getField(recorder, "mHandler").post(() -> {
            encoder.getInputBuffer(0).put(frame);
            encoder.queueInputBuffer(0, 0, frame.length, 33_000, 0);
        });
        File tmp = new File(FifaMainActivity.GetCaptureScreenDirectory(), "tmp.capture");
        waitFor(() -> tmp.length() == frame.length);

        FifaMainActivity.StopCaptureScreen();
        // Stopping releases the projection, which shows up as a stop call on the proxy.
        waitFor(() -> projection.calls.contains("stop"));
        assertFalse(FifaMainActivity.IsCapturingScreen());
        // Storing puts the recording into the media store. The returned URI's second path segment
        // is video, and its content reads back as the frame.
        assertTrue(FifaMainActivity.StoreCaptureScreenFile());
        Uri video = Uri.parse(service.getStoredVideoFilePath());
        assertEquals("video", video.getPathSegments().get(1));
        assertArrayEquals(frame, read(app.getContentResolver().openInputStream(video)));
    }

    /** A refused consent and a recorder that fails to start both end without a recording. */
    @Test
    public void recordingRefusedOrFailingToStart() throws Exception {
        start();
        FifaMainActivity.StartCaptureScreen();
        // A cancelled consent starts no service and reports capture false.
        assertNull(consent(Activity.RESULT_CANCELED, null));
        assertEquals(Arrays.asList("capture false"), Engine.calls);

        // Registers, under the AVC encoder's name from start(), an encoder that throws on
        // configure, so the next recording fails after consent.
        ShadowMediaCodec.addEncoder("enc.video/avc", new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                throw new IllegalStateException("the device's encoder refuses the format");
            }
        }));
        FifaMainActivity.StartCaptureScreen();
        Projection projection = new Projection();
        consent(Activity.RESULT_OK, projection.grant());
        // The failed start stops the projection and leaves capture off. The engine gets no second
        // report, and no tmp.capture file is left.
        waitFor(() -> projection.calls.contains("stop") && !FifaMainActivity.IsCapturingScreen());
        assertEquals(Arrays.asList("capture false"), Engine.calls);
        assertFalse(new File(FifaMainActivity.GetCaptureScreenDirectory(), "tmp.capture").exists());
    }

    /** Snapshot through the projection: the host's virtual display shows nothing, so it ends reported as failed. */
    @Test
    public void snapshotThroughTheProjectionReportsItsEnd() throws Exception {
        start();
        // The snapshot also goes through the consent; the virtual display yields no frame, so it
        // reports screenshot false.
        game.requestScreenshotWithRect(new File(game.getFilesDir(), "snap.png").getPath(), 0, 0, 10, 10);
        Projection projection = new Projection();
        consent(Activity.RESULT_OK, projection.grant());
        waitFor(() -> Engine.calls.contains("screenshot false"));
    }

    /**
     * Where storage needs a runtime permission (before Android 11), capture asks through the Nimble
     * broadcast that the platform bridge answers; the answer is handled here.
     */
    @Test
    public void capturePermissionTravelsAsNimbleBroadcast() {
        // Forces SDK 29 so storage needs a runtime permission; finally restores 35, the level the
        // other tests run at.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            start();
            storageGranted(false);
            final List<Bundle> requests = new ArrayList<>();
            // Collects the app's permission requests, which arrive as Nimble broadcasts.
            Utility.registerReceiver("nimble.notification.request.permissions", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    requests.add(intent.getExtras());
                }
            });
            String[] storage = {WRITE_EXTERNAL_STORAGE};
            for (int grant : new int[] {PERMISSION_DENIED, PERMISSION_GRANTED}) {
                FifaMainActivity.StartCaptureScreen();
                shadowOf(Looper.getMainLooper()).idle();
                // Each StartCaptureScreen sends exactly one request, which is taken off the front
                // of the list.
                Bundle request = requests.remove(0);
                assertEquals(RECORDING_PERMISSIONS, request.getInt("requestCode"));
                assertArrayEquals(storage, request.getStringArray("permissions"));
                Bundle result = new Bundle();
                result.putInt("requestCode", RECORDING_PERMISSIONS);
                result.putStringArray("permissions", storage);
                result.putIntArray("grantResults", new int[] {grant});
                // Answers as the platform bridge would, echoing the request code and permissions
                // with this pass's grant result.
                Utility.sendBroadcast("nimble.notification.request.permissions.result", result);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Only the denial reported capture false; the grant moved on to the consent instead.
            assertEquals(Arrays.asList("capture false"), Engine.calls);
            consent(Activity.RESULT_CANCELED, null); // the grant led on to the consent
            assertEquals(Arrays.asList("capture false", "capture false"), Engine.calls);

            game.requestScreenshotWithRect(new File(game.getFilesDir(), "snap.png").getPath(), 0, 0, 10, 10);
            shadowOf(Looper.getMainLooper()).idle();
            // A snapshot asks with its own request code, SNAPSHOT_PERMISSIONS.
            assertEquals(SNAPSHOT_PERMISSIONS, requests.get(0).getInt("requestCode"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /** Sharing: through the media store, and before Android 10 through the app's FileProvider. */
    @Test
    public void sharePictureHandsItToTheChooser() throws Exception {
        start();
        File picture = picture();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear(); // roots of an earlier test's data dir
        // SDK 35 shares through the media store (authority media), and SDK 28 shares through the
        // app's FileProvider. Both streams must read back the picture's bytes, and SDK_INT is
        // reset in finally so an exception cannot leave the lower level in place.
        for (int sdk : new int[] {35, 28}) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            try {
                game.sharePicture(picture.getPath());
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            }
            Intent chooser = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(sdk == 35 ? "media" : "jp.co.callalin.fmja.fileprovider", stream.getAuthority());
            assertArrayEquals(Files.readAllBytes(picture.toPath()), read(app.getContentResolver().openInputStream(stream)));
        }
        // Refreshing the external content reports save true to the engine.
        game.refreshExternalContent(picture.getPath());
        assertEquals(Arrays.asList("save true"), Engine.calls);
    }

    /** compressImage scales by the ratio and writes the type asked for; an unknown type leaves no file. */
    @Test
    public void compressImageScalesAndEncodes() throws Exception {
        start();
        File picture = picture();
        File jpeg = new File(game.getFilesDir(), "small.jpg");
        // A ratio of 0.5 turns the 40x20 picture into 20x10.
        game.compressImage(picture.getPath(), jpeg.getPath(), "jpeg", 0.5f, 80);
        Bitmap small = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(20, small.getWidth());
        assertEquals(10, small.getHeight());
        File gif = new File(game.getFilesDir(), "small.gif");
        // gif is not a type it writes, so no file is left and the engine gets compress false.
        game.compressImage(picture.getPath(), gif.getPath(), "gif", 0.5f, 80);
        assertFalse(gif.exists());
        assertEquals(Arrays.asList("compress true", "compress false"), Engine.calls);
    }
}
