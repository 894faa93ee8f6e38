/*
 * Exercises GSWebJNISupport after start(). create parses a JSON settings string, showWithRequest
 * adds the web view to the game's content view and loads the request, and close removes the view.
 * The view is checked against the request's URL and header, the top margin in pixels and the
 * settings read back, and a scheme listed in schemeActions is caught through the view's
 * WebViewClient.
 */
package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.callalin.platform.ui.web.legacy.NUIWebView;
import com.ea.nimble.SignedInGameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jp.co.callalin.fmja.GameTest;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.web.GSInAppWeb;

/**
 * The engine's in-game web view: made from the engine's settings, laid over the game, loading the
 * engine's pages, telling the engine of its schemes and of its close.
 */
public class GSWebJNISupportTest extends GameTest {
    @Test
    public void engineShowsAPageOverTheGameAndHearsItsSchemesAndClose() throws Exception {
        start();
        GSInAppWeb web = GSWebJNISupport.INSTANCE.create("{\"margins\": {\"left\": 10, \"top\": 20}, \"tag\": \"event\"}");
        List<String> schemes = new ArrayList<>();
        List<NXToyCloseResult> closed = new ArrayList<>();
        GSWebJNISupport.INSTANCE.setCloseListener(web, closed::add);
        GSWebJNISupport.INSTANCE.showWithRequest(web, game,
                "{\"url\": \"http://127.0.0.1/event\", \"headers\": {\"x-event\": \"1\"}, \"schemeActions\": {\"gsweb://reward\": null}}", schemes::add);

        NUIWebView view = web.getWebView();
        assertSame(game.findViewById(android.R.id.content), view.getParent());
        float density = game.getResources().getDisplayMetrics().density;
        // Margins are given in dp: a top of 20 becomes 20 times the display density, cut to an
        // int, for example 40 px at density 2.0.
        assertEquals((int) (20 * density), ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        assertEquals("http://127.0.0.1/event", shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals("1", shadowOf(view.getWebView()).getLastAdditionalHttpHeaders().get("x-event"));
        JSONObject settings = new JSONObject(GSWebJNISupport.INSTANCE.getWebSettings(web));
        assertEquals(10, settings.getJSONObject("margins").getInt("left"));
        assertEquals("event", settings.getString("tag"));

        view.getWebViewClient().shouldOverrideUrlLoading(view.getWebView(), SignedInGameTest.request("gsweb://reward?id=3"));
        assertEquals(List.of("gsweb://reward"), schemes);
        assertFalse(GSWebJNISupport.INSTANCE.canGoBack(web));

        // After close the handle's view is null and detached, and the close listener has run
        // exactly once.
        GSWebJNISupport.INSTANCE.close(web);
        assertNull(web.getWebView());
        assertNull(view.getParent());
        assertEquals(1, closed.size());
        // A string that isn't JSON still yields a handle, built from the default settings.
        assertNotNull(GSWebJNISupport.INSTANCE.create("not json")); // the defaults
    }
}
