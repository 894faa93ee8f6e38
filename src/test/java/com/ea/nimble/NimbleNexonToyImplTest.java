/*
 * Tests sign-in end to end as the engine asks for it: the NexonToy component or the NimbleGameSdk
 * plugin calls into NPAccount, whose requests reach a local PlatformServer. Each test checks both
 * the reply the game gets and what the server received or changed for its members. @Before creates
 * a server from DATA, points the app's configuration at its URL, clears any session and starts the
 * game. @After clears the session and closes the server, so every test begins signed out against a
 * fresh server. call() turns the callback API into a blocking wait for the (data, text, code)
 * reply.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.ngsm.Ngsm;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.testserver.PlatformServer;
import com.ea.games.gamesdk.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.callalin.fmja.GameTest;
import kotlin.Unit;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.auth.NPConsoleWebLoginSelector;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

/**
 * Sign-in in the started app as the engine asks for it: the platform bridge (the Nimble component
 * NimbleNexonToyImpl, and the game SDK plugin that goes to it) -> NPAccount -> the request layer ->
 * the platform server's stand-in.
 */
public class NimbleNexonToyImplTest extends GameTest {
    /**
     * The title is what the common-field lookup returns, and the ARENA environment is checked
     * after a guest login.
     */
    private static final String DATA = "{\"service\": {\"serviceTitle\": \"FIFA Mobile\", \"useMemberships\": [1, 3], \"authenticationEnvironment\": \"ARENA\"}}";

    /**
     * Made fresh for each test, so member counts and received requests start empty.
     */
    private PlatformServer server;

    @Before
    public void startPlatform() {
        server = new PlatformServer(DATA, 0);
        // The config must point at this server before start(), so the app sends its platform
        // requests here.
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        // The session manager is a shared singleton, so a session left by another test is cleared
        // first.
        NXToySessionManager.getInstance().setSession(null);
        start();
    }

