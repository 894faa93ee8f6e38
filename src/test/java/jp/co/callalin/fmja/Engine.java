/*
 * Stands in for the game engine's native side under Robolectric. Each shadow replaces one app
 * class's native entry points, and every call is appended to the shared list calls as "name
 * arg,arg". Tests read that list with calls(names) after the fact, or block in await(prefix) while
 * an engine thread makes the call. log() and await() use the list itself as their lock, so a
 * waiting thread wakes on each new entry. The accessibility shadow does not log; it keeps the
 * wrapper in a static field.
 */
package jp.co.callalin.fmja;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioTrack;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.EAIO.EAIO;
import com.ea.EAWebView.EAJavascriptInterface;
import com.ea.EAWebView.EAWebView;
import com.ea.ironmonkey.AccessibilityWrapper;
import com.ea.ironmonkey.AndroidSensor;
import com.ea.ironmonkey.HTTPRequest;
import com.ea.ironmonkey.KeyboardInputConnection;
import com.ea.ironmonkey.VideoPlayer;
import com.ea.ironmonkey.components.PushnoteComponent;
import com.ea.ironmonkey.textinputview.TextInputViewUiBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game engine's side of the JNI calls, for the tests (robolectric.properties names these shadows): each
 * native method that the engine implements logs its call here, as "name arg,arg", in the order
 * the app makes them; the accessibility wrapper the engine is handed is kept.
 */
public final class Engine {
    /**
     * A synchronized list; iterating it still needs a block synchronized on the list, which
     * calls() and await() hold. It is also the monitor for wait/notifyAll.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null until an AccessibilityWrapper runs OnCreateAccessibilityWrapper; each later wrapper
     * replaces the one before.
     */
    public static AccessibilityWrapper accessibility;

    private Engine() {
    }

