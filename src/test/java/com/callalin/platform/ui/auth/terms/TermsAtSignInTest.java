/*
 * Drives a guest sign-in through the game engine against a local platform server whose data lists
 * the terms, then checks the terms screens, the server's agreement records and the resulting
 * session. Agreeing to all completes sign-in with code "0" and stores every listed term as agreed,
 * the optional one included. Declining through back and a confirmation cancels the sign-in and
 * clears the member's token. Further cases cover an agreement that fails on the network, terms
 * left open and asked for again, terms preset to declined on the rich-content screen, a link
 * inside a title, and a parental identity check whose key is sent with the agreement.
 */
package com.callalin.platform.ui.auth.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.PlatformScreenTest;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import com.callalin.platform.ui.auth.terms.view.NUITermsAgreementDialogBase;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.testserver.PlatformServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;

/**
 * The terms at sign-in: a member who has not agreed to the service's required terms is shown them
 * and signs in once agreed (the agreement reaching the server); declining signs the member out.
 */
public class TermsAtSignInTest extends PlatformScreenTest {
    /**
     * Terms 1 and 2 are required (optional 0) and term 3 is optional (optional 1). Agree-all
     * stores 1 for all three, as the map assertions expect.
     */
    private static final String TERMS = "{\"terms\": [{\"termID\": 1, \"title\": \"Terms of Use\", \"optional\": 0},"
            + " {\"termID\": 2, \"title\": \"Privacy Policy\", \"optional\": 0}, {\"termID\": 3, \"title\": \"News\", \"optional\": 1}]}";

    @Test
    public void memberWithoutAgreementAgreesAtSignIn() throws Exception {
        startPlatform(TERMS);
        AtomicReference<String[]> reply = login();
        NXPTermsDialog terms = awaitScreen(NXPTermsDialog.TAG);
        // The login reply stays unset while the terms are open, so sign-in waits for the
        // agreement.
        assertNull("no sign-in before the terms are agreed", reply.get());

        click(terms, R.id.npterms_agree_all);
        // Index 2 of the engine's reply is the code, and "0" is success.
        assertEquals("0", await(reply)[2]);
        PlatformServer.Member member = onlyMember();
        assertEquals(Map.of(1, 1, 2, 1, 3, 1), member.getAgreedTerms());
        // Exactly one agreement request reaches the server.
        assertEquals(1, server.received("/sdk/agreeTerms.nx").size());
        // The session's own copy of the login terms is marked agreed as well.
        for (NXToyTerm term : NXToySessionManager.getInstance().getValidSession().getLoginTermsList()) {
            assertEquals(1, term.isAgree);
        }

        // agreed once, the next sign-in shows no terms
        NXToySessionManager.getInstance().setSession(null);
        // With the session and the member's token cleared, the next login goes to the server
        // again, and the stored agreements keep the terms dialog from showing.
        member.setNpToken(null);
        assertEquals("0", await(login())[2]);
        assertNull(game.getFragmentManager().findFragmentByTag(NXPTermsDialog.TAG));
    }