    @After
    public void stopPlatform() {
        // The session is cleared before the server closes, so the next test cannot inherit a
        // session this server issued.
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /** The bridge's reply: (data, error text or type, code). */
    private static String[] call(java.util.function.Consumer<INimbleNexonToy.RequestCallback> request) throws InterruptedException {
        // The callback stores its three arguments as one array, and the await blocks until the
        // array is set.
        AtomicReference<String[]> reply = new AtomicReference<>();
        request.accept((data, text, code) -> reply.set(new String[] {data, text, code}));
        return NXToyRequestPostmanTest.await(reply);
    }

    /**
     * Type 0 is used for guest sign-in in these tests (the server sees the guest memType), and -1
     * opens the login screen.
     */
    private static String[] login(int type) throws InterruptedException {
        return call(callback -> NexonToy.getComponent().login(type, callback));
    }

    /**
     * Asserts that exactly one member exists, which lets tests show that repeated sign-ins reuse
     * the same member.
     */
    private PlatformServer.Member onlyMember() {
        assertEquals(1, server.getMembers().size());
        return server.getMembers().values().iterator().next();
    }

    @Test
    public void guestLoginAnswersTheGameAndLogoutEndsIt() throws Exception {
        // Collects every session passed to onChange so the test can check the first and last
        // changes.
        List<NXToySession> changes = new ArrayList<>();
        NXPToySessionObserver observer = new NXPToySessionObserver() {
            public void onChange(NXToySession session) {
                changes.add(session);
            }

            public void onUpdate(NXToySession session) {
            }
        };
        NXToySessionManager.getInstance().addToySessionObserver(observer);
        try {
            String[] reply = login(0);
            assertEquals("0", reply[2]);
            PlatformServer.Member member = onlyMember();
            // The first signIn request the server received carried the guest memType in its body.
            assertEquals(NPAccount.LoginTypeGuest, server.received("/sdk/signIn.nx").get(0).getBody().get("memType").getAsInt());
            JSONObject json = new JSONObject(reply[0]);
            assertEquals(member.getNpToken(), json.getString("npToken"));
            assertEquals(String.valueOf(member.getNpsn()), json.getString("npsnString"));
            assertEquals(NPAccount.LoginTypeGuest, json.getInt("memType"));
            // The country code matches the device locale, and the server's country lookup was
            // called once.
            assertEquals(Locale.getDefault().getCountry(), json.getString("countryCode"));
            assertEquals(1, server.received("/sdk/getCountry.nx").size()); // located by the server
            assertEquals(NXPAuthenticationEnvironment.ARENA, NXPService.INSTANCE.getAuthenticationEnvironment()); // as entering answered
            assertEquals("", json.getString("ADID")); // no advertising id service on this device
            String npaCode = json.getString("npaCode");
            assertTrue(npaCode.startsWith("NPA"));
            // The anti-cheat token in the reply must equal the one recomputed locally from the
            // npaCode and npsn string.
            assertEquals(Ngsm.getInst().GetNgsmToken(npaCode, json.getString("npsnString")), json.getString("ngsmToken"));
            assertEquals(1, server.received("/sdk/getUserInfo.nx").size());

            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            assertEquals(String.valueOf(member.getNpsn()), session.getUserId());
            assertEquals(npaCode, session.getNpaCode());
            // The first session change already carries the signed-in member.
            assertEquals(String.valueOf(member.getNpsn()), changes.get(0).getUserId());

            // the service's common fields, as entering it answered them
            assertEquals("{\"value\":\"FIFA Mobile\"}", NexonToy.getComponent().callSDK("CallSDKGetCommonField", "{\"key\": \"serviceTitle\"}"));
            // An unknown key yields an empty JSON object rather than an error.
            assertEquals("{}", NexonToy.getComponent().callSDK("CallSDKGetCommonField", "{\"key\": \"nothing\"}"));

            // Logout clears the token on the server and the local session, and the observer's last
            // change is null.
            String[] logout = call(callback -> NexonToy.getComponent().logout(callback));
            assertEquals("0", logout[2]);
            assertNull(member.getNpToken());
            assertNull(NXToySessionManager.getInstance().getValidSession());
            assertNull(changes.get(changes.size() - 1));
        } finally {
            // Removed in finally so the singleton manager does not keep this observer after the
            // test.
            NXToySessionManager.getInstance().removeToySessionObserver(observer);
        }
    }

    @Test
    public void gameSdkPluginGoesToTheBridge() throws Exception {
        // The plugin is initialised against the running game before any account call.
        NimbleGameSdk.getInstance().init(game, game, null);
        AtomicReference<AccountInfo> account = new AtomicReference<>();
        AtomicReference<INimbleGameSdk.Result> loggedOut = new AtomicReference<>();
        NimbleGameSdk.getInstance().registerAccountCallback(new INimbleGameSdk.IAccountCallback() {
            // Auth results are ignored; only the login and logout callbacks are checked.
            public void handleAuth(INimbleGameSdk.Result result) {
            }

            public void handleLogin(INimbleGameSdk.Result result, AccountInfo info) {
                account.set(info);
            }

            public void handleLogout(INimbleGameSdk.Result result) {
                loggedOut.set(result);
            }
        });
        AtomicReference<INimbleGameSdk.Result> notified = new AtomicReference<>();
        NimbleGameSdk.getInstance().registerNotifyCallback(notified::set);
        try {
            NimbleGameSdk.getInstance().login(0);
            NXToyRequestPostmanTest.await(account);
            PlatformServer.Member member = onlyMember();
            // The plugin's account info maps the member's npsn to uid and its token to sid.
            assertEquals(String.valueOf(member.getNpsn()), account.get().getUid());
            assertEquals(member.getNpToken(), account.get().getSid());
            assertEquals(account.get(), NimbleGameSdk.getInstance().getLoginAccount());

            // a command that fails (a banner group with no banners) fails with the platform's code
            NimbleGameSdk.getInstance().notifySdk("NotifySdkShowBanner", "{\"group\": 1}");
            NXToyRequestPostmanTest.await(notified);
            assertEquals(INimbleGameSdk.Result.Code.FAILED, notified.get().getCode());
            assertEquals(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode(), new JSONObject(notified.get().getReason()).getInt("errorCode"));

            NimbleGameSdk.getInstance().logout();
            assertEquals(INimbleGameSdk.Result.Code.SUCCEED, NXToyRequestPostmanTest.await(loggedOut).getCode());
            assertNull(NimbleGameSdk.getInstance().getLoginAccount());
            assertNull(member.getNpToken());
        } finally {
            // Passing null unregisters the callbacks so the singleton stops holding them.
            NimbleGameSdk.getInstance().registerAccountCallback(null);
            NimbleGameSdk.getInstance().registerNotifyCallback(null);
        }
    }

    /** A session the server accepts needs no new sign-in; one it no longer accepts is signed out first. */
    @Test
    public void enteringChecksTheStoredSession() throws Exception {
        assertEquals("0", login(0)[2]);
        PlatformServer.Member member = onlyMember();
        // A second login with a session the server still accepts sends no new signIn, so the count
        // stays at 1.
        assertEquals("0", login(0)[2]);
        assertEquals(1, server.received("/sdk/signIn.nx").size());

        String stale = member.getNpToken();
        // Clearing the token on the server makes the stored session invalid, so the next login
        // signs in again (count 2) and gets a different token.
        member.setNpToken(null); // signed out on the server's side
        assertEquals("0", login(0)[2]);
        assertEquals(2, server.received("/sdk/signIn.nx").size());
        assertNotEquals(stale, NXToySessionManager.getInstance().getValidSession().getNptoken());
    }

    /** A member signed in elsewhere is resolved; a member leaving the service is recovered. */
    @Test
    public void heldBackSignInsAreResolvedOrRecovered() throws Exception {
        assertEquals("0", login(0)[2]);
        PlatformServer.Member member = onlyMember();
        String first = member.getNpToken();

        // The app forgets its session while the server still holds one. The next login calls
        // resolveAlreadyLoginedUser once, and the member receives a new token that becomes the
        // local session's.
        NXToySessionManager.getInstance().setSession(null); // the app lost its session; the server's stays
        assertEquals("0", login(0)[2]);
        assertEquals(1, server.received("/sdk/resolveAlreadyLoginedUser.nx").size());
        assertNotEquals(first, member.getNpToken());
        assertEquals(member.getNpToken(), NXToySessionManager.getInstance().getValidSession().getNptoken());

        // A withdrawing member is recovered on login: recoverUser is called once, the flag clears,
        // and no second member is created.
        member.setWithdrawing(true);
        NXToySessionManager.getInstance().setSession(null);
        assertEquals("0", login(0)[2]);
        assertEquals(1, server.received("/sdk/recoverUser.nx").size());
        assertFalse(member.getWithdrawing());
        assertEquals(1, server.getMembers().size());
    }

    /** A provider's sign-in: its stand-in hands over the device's account, which stays the same member. */
    @Test
    public void providerSignInKeepsTheProvidersMember() throws Exception {
        NPAccount account = NPAccount.getInstance(game);
        AtomicReference<NXToyResult> first = new AtomicReference<>();
        // A provider sign-in creates a member with that provider's memType.
        account.login(game, NPAccount.LoginTypeGoogle, first::set);
        assertEquals(0, NXToyRequestPostmanTest.await(first).errorCode);
        PlatformServer.Member member = onlyMember();
        assertEquals(NPAccount.LoginTypeGoogle, member.getMemType());
        assertEquals(String.valueOf(member.getNpsn()), NXToySessionManager.getInstance().getValidSession().getUserId());

        AtomicReference<NXToyResult> out = new AtomicReference<>();
        account.logout(out::set);
        assertEquals(0, NXToyRequestPostmanTest.await(out).errorCode);
        AtomicReference<NXToyResult> again = new AtomicReference<>();
        // Signing in with the same provider after logout must land on the same member, and the
        // local session carries its current token.
        account.login(game, NPAccount.LoginTypeGoogle, again::set);
        assertEquals(0, NXToyRequestPostmanTest.await(again).errorCode);
        assertEquals(member, onlyMember());
        assertEquals(member.getNpToken(), NXToySessionManager.getInstance().getValidSession().getNptoken());
    }

    /** The login screen (login type -1): the player picks one of the service's memberships and signs in with it. */
    @Test
    public void loginScreenSignsInWithThePickedMembership() throws Exception {
        AtomicReference<String[]> reply = new AtomicReference<>();
        NexonToy.getComponent().login(-1, (data, text, code) -> reply.set(new String[] {data, text, code}));
        View google = null;
        // Polls at most 500 times, running queued work and sleeping 10 ms each time, until the
        // login screen exists and shows the Google button.
        for (int i = 0; i < 500 && google == null; i++) {
            run(20);
            DialogFragment screen = (DialogFragment) game.getFragmentManager().findFragmentByTag("NUILoginSelectDialog");
            // The fragment or its view may not exist yet, so both are null-checked. The button is
            // found by a tag holding the login type as a string.
            google = screen == null || screen.getView() == null ? null : screen.getView().findViewWithTag(String.valueOf(NPAccount.LoginTypeGoogle));
            Thread.sleep(10);
        }
        google.performClick();
        assertEquals("0", NXToyRequestPostmanTest.await(reply)[2]);
        assertEquals(NPAccount.LoginTypeGoogle, onlyMember().getMemType());
    }

    /** The console's login page signs in with the membership that its script picks. */
    @Test
    public void consoleLoginPageSignsInWithThePickedMembership() throws Exception {
        AtomicReference<ToyLoginResult> result = new AtomicReference<>();
        // The callback must return Unit.INSTANCE to satisfy the Kotlin function type.
        new NPConsoleWebLoginSelector().show(game, login -> {
            result.set(login);
            return Unit.INSTANCE;
        });
        run(300);
        NUIWebDialog page = (NUIWebDialog) game.getFragmentManager().findFragmentByTag("NUIConsoleWebLoginSelector");
        // The page's script interface is fetched from the inner WebView's Robolectric shadow.
        // Reflection calls its signIn(int) without referring to its class.
        Object script = shadowOf(page.getWebView().getWebView()).getJavascriptInterface("consolelogin");
        script.getClass().getMethod("signIn", int.class).invoke(script, NPAccount.LoginTypeGoogle);
        assertEquals(0, NXToyRequestPostmanTest.await(result).errorCode);
        assertEquals(NPAccount.LoginTypeGoogle, onlyMember().getMemType());
    }

    @Test
    public void failuresReachTheGameWithCodeAndText() throws Exception {
        // With the server closed, login fails: data is null, the code is nonzero, and the text is
        // the network-check string.
        server.close();
        String[] offline = login(0);
        assertNull(offline[0]);
        assertNotEquals("0", offline[2]);
        assertEquals(game.getString(R.string.npres_check_network), offline[1]);
    }

    /** The anti-cheat issues no token for a member that it does not watch. */
    @Test
    public void antiCheatRefusesAnUnknownMember() throws Exception {
        assertEquals("0", login(0)[2]);
        // A session with an id the server never issued replaces the real one, so the anti-cheat
        // token request is made for an unknown member.
        NXToySession stranger = new NXToySession();
        stranger.setUserId("42");
        stranger.setNptoken("token");
        stranger.setType(NPAccount.LoginTypeGuest);
        stranger.setNpaCode("NPA16");
        NXToySessionManager.getInstance().setSession(stranger);

        AtomicReference<NXPGetNgsmTokenResult> token = new AtomicReference<>();
        NPAccount.getInstance().getNgsmToken(token::set);
        // The request fails with the invalid-user code and message, and the result carries no
        // token.
        assertEquals(NXToyErrorCode.NGSM_INVALID_USER.getCode(), NXToyRequestPostmanTest.await(token).errorCode);
        assertEquals(game.getString(R.string.ngsm_invalid_user), token.get().errorDetail);
        assertNull(token.get().result.ngsmToken);
    }
}
