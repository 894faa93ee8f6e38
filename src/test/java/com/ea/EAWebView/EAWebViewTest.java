/*
 * Drives the EAWebView statics the engine calls (Startup, Show, SetScaleFactor, SetFrameRect,
 * OpenUrl, scripts, Hide, ShutDown) on top of the GameTest activity. Each call is followed by
 * idle() or run() before its effect is checked, and the engine side is read back through
 * Engine.calls. shown() finds the web view among the decor view's children, so null there means
 * hidden.
 */
package com.ea.EAWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import jp.co.callalin.fmja.Engine;
import jp.co.callalin.fmja.GameTest;

public class EAWebViewTest extends GameTest {
    /**
     * Scans only the decor view's direct children and returns the first WebView, or null when none
     * is attached.
     */
    private WebView shown() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        return null;
    }

    /**
     * ShutDown runs after every test, including one that has already shut down, so a second
     * ShutDown must not fail.
     */
    @After
    public void shutDown() {
        EAWebView.ShutDown();
    }

    /** The engine's web view: shown over the game, framed, loading pages, running scripts and hidden again. */
    @Test
    public void engineShowsFramesLoadsAndScriptsTheWebView() {
        start();
        EAWebView.Startup(game);
        EAWebView.Show();
        idle();
        WebView web = shown();
        // With a scale factor of 2 the frame (10, 20, 100, 50) becomes x 20, y 40, width 200 and
        // height 100, as asserted below.
        EAWebView.SetScaleFactor(2, true);
        EAWebView.SetFrameRect(10, 20, 100, 50);
        EAWebView.OpenUrl("https://news.example/");
        idle();
        assertEquals(20f, web.getX(), 0);
        assertEquals(40f, web.getY(), 0);
        assertEquals(200, web.getLayoutParams().width);
        assertEquals(100, web.getLayoutParams().height);
        assertEquals("https://news.example/", shadowOf(web).getLastLoadedUrl());

        // The returned 0 reappears as the "0," at the head of the wrapped script's output string;
        // the script is loaded only after run(100), as a javascript: URL.
        assertEquals(0, EAWebView.DoJavascriptWithReturn("1 + 2"));
        run(100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:var output='0,';try{var result=1 + 2;"));

        // The test drives the client callbacks by hand; each is expected to reach the engine, with
        // the finished page reported alongside 200.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://news.example/", null);
        client.onPageFinished(web, "https://news.example/");
        // A URL with the eawebview scheme is consumed (true) and its query "goal=1" goes to the
        // engine as a message, while an ordinary page is left to load (false).
        assertTrue(client.shouldOverrideUrlLoading(web, "eawebview://postMessage?goal=1"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://news.example/next"));
        assertEquals(List.of("Web.Startup", "Web.PageStarted https://news.example/", "Web.PageFinished https://news.example/,200",
                "Js.Message goal=1"), Engine.calls("Web.Startup", "Web.PageStarted", "Web.PageFinished", "Js.Message"));

        // Hide removes the view from the decor, so shown() finds nothing.
        EAWebView.Hide();
        idle();
        assertNull(shown());
        EAWebView.ShutDown();
        // OpenUrl after ShutDown is tolerated, and the engine still sees only the one
        // Web.Shutdown.
        EAWebView.OpenUrl("https://news.example/later");
        idle();
        assertEquals(List.of("Web.Shutdown"), Engine.calls("Web.Shutdown"));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** The engine frames the web view before showing it: it is shown with that frame. */
    @Test
    public void webViewFramedBeforeShowAppears() {
        start();
        EAWebView.Startup(game);
        EAWebView.SetFrameRect(10, 20, 100, 50);
        EAWebView.Show();
        idle();
        // No scale factor is set here, so the frame width of 100 is used as given.
        assertEquals(100, shown().getLayoutParams().width);
    }

    /** The page's "EAWebView" object: script results (ok or failed) and messages go to the engine. */
    @Test
    public void javascriptBridgeReportsResultsAndMessages() {
        start();
        EAWebView.Startup(game);
        EAWebView.Show();
        idle();
        // The bridge is the object registered on the page under the name "EAWebView".
        EAJavascriptInterface bridge = (EAJavascriptInterface) shadowOf(shown()).getJavascriptInterface("EAWebView");
        bridge.onJsResult("4,0,3,5");
        // A two-field result such as "5,1" reaches the engine as "5,1,", with a trailing comma
        // added, while the four-field "4,0,3,5" passes unchanged.
        bridge.onJsResult("5,1");
        bridge.postMessage("ready");
        assertEquals(List.of("Js.Result 4,0,3,5", "Js.Result 5,1,", "Js.Message ready"), Engine.calls("Js.Result", "Js.Message"));
    }
}
