/*
 * Sends the engine's account commands to a signed-in game and checks their replies and their
 * effect on the session and on the server's members. notify(command, args) returns a holder that
 * receives the reply array, and await blocks until it is filled. reply[0] is the JSON data and
 * reply[2] is the result code as a string. Menus, web pages and confirmations are found with
 * awaitFragment, awaitWeb and awaitDialog, then driven by clicks or calls to their script
 * interfaces.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog;
import com.callalin.testserver.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

/**
 * The account commands as the engine sends them: the account menu, PlayNow's sign-in, leaving the
 * service, and leaving the membership.
 */
public class AccountCommandsTest extends SignedInGameTest {
    /**
     * The service data for these tests; the account menu draws its sign-in buttons from the
     * useMemberships list.
     */
    @Override
    protected String data() {
        return "{\"service\": {\"useMemberships\": [1, 3, 20]}}";
    }

    /** The account menu offers the service's other memberships; changing to one answers "change". */
    @Test
    public void accountMenuChangesTheAccount() throws Exception {
        AtomicReference<String[]> changed = notify("NotifySdkAccountLinkingAndSwitching", "{}");
        NUIAccountMenuDialog menu = awaitFragment("NUIAccountMenuDialog");
        Button google = find(menu.getView(), "Sign in with Google");
        google.performClick();
        // The reply only arrives once the account has switched, and code "0" means success.
        String[] reply = await(changed);
        assertEquals("0", reply[2]);
        assertEquals("{\"type\":\"change\"}", reply[0]);
        // The valid session now has the Google login type, so the change took effect locally.
        assertEquals(NXToyLoginType.LoginTypeGoogle.getValue(), NXToySessionManager.getInstance().getValidSession().getType());

        // closed, the menu answers nothing
        AtomicReference<String[]> closed = notify("NotifySdkAccountLinkingAndSwitching", "{}");
        NUIAccountMenuDialog again = awaitFragment("NUIAccountMenuDialog");
        // With Google now the signed-in membership, the menu no longer offers it.
        assertEquals(null, find(again.getView(), "Sign in with Google"));
        // Backing out closes the menu. idleMain drains the main thread so any reply would have
        // been delivered, and the holder must still be empty.
        again.onBackPressed();
        idleMain();
        assertNull(closed.get());
    }

    /**
     * PlayNow from the account menu signs in on its page, which hands over its sign-in and the
     * ticket; closed first, the menu's change is cancelled.
     */
    @Test
    public void playNowSignsInOnItsPage() throws Exception {
        // The current member's id and token are kept to feed into the PlayNow page's sign-in
        // below.
        NXToySession member = NXToySessionManager.getInstance().getValidSession();
        AtomicReference<String[]> closed = notify("NotifySdkAccountLinkingAndSwitching", "{}");
        find(awaitFragment("NUIAccountMenuDialog").getView(), "Sign in with PlayNow").performClick();
        // awaitWeb(null) waits for any web dialog. Passing the earlier dialog at the second
        // opening makes it wait for a new dialog, not the closed one.
        NUIWebDialog first = awaitWeb(null);
        ((NXPPlayNowInterface) web(first).getJavascriptInterface("playnow")).execute("CLOSE");
        // The page's CLOSE command cancels the pending change with the user-cancel code.
        assertEquals(String.valueOf(NXToyErrorCode.USER_CANCEL.getCode()), await(closed)[2]);

        AtomicReference<String[]> login = notify("NotifySdkAccountLinkingAndSwitching", "{}");
        find(awaitFragment("NUIAccountMenuDialog").getView(), "Sign in with PlayNow").performClick();
        NUIWebDialog page = awaitWeb(first);
        // The page must load the PlayNow sign-in path with type ingame-mobile.
        Uri url = Uri.parse(web(page).getLastLoadedUrl());
        assertEquals("/playnow/signin", url.getPath());
        assertEquals("ingame-mobile", url.getQueryParameter("type"));
        NXPPlayNowInterface js = (NXPPlayNowInterface) web(page).getJavascriptInterface("playnow");
        // The page's sign-in result reuses the member's id and token with memType 20.
        js.signIn("{\"errorCode\": 0, \"result\": {\"guid\": \"" + member.getUserId() + "\", \"token\": \"" + member.getNptoken() + "\", \"memType\": 20}}");
        // Only after completeSignIn hands over the ticket does the menu reply with a change.
        js.completeSignIn("{\"ticket\": \"t-1\"}");
        assertEquals("{\"type\":\"change\"}", await(login)[0]);
        assertEquals(NXToyLoginType.LoginTypePlayNow.getValue(), NXToySessionManager.getInstance().getValidSession().getType());
    }

    /**
     * Returns the first view whose text matches, or null if none does; the cast assumes the match
     * is a Button.
     */
    private static Button find(View view, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (Button) found.get(0);
    }

    @Test
    public void unregisterServiceLeavesTheServiceAndSignsOut() throws Exception {
        // The server's first member, which is the signed-in one.
        PlatformServer.Member member = server.getMembers().values().iterator().next();
        // Leaving the service succeeds, marks the member as withdrawing on the server, clears its
        // token there and removes the local session.
        String[] reply = await(notify("NotifySdkUnregisterService", "{}"));
        assertEquals("0", reply[2]);
        assertTrue(member.getWithdrawing());
        assertNull(member.getNpToken());
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    /** Leaving the membership waits for the user's word; a guest has no membership to leave. */
    @Test
    public void unregisterMembershipIsConfirmedFirst() throws Exception {
        AtomicReference<String[]> cancelled = notify("NotifySdkUnregisterNexonMembership", "{}");
        AlertDialog confirm = awaitDialog(null);
        // The negative button cancels, and the command answers with the user-cancel code.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(String.valueOf(NXToyErrorCode.USER_CANCEL.getCode()), await(cancelled)[2]);

        AtomicReference<String[]> refused = notify("NotifySdkUnregisterNexonMembership", "{}");
        // awaitDialog(confirm) waits for a dialog other than the one already dismissed.
        awaitDialog(confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] reply = await(refused);
        // Confirming still fails with invalid-args and the "No membership" text, and the server
        // keeps its single member.
        assertEquals(String.valueOf(NXToyErrorCode.INVALID_ARGS.getCode()), reply[2]);
        assertEquals("No membership", new JSONObject(reply[0]).getString("errorText"));
        assertEquals(1, server.getMembers().size());
    }
}
