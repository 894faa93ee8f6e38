package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.testserver.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.callalin.fmja.GameTest;

/**
 * Base of the tests of the platform's screens and commands: the game started with a member signed
 * in (a guest) at the platform server's stand-in, which serves data(); commands go in as the engine
 * sends them (notify) and their replies, (data, type, code), come back.
 */
public abstract class SignedInGameTest extends GameTest {
    /** The data the platform server's stand-in serves. */
    protected abstract String data();

    protected PlatformServer server;

    @Before
    public void startPlatform() throws Exception {
        server = new PlatformServer(data(), 0);
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        NXToySessionManager.getInstance().setSession(null);
        start();
        AtomicReference<String[]> login = new AtomicReference<>();
        NexonToy.getComponent().login(0, (data, text, code) -> login.set(new String[] {data, text, code}));
        assertEquals("0", NXToyRequestPostmanTest.await(login)[2]);
    }

    @After
    public void stopPlatform() {
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /** Sends the command as the engine does; its reply, (data, type, code), comes later. */
    protected static AtomicReference<String[]> notify(String type, String json) {
        AtomicReference<String[]> reply = new AtomicReference<>();
        NexonToy.getComponent().notifySDK(type, json, (data, replyType, code) -> reply.set(new String[] {data, replyType, code}));
        return reply;
    }

    protected static String[] await(AtomicReference<String[]> reply) throws InterruptedException {
        return NXToyRequestPostmanTest.await(reply);
    }

    /** The fragment with the tag once it is shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T awaitFragment(String tag) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = game.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded() && fragment.getView() != null) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + tag + " was shown");
    }

    /** The web dialog shown now, once it has loaded its page. */
    protected NUIWebDialog awaitWeb(NUIWebDialog previous) throws InterruptedException {
        for (int i = 0; i < 4000; i++) {
            NUIWebDialog dialog = awaitFragment("NXPWebDialog");
            if (dialog != previous) {
                return dialog;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no new web dialog was shown");
    }

    protected static ShadowWebView web(NUIWebDialog dialog) {
        return shadowOf(dialog.getWebView().getWebView());
    }

    /** The page goes to the URL, as its link or script would. */
    protected static boolean go(NUIWebDialog dialog, String url) {
        return dialog.getWebView().getWebViewClient().shouldOverrideUrlLoading(dialog.getWebView().getWebView(), request(url));
    }

    /** A page's request of the URL. */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
