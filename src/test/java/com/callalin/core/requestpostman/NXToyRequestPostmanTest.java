/*
 * Exercises the request postman and many request classes against a PlatformServer listening on a
 * local URL. startPlatform boots the application manager, starts the server with the DATA fixture,
 * points the application config at it and clears the session; stopPlatform undoes these steps.
 * Requests are sent through post (asynchronous callback) or postSync (blocking call run off the
 * main thread), and both spin the Robolectric main looper in await until an answer arrives. signIn
 * signs a member in and copies guid, token and member type into the session, so later requests
 * carry them. Each test gets a fresh server through the @Before and @After hooks.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.core.android.NXPApplicationManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.testserver.PlatformServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetVisibleEvePlacementsRequest;
import kr.co.callalin.npaccount.auth.request.NXPIssuePlayNowCodeRequest;
import kr.co.callalin.npaccount.auth.request.NXPSignInGuestWithLocalCredentialRequest;
import kr.co.callalin.npaccount.auth.request.NXPSignInWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.auth.result.NXPIssuePlayNowCodeResponse;
import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityInfoRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityRequest;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * The legacy request layer (NXToyRequestPostman and the request classes) against the platform
 * server stand-in, which the stored config points every server at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXToyRequestPostmanTest {
    /**
     * The server's seed data, which the tests below read. It holds two terms (the second
     * optional), community 77 with countries JP and KR, two threads, a browser openType for
     * placement p1, and visible placements p1 and p3.
     */
    static final String DATA = "{\"terms\": [{\"termID\": 1, \"title\": \"Terms of service\"}, {\"termID\": 2, \"title\": \"Night push\", \"optional\": 1}],"
            + " \"community\": {\"communityId\": 77, \"alias\": \"fifa\", \"userTitle\": \"FIFA\", \"countryCodes\": [\"JP\", \"KR\"]},"
            + " \"threads\": {\"7\": [{\"threadId\": 1, \"title\": \"Patch notes\"}, {\"threadId\": 2, \"title\": \"Events\"}]},"
            + " \"urlCallSettings\": {\"p1\": {\"openType\": \"browser\"}}, \"visiblePlacements\": [\"p1\", \"p3\"]}";

    /**
     * Replaced for each test in start() and closed in stop().
     */
    private PlatformServer server;

    /** The platform started with its servers at a new stand-in, nobody signed in. */
    public static PlatformServer startPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        // The application manager is attached and created as for a running app, before any config
        // is set or any request is made.
        NXPApplicationManager.INSTANCE.onAttachBaseContext(app, app.getBaseContext());
        NXPApplicationManager.INSTANCE.onCreate(app);
        PlatformServer server = new PlatformServer(DATA, 0);
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        // Starts signed out, so requests carry no member until signIn sets a session.
        NXToySessionManager.getInstance().setSession(null);
        return server;
    }

    public static void stopPlatform(PlatformServer server) {
        // The session and config are cleared before the server closes, so the next test cannot
        // inherit this test's member or URL.
        NXToySessionManager.getInstance().setSession(null);
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(null);
        server.close();
    }

    /** Runs the main looper (where the postman answers) until the work is done. */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Polls every 5 ms for up to 20 seconds and idles the main looper each round so posted
        // callbacks run. It stops as soon as the reference holds a value.
        for (long end = System.currentTimeMillis() + 20000; answer.get() == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails the test here instead of returning null to the caller.
        assertNotNull("no answer in time", answer.get());
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    static <T extends NXToyResult> T post(NXToyRequest request) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // The method reference stores whatever result the postman delivers, error results
        // included, so await also returns for failures.
        NXToyRequestPostman.getInstance().postRequest(request, answer::set);
        // The cast is unchecked: the caller's variable type decides T, and a result of another
        // class fails at that assignment.
        return (T) await(answer);
    }

    /** postSyncRequest waits for the main looper, so it runs off it. */
    @SuppressWarnings("unchecked")
    static <T extends NXToyResult> T postSync(Callable<NXToyRequest> request) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // If the call throws, the exception ends the async task and answer stays null, so await
        // fails with its timeout message after 20 seconds.
        CompletableFuture.runAsync(() -> {
            try {
                answer.set(NXToyRequestPostman.getInstance().postSyncRequest(request.call()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) await(answer);
    }

    /** A member signed in through the Bolt sign-in, and the session set as sign-in sets it. */
    public static ToyLoginResult signIn(String userId, String password) throws InterruptedException {
        // Uses the session manager's current credential, and passes the user ID as the email of
        // the optional body, which the first test checks in the sent request.
        NXToySignInRequest request = new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(), userId, password.toCharArray(),
                "uuid-1", "uuid2-1", NXToyLoginType.LoginTypeGoogle.getValue(), new NXToySignInRequestOptionalBody(userId));
        ToyLoginResult login = post(request);
        // The server's error text becomes the assertion message when sign-in fails.
        assertEquals(login.errorText, 0, login.errorCode);
        // Copies guid, token and member type into a new session, so requests that need a signed-in
        // member send them.
        NXToySession session = new NXToySession();
        session.setUserId(login.result.guid);
        session.setNptoken(login.result.token);
        session.setType(login.result.memType);
        NXToySessionManager.getInstance().setSession(session);
        return login;
    }

    @Before
    public void start() {
        server = startPlatform();
    }

    @After
    public void stop() {
        stopPlatform(server);
    }

    @Test
    public void boltSignInAndUserInfoRoundTripEncrypted() throws Exception {
        ToyLoginResult login = signIn("player@example.com", "secret");

        // The first request the server received on the sign-in path, its body as the server parsed
        // it.
        PlatformServer.Received sent = server.received("/sdk/signIn.nx").get(0);
        assertEquals("player@example.com", sent.getBody().get("userID").getAsString());
        assertEquals("secret", sent.getBody().get("passwd").getAsString());
        assertEquals("player@example.com", sent.getBody().getAsJsonObject("optional").get("email").getAsString());
        // Two terms, matching the two in DATA.
        assertEquals(2, login.result.terms.size());

        ToyUserInfoResult info = post(new NXToyGetUserInfoRequest(null, null));
        assertEquals(0, info.errorCode);
        assertEquals(login.result.guid, info.result.npsn);
        assertEquals(login.result.token, info.result.npToken);
        assertEquals("player@example.com", info.result.userID);
        // The guid that signIn put in the session travels as the npsn header.
        assertEquals(login.result.guid, server.received("/sdk/getUserInfo.nx").get(0).getHeaders().get("npsn"));

        // With a new, empty credential and a wrong password, the server answers an error that
        // becomes INVALID_ARGS with the server's text.
        NXToyResult wrongPassword = post(new NXToySignInRequest(new NXPAuthRequestCredential(null, null), "player@example.com", "guess".toCharArray(),
                "uuid-1", "uuid2-1", NXToyLoginType.LoginTypeGoogle.getValue(), new NXToySignInRequestOptionalBody("")));
        assertEquals(NXToyErrorCode.INVALID_ARGS.getCode(), wrongPassword.errorCode);
        assertEquals("Wrong ID or password", wrongPassword.errorText);
    }

    @Test
    public void nxComPasswordIsSwappedInAfterTheJsonEscaped() throws Exception {
        // Contains a double quote and a backslash, both of which need JSON escaping; the assertion
        // below shows the server receives the password unchanged.
        String password = "pa\"ss\\word";
        ToyLoginResult login = post(new NXToySignInRequest(new NXPAuthRequestCredential(null, null), "nxplayer", password.toCharArray(),
                "uuid-1", "uuid2-1", NXToyLoginType.LoginTypeNXCom.getValue(), new NXToySignInRequestOptionalBody("")));

        assertEquals(0, login.errorCode);
        assertEquals(password, server.received("/sdk/signIn.nx").get(0).getBody().get("passwd").getAsString());
    }

    @Test
    public void krpcSignInWithAnUpdatedTicketStillSendsItsMemberNumberAndToken() throws Exception {
        // Builds provider info for the NXCom login type with member number 1234 and a security
        // token, then UpdateBuilder replaces only the ticket. The assertions check that the number
        // and token still reach the optional body, with platformType krpc.
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo.UpdateBuilder(new NXPKrpcProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNXCom.getValue(), "nxplayer", "secret".toCharArray(), "", 1234L, "security-token"))
                .setTicket("ticket-1").build();
        post(new NXToySignInRequest(new NXPAuthRequestCredential(null, null), "nxplayer", "secret".toCharArray(),
                "uuid-1", "uuid2-1", info.getLoginType(), new NXToySignInRequestOptionalBody(info)));

        JsonObject optional = server.received("/sdk/signIn.nx").get(0).getBody().getAsJsonObject("optional");
        assertEquals(1234L, optional.get("memberSN").getAsLong());
        assertEquals("security-token", optional.get("toySecurityToken").getAsString());
        assertEquals("krpc", optional.get("platformType").getAsString());
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRetried() throws Exception {
        ToyLoginResult login = signIn("player@example.com", "secret");
        // From here the server refuses the token that signIn obtained until it is renewed.
        server.expireTokens();

        // On the blocking path the request is retried with a renewed token, which the session now
        // holds and the answer echoes.
        ToyUserInfoResult sync = postSync(() -> new NXToyGetUserInfoRequest(null, null));
        assertEquals(0, sync.errorCode);
        String renewed = NXToySessionManager.getInstance().getSession().getNptoken();
        assertNotEquals(login.result.token, renewed);
        assertEquals(renewed, sync.result.npToken);

        // Expires the token again to test the asynchronous path the same way. Each path renews
        // once, which makes two createNPToken calls in all.
        server.expireTokens();
        ToyUserInfoResult async = post(new NXToyGetUserInfoRequest(null, null));
        assertEquals(0, async.errorCode);
        assertNotEquals(renewed, async.result.npToken);
        assertEquals(async.result.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
        assertEquals(2, server.received("/sdk/createNPToken.nx").size());
    }

    @Test
    public void refusedTokenSignsTheMemberOut() throws Exception {
        signIn("player@example.com", "secret");
        // Created while the member is signed in and posted only after the logout below.
        NXToyGetUserInfoRequest request = new NXToyGetUserInfoRequest(null, null);
        assertEquals(0, post(new NXToyLogoutSVCRequest("")).errorCode);

        // After logout the server refuses the token; the postman then drops the session, so
        // getValidSession returns null.
        NXToyResult refused = post(request);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), refused.errorCode);
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    @Test
    public void boltV2EndPointsAnswerFromTheServersData() throws Exception {
        signIn("player@example.com", "secret");

        // Of the requested p1 and p2, only p1 is among the visible placements in DATA (p1, p3), so
        // the result is [p1].
        NXPGetVisibleEvePlacementsResult visible = post(new NXPGetVisibleEvePlacementsRequest(List.of("p1", "p2")));
        assertEquals(List.of("p1"), visible.result.placementId);

        // Only p1 has a setting in DATA, so p2 is absent from the map.
        NXPGetUrlCallSettingsResult settings = post(new NXPGetUrlCallSettingsRequest(List.of("p1", "p2")));
        assertEquals(Map.of("p1", Map.of("openType", "browser")), settings.result);
    }

    @Test
    public void termsThroughTheGatewayRenewAnExpiredGameToken() throws Exception {
        ToyLoginResult login = signIn("player@example.com", "secret");
        // Agrees to term 2, the optional one in DATA; the answer carries the current token
        // unchanged.
        NXToyTerm agreed = new NXToyTerm();
        agreed.termID = 2;
        agreed.isAgree = 1;
        NXToyAgreeTermResult agree = post(new NXToyAgreeTermsRequest(List.of(agreed), null));
        assertEquals(login.result.token, agree.result.npToken);

        server.expireTokens();
        // With the game token expired, the terms call still succeeds. It is sent twice, the second
        // time with the renewed token in x-insign-game-token.
        NXPTermsListByGameTokenResult terms = post(new NXPGetTermsListByGameTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()));
        assertEquals(terms.errorText, 0, terms.errorCode);
        // Index 1 is term 2, now marked as agreed by the earlier call.
        assertEquals(1, terms.result.terms.get(1).isAgree);
        List<PlatformServer.Received> sent = server.received("/sdk/termsByGameToken.nx");
        assertEquals(2, sent.size());
        assertEquals(NXToySessionManager.getInstance().getSession().getNptoken(), sent.get(1).getHeaders().get("x-insign-game-token"));
    }

    @Test
    public void playNowGuestSignsInWithItsTicket() throws Exception {
        // Needs no signed-in member: the guest credential yields a ticket, which the next call
        // sends in the ias-ticket header.
        NXPSignInGuestWithLocalCredentialResponse guest = post(new NXPSignInGuestWithLocalCredentialRequest("2900", "JP", "device-1", "", "local-secret"));
        assertNotNull(guest.ticket);

        NXPSignInWithTicketResponse signIn = post(new NXPSignInWithTicketRequest(guest.ticket, "ja_JP", "device-1", null));
        // The ticket answer is converted into the same ToyLoginResult that the other sign-ins
        // give, with member type PlayNow.
        ToyLoginResult login = signIn.convertToLoginResult();
        assertEquals(0, login.errorCode);
        assertEquals(NXToyLoginType.LoginTypePlayNow.getValue(), login.result.memType);
        assertEquals(guest.ticket, server.received("/sdk/signInWithTicket.nx").get(0).getHeaders().get("ias-ticket"));

        NXPIssuePlayNowCodeResponse code = post(new NXPIssuePlayNowCodeRequest("2900", "JP", "device-1", login.result.token));
        assertEquals(6, code.code.length());
    }

    @Test
    public void serverErrorsBecomeTheResultsCodeAndText() throws Exception {
        // An invalid token yields the server's error code and text, copied into the typed result.
        NXPIssuePlayNowCodeResponse code = post(new NXPIssuePlayNowCodeRequest("2900", "JP", "device-1", "not-a-token"));
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), code.errorCode);
        assertEquals("Game token not valid", code.errorText);

        // The community is not open in US (DATA lists JP and KR), so the server's code 2, its text
        // and its detail arrive unchanged.
        NXToyGetCommunityResult closed = post(new NXToyGetCommunityInfoRequest("board", "fifa", "US", 0));
        assertEquals(2, closed.errorCode);
        assertEquals("country_not_supported", closed.errorText);
        assertEquals("The community is not open in US.", closed.errorDetail);
    }

    @Test
    public void communityAnswersParseIntoTheResult() throws Exception {
        NXToyGetCommunityResult community = post(new NXToyGetCommunityRequest("client", "KR", 5));
        assertEquals(0, community.errorCode);
        assertEquals(77, community.communityId);
        assertEquals(List.of("JP", "KR"), community.countryCodes);
        // The request's arguments travel as the query string, in this order.
        assertEquals("clientId=client&countryCode=KR&moveId=5", server.received("/api/v1/community").get(0).getQuery());
    }

    @Test
    public void unreachableServerIsALocalizedNetworkError() throws Exception {
        // Closed before the request, so the connection fails. The postman returns
        // NETWORK_CONNECTION_LOST with the app's localized network message, a detail that mentions
        // the connection, and still the request's own result class.
        server.close();
        NXToyResult result = post(new NXToyGetUserInfoRequest(null, null));

        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), result.errorCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.npres_check_network), result.errorText);
        assertTrue(result.errorDetail.contains("Connection"));
        assertTrue(result instanceof ToyUserInfoResult);
    }
}
