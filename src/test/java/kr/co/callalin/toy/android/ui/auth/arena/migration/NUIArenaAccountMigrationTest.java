/*
 * Walks through the Arena account migration dialog with a signed-in session whose server data
 * marks membership 3 for migration. The first test calls showArenaMigrationDialog directly with a
 * login result that names a previous member, fills in the account form and waits until the server
 * has linked that member. The second test signs out and lets NexonToy's login reach the same
 * dialog. awaitText and click find the dialog's views by their text, idling the main looper while
 * they poll, because each screen appears only after asynchronous work.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.ea.nimble.NexonToy;
import com.ea.nimble.SignedInGameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * The Arena account migration as the login screen opens it (NXPLoginViewDelegateImpl): notice,
 * sign-up of the Arena account at the account server, link of the previous member, completion.
 */
public class NUIArenaAccountMigrationTest extends SignedInGameTest {
    @Override
    protected String data() {
        // useMemberships and arenaMigration both list membership type 3, the type given to the
        // previous member below.
        return "{\"service\": {\"useMemberships\": [3]}, \"arenaMigration\": [3]}";
    }

    @Test
    public void migrationMakesTheArenaAccountAndLinksThePreviousMember() throws Exception {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        ToyLoginResult signIn = new ToyLoginResult();
        signIn.result.guid = session.getUserId();
        signIn.result.token = session.getNptoken();
        // The server must end up linking the new Arena account to prevGuid 7001.
        signIn.result.prevGuid = "7001";
        signIn.result.prevMemberId = "old-member";
        signIn.result.prevMemberType = 3;
        AtomicReference<String> done = new AtomicReference<>();
        // The success callback records complete and the failure callback records code and text, so
        // a failure shows up in the final assertion.
        new NXPLoginViewDelegateImpl().showArenaMigrationDialog(game, signIn, 3, () -> {
            done.set("complete");
            return Unit.INSTANCE;
        }, (code, text) -> {
            done.set(code + " " + text);
            return Unit.INSTANCE;
        });

        NUIArenaAccountMigrationDialog dialog = awaitFragment(NUIArenaAccountMigrationDialog.TAG);
        click(dialog, game.getString(R.string.npres_account_creation_text));
        ((EditText) dialog.getView().findViewById(R.id.emailComponent).findViewById(R.id.inputEditText)).setText("player@example.com");
        EditText password = dialog.getView().findViewById(R.id.passwordComponent).findViewById(R.id.inputEditText);
        password.setText("secret");
        dialog.getView().findViewById(R.id.createBtn).performClick();
        // Pressing the create button clears the password field.
        assertEquals("", password.getText().toString());

        // Polls for up to 20 s until the server holds a link, idling the main looper between
        // checks.
        for (long end = System.currentTimeMillis() + 20000; server.getArenaLinks().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idleMain();
        }
        // The server keys Arena accounts by email; the first element of the entry is the member ID
        // that the link maps to the previous guid.
        String memberID = server.getArenaAccounts().get("player@example.com").getFirst();
        assertEquals("7001", server.getArenaLinks().get(memberID));
        idleMain();
        click(dialog, game.getString(R.string.confirm));
        assertEquals("complete", NXToyRequestPostmanTest.await(done));
    }

    /** The login screen: the sign-in of a member whose membership moves to Arena accounts goes to the migration's notice. */
    @Test
    public void loginScreenOpensTheMigrationForAMarkedMember() throws Exception {
        // With the session dropped, the login call is a fresh sign-in; its callback is ignored
        // because the test only waits for the dialog.
        NXToySessionManager.getInstance().setSession(null);
        NexonToy.getComponent().login(-1, (data, text, code) -> { });
        NUIArenaAccountMigrationDialog dialog = awaitFragment(NUIArenaAccountMigrationDialog.TAG);
        awaitText(dialog, game.getString(R.string.npres_account_creation_text));
    }

    private static void click(NUIArenaAccountMigrationDialog dialog, String text) throws InterruptedException {
        awaitText(dialog, text).performClick();
        idleMain();
    }

    /**
     * Polls for up to 10 s; findViewsWithText appends every matching view and the first match is
     * returned, while an empty list fails the assertion naming the missing text.
     */
    private static View awaitText(NUIArenaAccountMigrationDialog dialog, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; found.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idleMain();
            dialog.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("no " + text, found.isEmpty());
        return found.get(0);
    }
}
