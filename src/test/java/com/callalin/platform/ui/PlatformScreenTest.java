package com.callalin.platform.ui;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.testserver.PlatformServer;
import com.ea.nimble.NexonToy;

import org.junit.After;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.callalin.fmja.GameTest;

/**
 * Base of the tests of the platform's screens in the started game: the platform server's stand-in
 * with the given data, sign-in as the engine asks for it (NimbleNexonToyImpl), and the screens the
 * app shows.
 */
public abstract class PlatformScreenTest extends GameTest {
    protected PlatformServer server;

    protected void startPlatform(String data) {
        server = new PlatformServer(data, 0);
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        NXToySessionManager.getInstance().setSession(null);
        start();
    }

    @After
    public void stopPlatform() {
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /** The engine's sign-in as a guest; its reply (data, error text, code) arrives later. */
    protected static AtomicReference<String[]> login() {
        AtomicReference<String[]> reply = new AtomicReference<>();
        NexonToy.getComponent().login(0, (data, text, code) -> reply.set(new String[] {data, text, code}));
        return reply;
    }

    protected static String[] await(AtomicReference<String[]> reply) throws InterruptedException {
        return NXToyRequestPostmanTest.await(reply);
    }

    protected PlatformServer.Member onlyMember() {
        assertEquals(1, server.getMembers().size());
        return server.getMembers().values().iterator().next();
    }

    /** Runs the main looper until the dialog with the tag shows, with its view laid out. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T awaitScreen(String tag) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() && dialog.getView() != null) {
                run(50);
                return (T) dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(tag + " was not shown");
    }

    protected static void click(DialogFragment dialog, int id) {
        View view = dialog.getView().findViewById(id);
        view.performClick();
        idle();
    }
}