    @Test
    public void decliningTheTermsSignsTheMemberOut() throws Exception {
        startPlatform(TERMS);
        AtomicReference<String[]> reply = login();
        NXPTermsDialog terms = awaitScreen(NXPTermsDialog.TAG);
        // Back on the terms opens a confirmation, and its positive button confirms the decline.
        terms.getDialog().onBackPressed();
        AlertDialog confirm = awaitDialog(null);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Declining the terms is reported to the engine as LOGIN_USER_CANCELED.
        assertEquals(String.valueOf(NXToyErrorCode.LOGIN_USER_CANCELED.getCode()), await(reply)[2]);
        PlatformServer.Member member = onlyMember();
        assertTrue(member.getAgreedTerms().isEmpty());
        // The server clears the member's token, and no valid local session remains.
        assertNull(member.getNpToken());
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    /** An agreement that fails for the network leaves the terms open: back still offers to decline. */
    @Test
    public void termsStayUsableAfterAFailedAgreement() throws Exception {
        startPlatform(TERMS);
        login();
        NXPTermsDialog terms = awaitScreen(NXPTermsDialog.TAG);
        // With the server closed, the agreement request fails.
        server.close();
        click(terms, R.id.npterms_agree_all);
        // Waits up to 300 rounds for the progress indicator to go before pressing back.
        for (int i = 0; i < 300 && terms.isShowingProgress(); i++) {
            run(20);
            Thread.sleep(10);
        }
        terms.getDialog().onBackPressed();
        awaitDialog(null);
    }

    /** A member whose terms were left open (the app closed) is asked for them when the game enters again. */
    @Test
    public void termsLeftOpenAreAskedForOnEntering() throws Exception {
        startPlatform(TERMS);
        login();
        NXPTermsDialog left = awaitScreen(NXPTermsDialog.TAG);
        // Dismissing without an answer leaves the terms open, as when the app closes.
        left.dismiss();

        AtomicReference<String[]> reply = login();
        click(awaitScreen(NXPTermsDialog.TAG), R.id.npterms_agree_all);
        assertEquals("0", await(reply)[2]);
        // Only one signIn request is made in total: the second login asks for the open terms
        // without signing in again.
        assertEquals(1, server.received("/sdk/signIn.nx").size());
        assertEquals(Map.of(1, 1, 2, 1, 3, 1), onlyMember().getAgreedTerms());
    }

    /** Terms the server presets to declined (GDPR style) are shown by the rich-content screen. */
    @Test
    public void termsPresetToDeclinedAreShownRichContent() throws Exception {
        // With isAgree set to 2 the term starts out declined, and the rich-content screen is found
        // by its tag instead of the usual terms dialog.
        startPlatform("{\"terms\": [{\"termID\": 7, \"title\": \"Data processing\", \"optional\": 0, \"isAgree\": 2}]}");
        AtomicReference<String[]> reply = login();
        NUITermsAgreementDialogBase terms = awaitScreen("NUIRichContentTermsAgreementDialog");
        RecyclerView list = terms.getView().findViewById(R.id.termsRecyclerView);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 2; i++) { // the description, then the term
            run(20);
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // The filled button agrees, and the term is stored as agreed (1).
        click(terms, R.id.filledButton);

        assertEquals("0", await(reply)[2]);
        assertEquals(Map.of(7, 1), onlyMember().getAgreedTerms());
    }

    /** A tap on a link in a term's title opens the link, and not the term's text as well. */
    @Test
    public void aLinkInATermsTitleOpensOnlyTheLink() throws Exception {
        // The term's title holds an HTML link, and the tap targets the link's text rather than the
        // row.
        startPlatform("{\"terms\": [{\"termID\": 7, \"title\": \"Data <a href='https://example.com/dp'>processing</a>\", \"optional\": 0, \"isAgree\": 2}]}");
        login();
        NUITermsAgreementDialogBase terms = awaitScreen("NUIRichContentTermsAgreementDialog");
        RecyclerView list = terms.getView().findViewById(R.id.termsRecyclerView);
        for (int i = 0; i < 1000 && list.getChildCount() < 2; i++) {
            run(20);
            Thread.sleep(10);
        }
        // Child 1 of the list is the term's row, after the description, and that row's second
        // child is the title view.
        TextView title = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        Spanned text = (Spanned) title.getText();
        // One character past the start of the first ClickableSpan falls inside the link text
        // rather than on its edge.
        int link = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[0]) + 1;
        // The tap point is that character's horizontal position and one pixel above its line's
        // baseline, each offset by the view's padding, so it lands on the glyph.
        float x = title.getTotalPaddingLeft() + title.getLayout().getPrimaryHorizontal(link);
        float y = title.getTotalPaddingTop() + title.getLayout().getLineBaseline(title.getLayout().getLineForOffset(link)) - 1;
        // A down and then an up 10 ms later at the same point make a tap.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Gives a fetch of the term's text time to happen, so the zero count below means none was
        // made rather than none yet.
        for (int i = 0; i < 100 && server.received("/sdk/getTermsList.nx").isEmpty(); i++) { // the term's text would be fetched
            run(20);
            Thread.sleep(10);
        }

        // The link opens as a started activity carrying the link's address.
        assertEquals("https://example.com/dp", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(0, server.received("/sdk/getTermsList.nx").size());
    }

    /** In Arena, a parent's identity is verified (the sign-in server's page) before terms that need it. */
    @Test
    public void parentalTermsAreAgreedWithTheVerifiedKey() throws Exception {
        try {
            // The ARENA environment and a term of type parentaliv together require identity
            // verification before that term can be agreed.
            startPlatform("{\"service\": {\"authenticationEnvironment\": \"ARENA\"},"
                    + " \"terms\": [{\"termID\": 4, \"title\": \"Guardian consent\", \"optional\": 0, \"type\": [\"parentaliv\"]}]}");
            AtomicReference<String[]> reply = login();
            NXPTermsDialog terms = awaitScreen(NXPTermsDialog.TAG);
            // A prompt opens over the terms, and its positive button leads to the verification
            // page.
            awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // the page, as a browser goes through it: the server verifies and sends it on to the result
            DialogFragment page = awaitScreen(NUIInsignIdentityVerification.TAG);
            WebView web = (WebView) page.getView();
            // The page's last URL and headers are replayed over a real HTTP connection. Redirects
            // are turned off so the Location header can be read.
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            connection.setInstanceFollowRedirects(false);
            shadowOf(web).getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
            // Location holds the result address, which carries iivKey as a query parameter.
            Uri result = Uri.parse(connection.getHeaderField("Location"));
            // The web view's client is handed that address as a main-frame redirect, the way a
            // browser would report it.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
                public Uri getUrl() { return result; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return true; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Map.of(); }
            });
            idle();

            click(terms, R.id.npterms_agree_all);
            assertEquals("0", await(reply)[2]);
            // The agreement request carries the same iivKey that verification returned.
            assertEquals(result.getQueryParameter("iivKey"), server.received("/sdk/agreeTerms.nx").get(0).getBody().get("iivKey").getAsString());
            assertEquals(Map.of(4, 1), onlyMember().getAgreedTerms());
        } finally {
            // Restores the TPA environment so that later tests do not run with ARENA.
            NXPService.INSTANCE.setServiceInfo(NXPAuthenticationEnvironment.TPA, new NXPLorralorUsage(), false, false);
        }
    }
}