    /**
     * The name, then a space before the first argument and commas between the rest. For example
     * log("Web.PageFinished", "u", 200) gives "Web.PageFinished u,200". With no arguments the line
     * is the name alone, and a null argument appears as "null".
     */
    static void log(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? " " : ",").append(args[i]);
        }
        // Adding and notifying under the same lock lets a thread waiting in await() wake and
        // rescan the whole list.
        synchronized (calls) {
            calls.add(line.toString());
            calls.notifyAll();
        }
    }

    /** The calls logged so far whose name is one of names. */
    public static List<String> calls(String... names) {
        // Matches an exact name or the name followed by a space, so "Web.Page" does not match
        // "Web.PageStarted x". Entries keep their logged order. A name given twice adds each
        // matching call twice.
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                for (String name : names) {
                    if (call.equals(name) || call.startsWith(name + " ")) {
                        found.add(call);
                    }
                }
            }
        }
        return found;
    }

    /** Waits up to 10 s for a call starting with prefix, made on another thread, and returns it. */
    public static String await(String prefix) throws InterruptedException {
        // Unlike calls(), a plain prefix match. It returns the first matching call in the list,
        // including ones logged before await was called. wait() releases the lock so log() can
        // add. There are 100 rounds of up to 100 ms, about 10 s, and a notify ends a round early.
        synchronized (calls) {
            for (int i = 0; i < 100; i++) { // (the host's clock is Robolectric's, which stands still)
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
                calls.wait(100);
            }
        }
        throw new AssertionError("the engine got no " + prefix + ": " + calls);
    }

    /**
     * Extends ShadowActivity so Robolectric's usual activity behaviour stays; only the two dialog
     * callbacks are replaced.
     */
    @Implements(FifaMainActivity.class)
    public static class Main extends ShadowActivity {
        @Implementation
        protected void NativeDolphinOkClicked() {
            log("NativeDolphinOkClicked");
        }

        @Implementation
        protected void NativeDolphinCancelClicked() {
            log("NativeDolphinCancelClicked");
        }
    }

    @Implements(EAIO.class)
    public static class Io {
        @Implementation
        protected static void StartupNativeImpl(AssetManager assets, String externalAppDir, String localAppDir, String externalStorageDir) {
            // The asset manager is logged only as true or false.
            log("EAIO.Startup", assets != null, externalAppDir, localAppDir, externalStorageDir);
        }
    }

    @Implements(AndroidEAAudioCore.class)
    public static class Audio {
        @Implementation
        protected static void Init(AudioTrack track, int bufferSize, int channels, int sampleRate, int otherMusicPlaying) {
            // The track's own sample rate and channel count are logged before the values the
            // engine is told, so both can be compared. With DeviceAudioShadow the output rate is
            // 48000.
            log("Audio.Init", track.getSampleRate(), track.getChannelCount(), bufferSize, channels, sampleRate, otherMusicPlaying);
        }

        @Implementation
        protected static void Release() {
            log("Audio.Release");
        }
    }

    @Implements(TextInputViewUiBridge.class)
    public static class TextInput {
        @Implementation
        protected void OnTextChanged(byte[] utf8) {
            // The text arrives as UTF-8 bytes and is logged decoded.
            log("OnTextChanged", new String(utf8, StandardCharsets.UTF_8));
        }

        @Implementation
        protected void OnTextEditFinished() {
            log("OnTextEditFinished");
        }

        @Implementation
        protected void OnTextFocusEvent() {
            log("OnTextFocusEvent");
        }
    }

    @Implements(KeyboardInputConnection.class)
    public static class Keyboard {
        @Implementation
        protected void nativeOnTextInput(String text) {
            log("nativeOnTextInput", text);
        }

        @Implementation
        protected void nativeOnTextDismiss() {
            log("nativeOnTextDismiss");
        }
    }

    @Implements(EAWebView.class)
    public static class Web {
        @Implementation
        protected static void StartupNative(Activity activity) {
            log("Web.Startup");
        }

        @Implementation
        protected static void ShutdownNative() {
            log("Web.Shutdown");
        }

        @Implementation
        protected static void OnPageStartedNative(String url) {
            log("Web.PageStarted", url);
        }

        @Implementation
        protected static void OnPageFinishedNative(String url, int statusCode) {
            log("Web.PageFinished", url, statusCode);
        }

        @Implementation
        protected static void OnPageErrorReceivedNative(String url, int errorCode, String description) {
            log("Web.PageError", url, errorCode, description);
        }

        @Implementation
        protected static void onPageProgressChangedNative(int progress) {
            log("Web.Progress", progress);
        }
    }

    @Implements(EAJavascriptInterface.class)
    public static class Js {
        @Implementation
        protected static void OnDoJavascriptNative(int id, int returnCode, String message) {
            log("Js.Result", id, returnCode, message);
        }

        @Implementation
        protected static void OnMessageNative(String message) {
            log("Js.Message", message);
        }
    }

    @Implements(HTTPRequest.class)
    public static class Http {
        @Implementation
        protected void requestCompleteCallback(long userPointer, int result, int statusCode, Map<String, String> headers) {
            // Header names are lowercased into a sorted map, and an entry with a null name is
            // skipped. When names differ only in case, the later entry wins. Only the x-game value
            // is logged, as "null" when it is absent.
            Map<String, String> named = new TreeMap<>();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null) {
                    named.put(header.getKey().toLowerCase(), header.getValue());
                }
            }
            log("Http.Complete", userPointer, result, statusCode, named.get("x-game"));
        }

        @Implementation
        protected void accumulateDataCallback(long userPointer, byte[] buffer, int bytesRead) {
            // Only the first bytesRead bytes are decoded; the buffer can be longer.
            log("Http.Data", userPointer, new String(buffer, 0, bytesRead, StandardCharsets.UTF_8));
        }
    }

    @Implements(AndroidSensor.class)
    public static class Sensor {
        @Implementation
        protected static void OnSensorValue(int timestep, float value0, float value1, float value2, float value3) {
            // value3 is not part of the logged line.
            log("OnSensorValue", timestep, value0, value1, value2);
        }
    }

    @Implements(AccessibilityWrapper.class)
    public static class Accessibility {
        /**
         * Robolectric injects the AccessibilityWrapper instance this shadow belongs to.
         */
        @RealObject
        private AccessibilityWrapper wrapper;

        @Implementation
        protected void OnCreateAccessibilityWrapper() {
            // Stored instead of logged, so the static field holds the latest wrapper created.
            accessibility = wrapper;
        }
    }

    @Implements(VideoPlayer.class)
    public static class Video {
        @Implementation
        protected void onLoaded() {
            log("Video.onLoaded");
        }

        @Implementation
        protected void onFinished() {
            log("Video.onFinished");
        }

        @Implementation
        protected void onError() {
            log("Video.onError");
        }
    }

    @Implements(PushnoteComponent.class)
    public static class Pushnote {
        @Implementation
        protected void nativePushnoteReceived(String launchPath) {
            // The launch path is logged as given; a local notification is logged under its own
            // name below.
            log("nativePushnoteReceived", launchPath);
        }

        @Implementation
        protected void nativeLocalnoteReceived(String launchPath) {
            log("nativeLocalnoteReceived", launchPath);
        }
    }
}
