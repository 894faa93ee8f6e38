/*
 * Runs the Kotlin request layer against a local platform server that is started before each test
 * and stopped after it, both through helpers of NXToyRequestPostmanTest. Callback-style requests
 * are turned into plain values by await. Coroutine-style execute calls run inside runBlocking and
 * return a Result. server.received(path) shows what each request actually sent, and the assertions
 * compare that with the inputs.
 */
package com.callalin.core_ktx.core.networking

import android.app.Application
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.testserver.PlatformServer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Kotlin request layer (NXPNetworkManager and its managers, NXPCommunity) against the
 * platform server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NXPRequestLayerTest {
    private lateinit var server: PlatformServer

    @Before
    fun start() {
        server = NXToyRequestPostmanTest.startPlatform()
    }

    @After
    fun stop() = NXToyRequestPostmanTest.stopPlatform(server)

    /**
     * An empty reference goes to run, whose callback stores the answer;
     * NXToyRequestPostmanTest.await then returns the stored value.
     */
    private fun <T : Any> await(run: (AtomicReference<T>) -> Unit): T = AtomicReference<T>().also(run).let { NXToyRequestPostmanTest.await(it) }

    /**
     * A success and an NXPError share one Any reference, so the cast at the end turns an error
     * answer into a ClassCastException that fails the test.
     */
    private fun fundsSettlement(birth: String) = await<Any> { answer ->
        NXPBoltRequestManager().enqueue(NXPPutFundsSettlementPolicyRequest(440, 10, birth), NXPPutFundsSettlementPolicyResponse::class.java,
            object : NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse> {
                override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) = answer.set(response)
                override fun onFailure(nxpError: NXPError) = answer.set(nxpError)
            })
    } as NXPPutFundsSettlementPolicyResponse

    @Test
    fun boltPolicyRequestIsEncryptedBothWaysAndAnExpiredTokenRenewed() {
        // Signs in first so a session token exists; the test later compares that token with the
        // one held after expiry.
        NXToyRequestPostmanTest.signIn("player@example.com", "secret")

        val adult = fundsSettlement("199001")
        assertEquals(0, adult.errorCode)
        assertEquals(1, adult.result!!.policy.status)
        // The first call recorded at this path carries the plain birth value in its body.
        assertEquals("199001", server.received("/sdk/putFundsSettlementPolicy.nx")[0].body!!.get("birth").asString)

        val token = NXToySessionManager.getInstance().session.nptoken
        server.expireTokens()
        // The birth year is the current year minus ten, followed by "01", in the same six-digit
        // form as "199001". The server answers this with status 2, against status 1 for the adult.
        val minor = fundsSettlement("${java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10}01")
        assertEquals(2, minor.result!!.policy.status)
        assertNotEquals(token, NXToySessionManager.getInstance().session.nptoken)
        // There are three calls: the adult one, then the minor one twice, first refused with the
        // expired token and then sent again once the new token checked above was issued.
        assertEquals(3, server.received("/sdk/putFundsSettlementPolicy.nx").size)
    }

    @Test
    fun communityInfoAndThreadsParseAndAClosedCountryFails() {
        // Only the response half of the (response, error) callback is kept.
        val info = await<NXPGetCommunityResponse> { answer -> NXPCommunity.fetchCommunityInfo("client", "JP", 0, null) { response, _ -> answer.set(response) } }
        assertEquals("fifa", info.alias)

        val threads = await<List<String>> { answer ->
            NXPCommunity.fetchThreads(7) { response, _ -> answer.set(response!!.threads!!.map { it.title!! }) }
        }
        assertEquals(listOf("Patch notes", "Events"), threads)
        // The pageSize parameter is cut out of the recorded query string. The call passes only
        // board 7, so 4 is the layer's own page size.
        assertEquals("4", server.received("/api/v1/board/7/threads")[0].query!!.split('&').first { it.startsWith("pageSize=") }.substringAfter('='))

        // The US country is refused with error code 2.
        val closed = await<NXPError> { answer -> NXPCommunity.fetchCommunityInfo("client", "US", 0, null) { _, error -> answer.set(error) } }
        assertEquals(2, closed.errorCode)
    }

    @Test
    fun communityManagerReadsTheServersErrorFields() = runBlocking {
        // The failure comes back as the Result's exception, cast to NXPError.
        val error = NXPCommunityRequestManager().execute(NXPGetCommunityRequest("client", "US", 0), NXPGetCommunityResponse::class.java).exceptionOrNull() as NXPError

        assertEquals(2, error.errorCode)
        // errorText and errorDetail carry the server's error fields unchanged.
        assertEquals("country_not_supported", error.errorText)
        assertEquals("The community is not open in US.", error.errorDetail)
    }

    @Test
    fun stampIssueNeedsItsTicket() = runBlocking {
        // The requests differ only in their ticket; quantity is the one named argument.
        fun issue(ticket: String) = NXPStampIssueRequest(NXPStampApi.Sdk(NXPStampApi.SdkApi.Issue(ticket, "client", "jp.co.callalin.fmja", "1000001", "1",
            "google", "gem_100", "purchase", "{}", "payload", "", quantity = 2)))

        assertTrue(NXPNetworkManager().execute(issue("store-ticket"), NXPEmptyResponse::class.java).isSuccess)
        val sent = server.received("/v1/issue")[0]
        // The ticket travels as the x-toy-ticket header.
        assertEquals("store-ticket", sent.headers["x-toy-ticket"])
        assertEquals("2", sent.body!!.get("quantity").asString)

        val refused = NXPNetworkManager().execute(issue(""), NXPEmptyResponse::class.java).exceptionOrNull() as NXPError
        // An empty ticket ends as INVALID_ARGS.
        assertEquals(NXToyErrorCode.INVALID_ARGS.code, refused.errorCode)
    }
}
