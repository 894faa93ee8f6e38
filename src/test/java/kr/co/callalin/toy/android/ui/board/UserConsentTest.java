/*
 * Checks that consent popups served by the test server appear after a completed sign-in, that each
 * answer is stored per placement code, and that an answered popup is not shown again. The server
 * hands out the first popup the member has not answered, so two sign-ins in a row show "data" and
 * then "news". A sign-in abandoned at the terms screen must leave no popup.
 */
package kr.co.callalin.toy.android.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.PlatformScreenTest;
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog;
import com.callalin.testserver.PlatformServer;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The operator's consent popups: shown when a member signs in, the member's choice (agree or not)
 * reaches the server, and a popup once answered is not shown again.
 */
public class UserConsentTest extends PlatformScreenTest {
    private static final String POPUPS = "{\"consentPopups\": ["
            + "{\"placement_code\": \"data\", \"button_type\": \"2\", \"contents_info\": {\"title\": \"Your data\", \"contents\": \"May we use it?\","
            + " \"confirm_button_name\": \"Agree\", \"cancel_button_name\": \"Disagree\"}},"
            + "{\"placement_code\": \"news\", \"button_type\": \"2\", \"contents_info\": {\"title\": \"News\", \"contents\": \"Send news?\","
            + " \"confirm_button_name\": \"Yes\", \"cancel_button_name\": \"No\"}}]}";

    @Test
    public void popupAnswersReachTheServer() throws Exception {
        startPlatform(POPUPS);
        // Element 2 of the login reply is the error code as text, and "0" means success.
        assertEquals("0", await(login())[2]);
        NUIUserConsentDialog popup = awaitScreen(NUIUserConsentDialog.TAG);
        assertEquals("Your data", ((android.widget.TextView) popup.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Agree", ((android.widget.TextView) popup.getView().findViewById(R.id.btnPositive)).getText().toString());
        click(popup, R.id.btnPositive);
        PlatformServer.Member member = onlyMember();
        awaitClosed(popup);
        // Agreeing stores agreement_status 1 under the popup's placement_code.
        assertEquals(Map.of("data", 1), member.getConsents());

        // the next sign-in shows the popup still unanswered; declined, it is not shown again
        NXToySessionManager.getInstance().setSession(null);
        // The server holds back a sign-in while the member still has a different npToken, so
        // clearing it lets this login finish at once.
        member.setNpToken(null);
        assertEquals("0", await(login())[2]);
        // "data" is already answered, so the server serves the next unanswered popup, "news".
        popup = awaitScreen(NUIUserConsentDialog.TAG);
        assertEquals("News", ((android.widget.TextView) popup.getView().findViewById(R.id.tvTitle)).getText().toString());
        click(popup, R.id.btnNegative);
        awaitClosed(popup);
        // Declining stores 2, and the earlier answer for "data" stays.
        assertEquals(Map.of("data", 1, "news", 2), member.getConsents());
    }

    /** The popup follows a completed sign-in only: one given up at the terms leaves none. */
    @Test
    public void signInGivenUpAtTheTermsLeavesNoPopup() throws Exception {
        // substring(1) drops the opening brace so the terms and the popups share one JSON object.
        startPlatform("{\"terms\": [{\"termID\": 1, \"title\": \"Terms of Use\", \"optional\": 0}], " + POPUPS.substring(1));
        AtomicReference<String[]> reply = login();
        awaitScreen(NXPTermsDialog.TAG).getDialog().onBackPressed();
        // Confirming the prompt that follows the back press gives up the sign-in.
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(String.valueOf(NXToyErrorCode.LOGIN_USER_CANCELED.getCode()), await(reply)[2]);
        assertNull(game.getFragmentManager().findFragmentByTag(NUIUserConsentDialog.TAG));
    }

    private void awaitClosed(NUIUserConsentDialog popup) throws InterruptedException {
        // Polls for up to 500 rounds of at least 10 ms each, stopping once the popup is detached.
        for (int i = 0; i < 500 && popup.isAdded(); i++) {
            run(20);
            Thread.sleep(10);
        }
        assertEquals(false, popup.isAdded());
    }
}
