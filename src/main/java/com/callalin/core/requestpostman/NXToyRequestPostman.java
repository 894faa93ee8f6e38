/*
 * Sends toy requests over one Volley queue, either blocking on a future or through listener
 * callbacks, and turns success bodies, decrypt failures, Volley errors and token problems into
 * NXToyResult objects of the request's result class. Both paths attach a header decorator and wrap
 * the toy request in an NXToyByteArrayRequest that reads headers and body back from it. They then
 * decrypt bolt responses, parse the JSON and check the result code for an invalid or expired auth
 * token. An expired token triggers a token refresh, publishes the new token through the shared
 * token event publisher and resends the original request; an invalid one publishes a token
 * deletion. Error conversion first checks network failures common to all request types, then reads
 * the HTTP status and per-type JSON error fields, and a WAF IP-block code is broadcast to
 * registered observers. Paths that finish a request zero its message body.
 */
package com.callalin.core.requestpostman;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXPToyEveRequest;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyIASRequest;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.request.RequestHeaderDecorator;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXWAFErrorObserver;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Owns one Volley queue that every post from this instance goes through; the token publisher and
 * WAF observer list are likewise shared by all of its requests.
 */
public class NXToyRequestPostman {
    /**
     * Extra attempts Volley makes after the first; with DefaultRetryPolicy a value of 1 allows at
     * most two attempts.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * Per-attempt timeout for the default policy and the fixed wait of the blocking path. With the
     * default backoff multiplier of 1 the retry's timeout grows by itself: first attempt 30000 ms,
     * second 30000 + 30000 * 1 = 60000 ms.
     */
    public final int TIME_OUT_MILLISECONDS = 30 * 1000;
    /**
     * Publisher told about refreshed tokens through onUpdateToken and about tokens the server
     * rejected through onDeleteToken.
     */
    private final NXPToyTokenUpdateEvent tokenUpdateEvent;
    private RequestQueue requestQueue;
    /**
     * Copy-on-write, so notifyWafError iterates a snapshot even while another thread registers an
     * observer.
     */
    private List<NXWAFErrorObserver> observerList = new CopyOnWriteArrayList<>();

    public NXToyRequestPostman() {
        // NoCache plus a BasicNetwork over HurlStack means responses are never stored; this
        // two-argument constructor delivers listener callbacks through the main looper.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        tokenUpdateEvent = NXPToyTokenEventPublisherImpl.INSTANCE;
        // Starts the dispatcher threads that take requests off the queue; nothing added to the
        // queue is sent before this.
        requestQueue.start();
    }

    /**
     * Blocking send with the default policy: 30000 ms first attempt and one retry.
     */
    public NXToyResult postSyncRequest(final NXToyRequest request){
        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return postSyncRequest(request, retryPolicy);
    }

    /**
     * Blocking send with a caller-chosen policy; timeoutMs sets the first attempt's timeout and
     * retriesCount the extra attempts, while the future wait in the private overload stays at
     * TIME_OUT_MILLISECONDS.
     */
    public NXToyResult postSyncRequest(final NXToyRequest request, int timeoutMs, int retriesCount) {
        return postSyncRequest(request, new DefaultRetryPolicy(timeoutMs, retriesCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Queues the request, blocks the calling thread on a RequestFuture, then converts the bytes.
     * It must run off the main thread: Volley hands results to the future through the main looper,
     * so a blocked main thread would keep the future empty until the wait times out. Token-refresh
     * resends call the public one-argument overload, so a resent request always uses the default
     * policy.
     */
    private NXToyResult postSyncRequest(final NXToyRequest request, RetryPolicy retryPolicy) {
        // A fresh decorator is attached on every send, including token-refresh resends of the same
        // request object.
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());
        // Logs method, URL, pretty-printed headers and the body decoded with the platform default
        // charset.
        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\n" + "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()) + "\nbody:" + NXJsonUtil.toPrettyPrintingJsonString(new String(request.getMessageBody())));
        byte[] responseByte;

        // The future is both the success and the error listener, so a Volley error surfaces as an
        // ExecutionException from get().
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        // Volley calls getHeaders and getBody for each attempt, so the values come from the toy
        // request at send time rather than from a copy taken here.
        NXToyByteArrayRequest postRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }


            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }
        };

        postRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(postRequest);

        try {
            // Waits at most TIME_OUT_MILLISECONDS for Volley to deliver either the body bytes or
            // an error, independent of the timeouts inside the retry policy.
            responseByte = future.get(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException ee) {
            // Volley errors go through the shared converter, which maps network failures and HTTP
            // statuses; any other cause becomes NETWORK_CONNECTION_LOST.
            if (ee.getCause() instanceof VolleyError) {
                NXToyResult result = convertVolleyErrorToToyResult((VolleyError) ee.getCause(), request);
                // The body is zeroed only after the error has been converted, as on the other
                // exits below.
                clearMessageBody(request);
                return result;
            } else {
                ToyLog.d("Catch exception. message is " + ee.getMessage());
                NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                        "Fail to post request.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to post " + request.getClass().getSimpleName() + " message is " + ee.getMessage(),
                        request.getResultClass());
                // Adjusts the result's texts for the locale saved in common preferences; most
                // locally built error results get the same call.
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                clearMessageBody(request);
                return result;
            }
        } catch (InterruptedException ie) {
            // An interrupted wait is reported as a lost connection, the same code used for
            // non-Volley execution failures.
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + ie.getMessage());
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Catch interrupt signal exception, but not receive response.",
                    request.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. fail to post " + request.getClass().getSimpleName() + " message is " + ie.getMessage(),
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            clearMessageBody(request);
            return result;

        } catch (TimeoutException te) {
            ToyLog.d("Catch Network time out, Please check your network environment. ");
            // Cancelling tells Volley not to deliver a late response or error for this request.
            postRequest.cancel();
            NXToyResult result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + te,
                    request.getResultClass());

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            clearMessageBody(request);
            return result;
        }
        // From here the response bytes are in hand; only bolt requests are decrypted, every other
        // type is decoded as text with the default charset.
        NXToyResult result;
        if (request instanceof NXToyBoltRequest) {
            NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
            String decryptResponseString;
            try {
                // Decrypts with the request's own crypto type and key; any exception becomes a
                // PARSE_ERR1 result instead of propagating.
                decryptResponseString = decryptResponse(responseByte, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                if (NXStringUtil.isNotNull(decryptResponseString)) {
                    ToyLog.dd("### HTTPResponse : " + decryptResponseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToyLog.d("### HTTPResponse. Decrypt fail, and catch exception. message is " + e.getMessage());
                NXToyResult decryptFail = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Response decrypt fail.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to decrypt, message is " + e.getMessage(), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), decryptFail);
                clearMessageBody(request);
                return decryptFail;
            }

            // Parsed with the result class so errorCode can be compared with the toy server auth
            // codes below.
            result = convertResponseToToyResult(decryptResponseString, request.getResultClass());
            NXPAuthRequestCredential credential = boltRequest.getAuthRequestCredential();

            // The server rejected the credential: publish deletion of its NP token, but still
            // return the parsed result to the caller.
            if (result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                handleServerAuthNotValidError(credential);
            } else if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                // Expired token: a new token is requested synchronously on this same thread before
                // the request is resent.
                NXToyResult createTokenresult = requestCreateNpToken(credential);
                if (createTokenresult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String npToken = ((NXToyCreateTokenResult) createTokenresult).result.npToken;
                    // updateNpToken changes boltRequest so the resend carries the new token, and
                    // listeners hear of the token before the resend starts. The resend returns
                    // directly, so the nested call does the body wipe, and a further expiry would
                    // refresh again.
                    boltRequest.updateNpToken(npToken);
                    tokenUpdateEvent.onUpdateToken(boltRequest.getAuthRequestCredential().getGuid(), npToken);
                    /**
                     * Retry request.
                     */
                    return postSyncRequest(boltRequest);
                } else {
                    // Refresh failed: the caller gets the token request's code and texts, rebuilt
                    // as the original request's result class.
                    NXToyResult tokenRefreshFailResult =
                            NXNetworkUtil.makeErrorResult(createTokenresult.errorCode, createTokenresult.errorText, createTokenresult.errorDetail, request.getResultClass());
                    clearMessageBody(boltRequest);
                    return tokenRefreshFailResult;
                }
            }
        } else if (request instanceof NXToyPushRequest) {
            // The push, store and community branches do the same work as the final else:
            // default-charset text parsed into the result class.
            String responseString = new String(responseByte);
            result = convertResponseToToyResult(responseString, request.getResultClass());
        } else if (request instanceof NXToyStoreRequest) {
            String responseString = new String(responseByte);
            result = convertResponseToToyResult(responseString, request.getResultClass());
        } else if (request instanceof NXToyCommunityRequest) {
            String responseString = new String(responseByte);
            result = convertResponseToToyResult(responseString, request.getResultClass());
        } else {
            String responseString = new String(responseByte);
            result = convertResponseToToyResult(responseString, request.getResultClass());
        }

        // Requests implementing NXPToyTokenExpiryHandler decide themselves which result codes mean
        // an unauthorized or expired token; a bolt request that also implements it passes through
        // both checks.
        if (request instanceof NXPToyTokenExpiryHandler) {
            NXPToyTokenExpiryHandler tokenExpiryHandler = (NXPToyTokenExpiryHandler) request;
            NXPToyTokenExpiryHandler.AuthError authError = tokenExpiryHandler.validateAuth(result.errorCode);

            switch (authError) {
                case UnauthorizedAuthToken:
                    handleServerAuthNotValidError(tokenExpiryHandler.getAuthRequestCredential());
                    break;
                case ExpiredAuthToken:
                    // The blocking path refreshes through requestCreateNpToken with the handler's
                    // credential, whereas the async path asks the handler's own refreshToken.
                    NXToyResult createTokenresult = requestCreateNpToken(tokenExpiryHandler.getAuthRequestCredential());
                    if (createTokenresult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        String npToken = ((NXToyCreateTokenResult) createTokenresult).result.npToken;
                        // updateWith stores the new token on the request, which is then resent
                        // with the default policy and the result of that resend returned.
                        tokenExpiryHandler.updateWith(npToken);
                        tokenUpdateEvent.onUpdateToken(tokenExpiryHandler.getAuthRequestCredential().getGuid(), npToken);
                        /**
                         * Retry request.
                         */
                        return postSyncRequest(request);
                    } else {
                        NXToyResult tokenRefreshFailResult =
                                NXNetworkUtil.makeErrorResult(createTokenresult.errorCode, createTokenresult.errorText, createTokenresult.errorDetail, request.getResultClass());
                        clearMessageBody(request);
                        return tokenRefreshFailResult;
                    }
                // Any other AuthError leaves the parsed result as it is.
                default:
                    break;
            }
        }
        // Normal exit: zero the body, log the raw response bytes as text, and return the parsed
        // result.
        clearMessageBody(request);
        ToyLog.dd("### HTTPSyncResponse :" + request.getHttpURL() + "\noriginalResponse : " + NXJsonUtil.toPrettyPrintingJsonString(new String(responseByte)));
        return result;
    }

    /**
     * Blocking NP token request for the given credential, sent through postSyncRequest so the same
     * decorator and error mapping apply; failures are logged and the result is returned either way
     * for the caller to inspect errorCode.
     */
    private NXToyResult requestCreateNpToken(NXPAuthRequestCredential credential) {
        NXToyResult result = postSyncRequest(new NXToyCreateNPTokenRequest(credential));

        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
        }
        return result;
    }

    /**
     * Builds a decorator that adds game and session identifiers to the incoming headers. The
     * lambda reads the session credential and the Games instance each time it runs, not when the
     * decorator is made.
     */
    private RequestHeaderDecorator getRequestHeaderDecorator() {
        return headers -> {
            // Copying leaves the caller's map untouched; a null input starts an empty map, and the
            // puts below overwrite any incoming header with the same key.
            Map<String, String> outHeaders = headers != null ? new HashMap<String, String>(headers) : new HashMap<>();
            GameIdentifiers gameIdentifiers = Games.getInstance();
            NXPAuthRequestCredential credential = NXToySessionManager.getInstance().getAuthRequestCredential();

            // gid comes from the application config; the other five values are passed through
            // NXStringUtil.getOrEmpty.
            outHeaders.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
            outHeaders.put("guid", NXStringUtil.getOrEmpty(credential.getGuid()));
            outHeaders.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
            outHeaders.put("gcid", NXStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()));
            outHeaders.put("world_id", NXStringUtil.getOrEmpty(gameIdentifiers.getWorldID()));
            outHeaders.put("channel_id", NXStringUtil.getOrEmpty(gameIdentifiers.getChannelID()));

            return outHeaders;
        };
    }

    /**
     * Async send with the default policy: 30000 ms first attempt and one retry.
     */
    public void postRequest(final NXToyRequest request, final NXToyRequestListener requestListener) {
        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest(request, retryPolicy, requestListener);
    }

    /**
     * Async send with a caller-chosen timeout and retry count; token-refresh resends still go
     * through the default overload.
     */
    public void postRequest(final NXToyRequest request, int timeoutMs, int retryCount, final NXToyRequestListener requestListener) {
        postRequest(request, new DefaultRetryPolicy(timeoutMs, retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), requestListener);
    }

    /**
     * Queues the request and returns at once; the listener is called on Volley's delivery thread,
     * the main looper for this queue, with either the converted success result or a converted
     * error. requestListener may be null, in which case results are dropped after the body is
     * wiped.
     */
    public void postRequest(final NXToyRequest request, RetryPolicy retryPolicy, final NXToyRequestListener requestListener) {
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());

        // Unlike the blocking path, the body is not logged here.
        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\n" + "header:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()));
        // IAS and IMS requests use the Insign converter, which also parses AuthFailureError bodies
        // into the result class; every other type uses the general converter.
        Response.ErrorListener errorListener = error -> {

            NXToyResult errorResult;

            if (request instanceof NXToyIASRequest || request instanceof NXToyIMSRequest) {
                errorResult = convertVolleyInsignErrorToToyResult(error, request);

            } else {
                errorResult = convertVolleyErrorToToyResult(error, request);
            }
            clearMessageBody(request);
            if (requestListener != null) {
                requestListener.onComplete(errorResult);
            }
        };

        // Bolt responses are decrypted and checked for auth codes; other types are read as
        // default-charset text.
        Response.Listener<byte[]> responseListener = response -> {
            NXToyResult result;
            if (request instanceof NXToyBoltRequest) {
                NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                String requestName = request.getClass().getSimpleName();
                String decryptResponseString;
                try {
                    // A decrypt exception ends the request with PARSE_ERR5, whereas the blocking
                    // path uses PARSE_ERR1.
                    decryptResponseString = decryptResponse(response, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                    ToyLog.dd("### " + requestName + " HTTPResponse : " + decryptResponseString);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToyLog.e("### " + requestName + " Decrypt fail, and catch exception. message is " + e.getMessage());
                    NXToyResult decryptFail = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(),
                            " fail to decrypt.",
                            NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(), boltRequest.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), decryptFail);
                    clearMessageBody(request);
                    if (requestListener != null) {
                        requestListener.onComplete(decryptFail);
                    }
                    return;
                }

                result = convertResponseToToyResult(decryptResponseString, boltRequest.getResultClass());
                NXPAuthRequestCredential credential = boltRequest.getAuthRequestCredential();

                // Auth-not-valid only publishes deletion of the stored token; the parsed result
                // still reaches the listener below.
                if (result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                    handleServerAuthNotValidError(credential);
                } else if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                    // Expired token: refresh asynchronously and return at once; the listener is
                    // not called here, because the callback either resends or reports the refresh
                    // failure.
                    requestCreateNpToken(credential, tokenResult -> {
                        if (tokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            String npToken = ((NXToyCreateTokenResult) tokenResult).result.npToken;
                            boltRequest.updateNpToken(npToken);
                            // Publishes under the guid of the credential taken before the refresh
                            // started.
                            tokenUpdateEvent.onUpdateToken(credential.getGuid(), npToken);

                            /**
                             * Retry request.
                             */
                            postRequest(boltRequest, requestListener);
                        } else {
                            NXToyResult tokenRefreshFailResult = NXNetworkUtil.makeErrorResult(
                                    tokenResult.errorCode,
                                    tokenResult.errorText,
                                    tokenResult.errorDetail,
                                    request.getResultClass());
                            // Failure of the refresh is reported with the token request's codes
                            // but the original request's result class.
                            clearMessageBody(boltRequest);
                            if (requestListener != null) {
                                requestListener.onComplete(tokenRefreshFailResult);
                            }
                        }
                    });
                    // Returning here skips the handler check and the final wipe; the resend or the
                    // failure branch wipes the body.
                    return;
                }
            } else {
                String responseString = new String(response);
                ToyLog.dd("### HTTPResponse : " + responseString);
                result = convertResponseToToyResult(responseString, request.getResultClass());
            }
            // Handler-based auth check on the async path; on expiry the request's own refreshToken
            // supplies the new token instead of an NP token request.
            if (request instanceof NXPToyTokenExpiryHandler) {
                NXPToyTokenExpiryHandler tokenExpiryHandler = (NXPToyTokenExpiryHandler) request;
                NXPToyTokenExpiryHandler.AuthError authError = tokenExpiryHandler.validateAuth(result.errorCode);
                switch (authError) {
                    case UnauthorizedAuthToken:
                        handleServerAuthNotValidError(tokenExpiryHandler.getAuthRequestCredential());
                        break;
                    case ExpiredAuthToken:
                        // First lambda gets the new token, stores it, publishes it and resends
                        // with the default policy. Second lambda reports failure as a plain
                        // NXToyResult built from the given code and texts, not as the request's
                        // result class.
                        tokenExpiryHandler.refreshToken(newToken -> {
                                    tokenExpiryHandler.updateWith(newToken);
                                    tokenUpdateEvent.onUpdateToken(tokenExpiryHandler.getAuthRequestCredential().getGuid(), newToken);
                                    /**
                                     * Retry request.
                                     */
                                    postRequest(request, requestListener);
                                },
                                (errorCode, errorText, errorDetail) -> {
                                    NXToyResult tokenRefreshFailResult = new NXToyResult(errorCode, errorText, errorDetail);
                                    clearMessageBody(request);
                                    if (requestListener != null) {
                                        requestListener.onComplete(tokenRefreshFailResult);
                                    }
                                });
                        // The listener is called from inside one of the refresh lambdas, so this
                        // path must not fall through to the call below.
                        return;
                    default:
                        break;
                }
            }
            // Normal completion: zero the body, then hand the result to the listener if one was
            // given.
            clearMessageBody(request);
            if (requestListener != null) {
                requestListener.onComplete(result);
            }
        };

        // Same wrapper as the blocking path, but wired to the two listeners above instead of a
        // future.
        NXToyByteArrayRequest postRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }

            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }
        };

        postRequest.setRetryPolicy(retryPolicy);
        // Keeps Volley from reading or writing a cache entry for this request.
        postRequest.setShouldCache(false);
        requestQueue.add(postRequest);
    }

    /**
     * Async NP token request: failures are logged, then the callback receives the result
     * unchanged, success or not.
     */
    private void requestCreateNpToken(NXPAuthRequestCredential credential, final NXTokenRefreshCallback callback) {
        ToyLog.d("Refresh token due to token expired.");
        postRequest(new NXToyCreateNPTokenRequest(credential), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
            }
            callback.invoke(result);
        });
    }

    /**
     * Publishes deletion of the credential's current NP token; when the credential holds no token
     * nothing is published.
     */
    private void handleServerAuthNotValidError(NXPAuthRequestCredential credential) {
        String tokenString = credential.getNpToken();
        if (tokenString != null) {
            tokenUpdateEvent.onDeleteToken(credential.getGuid(), tokenString);
        }
    }


    /**
     * Renames the top-level code and message fields to errorCode and errorText through
     * NXJsonUtil.changeFieldName, then parses as usual. A null or empty body, or one that parses
     * to something other than an object, is passed on unchanged.
     */
    private NXToyResult convertBoaraResponseToToyResult(String boaraResponse, Class<? extends NXToyResult> resultClass) {
        if (boaraResponse != null && boaraResponse.length() > 0) {
            JsonElement jsonElement = JsonParser.parseString(boaraResponse);
            if (jsonElement != null && jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                NXJsonUtil.changeFieldName(jsonObject, "code", "errorCode");
                NXJsonUtil.changeFieldName(jsonObject, "message", "errorText");
                boaraResponse = jsonObject.toString();
            }
        }
        return convertResponseToToyResult(boaraResponse, resultClass);
    }

    /**
     * Three outcomes in order: no result class gives PARSE_ERR3, a null or empty body gives a
     * SUCCESS result of the class, otherwise the JSON is deserialized and any exception becomes
     * PARSE_ERR1 with the raw body as detail.
     */
    private NXToyResult convertResponseToToyResult(String response, Class<? extends NXToyResult> resultClass) {
        if (resultClass == null) {
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR3.getCode(), "Response parsing fail",
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail", resultClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }

        // A reply of zero bytes counts as success, with errorCode SUCCESS and both texts set to
        // Success.
        if (response == null || response.length() == 0) {
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Success", "Success", resultClass);
        }

        try {
            return NXJsonUtil.fromObject(response, resultClass);
        } catch (Exception e) {
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class", response, resultClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }
    }

    /**
     * Maps a Volley error in four stages: network failures shared with the Insign path, a 403 WAF
     * IP-block check for bolt requests, HTTP status ranges for ServerError, and UNKNOWN_ERROR for
     * anything else. A non-WAF AuthFailureError ends in that last stage, because Volley does not
     * class it as a ServerError.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult errorResult;
        NXToyResult parsingVolleyCommonResult = parseVolleyCommonError(volleyError, request);

        if (parsingVolleyCommonResult != null) return parsingVolleyCommonResult;

        // A 403 body from a bolt request is parsed like a normal response; only the WAF IP-block
        // code returns early and notifies observers, any other code falls through.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN &&
                request instanceof NXToyBoltRequest) {
            NXToyResult boltResult = convertResponseToToyResult(new String(volleyError.networkResponse.data), request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), boltResult);
            if (boltResult.errorCode == NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode()) {
                // Observers run synchronously on the converting thread before the result is
                // returned.
                notifyWafError(boltResult.errorCode);
                return boltResult;
            }
        }

        if (volleyError instanceof ServerError) {
            // A ServerError without a network response is reported as INVALID_ARGS.
            if (volleyError.networkResponse == null) {
                ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                        "Server error, but not returns more detail info.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                return errorResult;
            }

            // Default-charset text of the error body; it must parse to a JSON object for the
            // per-type mappings below.
            String jsonError = new String(volleyError.networkResponse.data);
            JsonObject jsonObjectError;
            try {
                JsonElement jsonElement = JsonParser.parseString(jsonError);
                if (jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                    ToyLog.d("Catch Server error, but Error string is null or not Json String. " + jsonError);
                    errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                            "Error string is null or not Json String.",
                            NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + jsonError,
                            request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                    return errorResult;
                }

                jsonObjectError = jsonElement.getAsJsonObject();
                ToyLog.d("Server error, Json Error String : " + jsonObjectError);

            } catch (JsonParseException e) {
                // Malformed JSON gives PARSE_ERR1, the same code as valid JSON that is not an
                // object.
                ToyLog.e("Catch Server error, but string is not Json String. " + jsonError);
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Error string is not Json String.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + jsonError,
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                return errorResult;
            }
            int statusCode = volleyError.networkResponse.statusCode;

            // 4xx: each request family names its error fields differently. Example: a store
            // request answered with 404 and body
            // {"error_code":7,"error":"a","error_description":"b"} yields errorCode 7, text a and
            // detail b.
            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST && statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // Push uses errorCode, error and errorDescription; a missing key makes get return
                // null, and the resulting NullPointerException is mapped to PARSE_ERR1.
                if (request instanceof NXToyPushRequest) {
                    try {
                        errorResult = NXNetworkUtil.makeErrorResult(jsonObjectError.get("errorCode").getAsInt(),
                                jsonObjectError.get("error").getAsString(),
                                jsonObjectError.get("errorDescription").getAsString(),
                                request.getResultClass());
                    } catch (NullPointerException nullPointerException) {
                        ToyLog.e("NXToyPushRequest Fail to parsing ErrorResponse, jsonObject:" + jsonObjectError);
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Response parsing fail.",
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + nullPointerException.getMessage(),
                                request.getResultClass());
                    }
                } else if (request instanceof NXToyBoltRequest || request instanceof NXPToyEveRequest) {
                    // Bolt and Eve requests use errorCode, errorText and errorDetail, the same
                    // names as NXToyResult's fields.
                    try {
                        errorResult = NXNetworkUtil.makeErrorResult(jsonObjectError.get("errorCode").getAsInt(),
                                jsonObjectError.get("errorText").getAsString(),
                                jsonObjectError.get("errorDetail").getAsString(),
                                request.getResultClass());
                    } catch (NullPointerException nullPointerException) {
                        ToyLog.e("NXToyBoltRequest Fail to parsing ErrorResponse, jsonObject:" + jsonObjectError);
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Response parsing fail.",
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + nullPointerException.getMessage(),
                                request.getResultClass());
                    }
                } else if (request instanceof NXToyStoreRequest) {
                    // Store uses the snake_case keys error_code, error and error_description.
                    try {
                        errorResult = NXNetworkUtil.makeErrorResult(jsonObjectError.get("error_code").getAsInt(),
                                jsonObjectError.get("error").getAsString(),
                                jsonObjectError.get("error_description").getAsString(),
                                request.getResultClass());
                    } catch (NullPointerException nullPointerException) {
                        ToyLog.e("NXToyStoreRequest Fail to parsing ErrorResponse, jsonObject:" + jsonObjectError);
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Response parsing fail.",
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + nullPointerException.getMessage(),
                                request.getResultClass());
                    }
                } else if (request instanceof NXToyCommunityRequest) {
                    // Community tolerates missing keys: errorCode defaults to
                    // COMMUNITY_UNKNOWN_ERROR and both texts to an empty string, so no exception
                    // handling is needed.
                    JsonElement errorCodeElement = jsonObjectError.get("errorCode");
                    JsonElement errorElement = jsonObjectError.get("error");
                    JsonElement errorDescriptionElement = jsonObjectError.get("errorDescription");

                    errorResult = NXNetworkUtil.makeErrorResult(errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                            errorElement != null ? errorElement.getAsString() : "",
                            errorDescriptionElement != null ? errorDescriptionElement.getAsString() : "",
                            request.getResultClass());
                } else {
                    // A 4xx for any other request type is not parsed and becomes UNKNOWN_ERROR.
                    errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                            "Unknown request type.",
                            NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.",
                            request.getResultClass());
                }
            } else if (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && statusCode < 600) {
                // Only 500 and 503 let a community request carry its own error fields; other 5xx
                // codes, and every 5xx for other types, become TOYSERVER_INTERNAL_SERVER_ERROR.
                // Example: 502 on a community request gives TOYSERVER_INTERNAL_SERVER_ERROR.
                if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR || statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    if (request instanceof NXToyCommunityRequest) {
                        JsonElement errorCodeElement = jsonObjectError.get("errorCode");
                        JsonElement errorElement = jsonObjectError.get("error");
                        JsonElement errorDescriptionElement = jsonObjectError.get("errorDescription");

                        errorResult = NXNetworkUtil.makeErrorResult(errorCodeElement != null ? errorCodeElement.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                                errorElement != null ? errorElement.getAsString() : "",
                                errorDescriptionElement != null ? errorDescriptionElement.getAsString() : "",
                                request.getResultClass());
                    } else {
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                                "Internal server error.",
                                "Request success but toy internal server error. Please Check Toy Server environment.",
                                request.getResultClass());
                    }
                } else {
                    errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                            "Internal server error.",
                            "Request success but toy internal server error. Please Check Toy Server environment.",
                            request.getResultClass());
                }
            } else if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                // A 2xx status that still arrived as a ServerError is reported with the SUCCESS
                // code.
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(),
                        "Need to redirection.",
                        "Request success but need to redirection. Please Check Toy's request postman.",
                        request.getResultClass());
            } else if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE && statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                // A 3xx status maps to NEED_ADDITIONAL_ACTION.
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                        "Need to additional action.",
                        "Request success but need to additional action. Please Check Toy's request postman.",
                        request.getResultClass());
            } else {
                // Any status outside 200 to 599 becomes INVALID_ARGS; its text begins with the
                // result class's toString.
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                        request.getResultClass() + "Unknown error",
                        "Please Check toy's request postman.",
                        request.getResultClass());
            }
            // Localization is applied once here for every status branch above, which is why those
            // branches skip it.
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + statusCode + ", Error result is : \n " + errorResult);
            return errorResult;
        }

        // Reached when the error is not a common network failure, not a WAF block and not a
        // ServerError.
        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                "Fail to convert errorResponse ",
                request.getResultClass() + " fail to convert error result. UnknownError.",
                request.getResultClass());

        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
        return errorResult;
    }

    /**
     * After the common network checks, both ServerError and AuthFailureError bodies are parsed, so
     * 401 and 403 replies can carry typed results.
     */
    private NXToyResult convertVolleyInsignErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult parsingVolleyCommonResult = parseVolleyCommonError(volleyError, request);
        if (parsingVolleyCommonResult != null)
            return parsingVolleyCommonResult;

        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            return handleVolleyInsignServerError(volleyError, request);
        }

        // Remaining Volley error types produce UNKNOWN_ERROR.
        String detailErrorText = request.getResultClass() + " fail to convert error result. UnknownError.";
        NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                "Fail to convert errorResponse ",
                detailErrorText,
                request.getResultClass());

        ToyLog.e("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);
        return errorResult;
    }

    /**
     * Reads the error body straight into the request's result class instead of mapping named
     * fields. Texts come from NXNetworkUtil.getErrorText for the saved locale, unlike the general
     * converter, which localizes afterwards.
     */
    private NXToyResult handleVolleyInsignServerError(VolleyError volleyError, NXToyRequest request) {
        if (volleyError.networkResponse == null) {
            ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
            String errorText = NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.INVALID_ARGS.getCode());
            String detailErrorText = "NXToyRequestPostman" + "catch Server error, but not returns more detail info. : " + volleyError.getMessage();
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(),
                    errorText,
                    detailErrorText,
                    request.getResultClass());
        }

        JsonElement jsonElement;
        String jsonError = new String(volleyError.networkResponse.data);

        try {
            jsonElement = JsonParser.parseString(jsonError);

            if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                // A null, JSON-null or non-object parse is thrown as JsonParseException; Gson's
                // syntax errors are subclasses of it, so both cases land in the same catch.
                throw new JsonParseException("Error string is not Json String.");
            }
        } catch (JsonParseException e) {
            ToyLog.e("Catch Server error, but string is not Json String. " + jsonError);
            String errorText = NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode());
            String detailErrorText = "NXToyRequestPostman" + "catch Server error, but Error string is not Json String. : " + jsonError;
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                    errorText,
                    detailErrorText,
                    request.getResultClass());
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        ToyLog.d("Server error, Json Error String : " + jsonObject);
        int statusCode = volleyError.networkResponse.statusCode;

        NXToyResult errorResult;
        // 3xx gives NEED_ADDITIONAL_ACTION; any other status is deserialized as it stands, so a
        // 401 body whose errorCode field is 5 yields a result with errorCode 5.
        if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE && statusCode < 400) {
            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                    "Need to additional action.",
                    "Request success but need to additional action. Please Check Toy's request postman.",
                    request.getResultClass());
        } else {
            try {
                // A deserialization failure is mapped to PARSE_ERR1 with the exception message as
                // detail.
                errorResult = NXJsonUtil.fromObject(jsonError, request.getResultClass());
            } catch (Exception e) {
                ToyLog.e("Fail to convert error response to result class. " + jsonError);
                String errorText = NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                        errorText,
                        "NXToyRequestPostman" + " fail to convert error response to result class. : " + e.getMessage(),
                        request.getResultClass());
            }
        }
        return errorResult;
    }

    /**
     * Shared first step of both converters. Returns a finished result for null input, unknown
     * host, connection failure, timeout or Volley parse error, and null otherwise so the caller
     * continues. Order matters: Volley wraps an UnknownHostException in a NoConnectionError, so
     * checking the cause first reports it as NETWORK_UNAVAILABLE rather than
     * NETWORK_CONNECTION_LOST.
     */
    private static NXToyResult parseVolleyCommonError(VolleyError volleyError, NXToyRequest request) {
        if (volleyError == null || request == null) {
            ToyLog.d("VolleyError is null or request is null.");
            String detailErrorText = NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.";
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                    "VolleyError or request is null.",
                    detailErrorText,
                    request != null ? request.getResultClass() : null);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }

        if (volleyError.getCause() instanceof UnknownHostException) {
            UnknownHostException unknownHostException = (UnknownHostException) volleyError.getCause();
            NXToyResult errorResult;
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + unknownHostException.getMessage());
            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(),
                    "Network unavailable.",
                    NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + unknownHostException.getMessage(),
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        } else if (volleyError.getCause() instanceof ConnectException || volleyError instanceof NoConnectionError) {
            // Covers a refused connection and any other NoConnectionError whose cause was not an
            // unknown host.
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + volleyError.getMessage());
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Network connection exception.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Connection exception, Please check Toy Server environment.: " + volleyError,
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        } else if (volleyError instanceof TimeoutError) {
            // Volley raises TimeoutError once the retry policy's attempts are used up, unlike the
            // future timeout on the blocking path.
            ToyLog.d("Catch Network time out, Please check your network environment. " + volleyError.getMessage());
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + volleyError,
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        } else if (volleyError instanceof ParseError) {
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(),
                    "Fail to parsing ErrorResponse.",
                    NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + volleyError,
                    request.getResultClass());
            ToyLog.e("Fail to parsing ErrorResponse, result:" + errorResult);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            return errorResult;
        }
        // null means no common failure matched; both callers check for it before going on.
        return null;
    }

    /**
     * A new NXCrypto per call; the decrypted bytes become text with the platform default charset.
     * Exceptions propagate so each caller can choose its own parse error code.
     */
    private String decryptResponse(byte[] encodeRes, NXToyCryptoType cryptoType, long cryptoKey) throws Exception {
        ToyLog.d("Decrypt response using decrypt npsn key.");
        NXCrypto crypto = new NXCrypto();
        byte[] decryptResponseByte = crypto.decrypt(encodeRes, cryptoType, cryptoKey);
        return new String(decryptResponseByte);
    }

    /**
     * Fills whatever array getMessageBody returns with zeros; a null request or null body is
     * ignored.
     */
    private void clearMessageBody(NXToyRequest request) {
        if (request == null)
            return;
        byte[] messageBody = request.getMessageBody();
        if (messageBody != null) {
            Arrays.fill(messageBody, (byte) 0);
        }
    }

    /**
     * Adds the observer unless an equal one is already registered, so registering twice does not
     * double the notifications.
     */
    public void addWafErrorObserver(NXWAFErrorObserver observer) {
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    /**
     * Calls each observer in registration order with the error code, on the thread that converted
     * the error.
     */
    private void notifyWafError(int errorCode) {
        for (NXWAFErrorObserver observer : observerList) {
            observer.onWafError(errorCode);
        }
    }

    /**
     * Created lazily through the holder class: the instance, and its started queue, come into
     * being on the first call.
     */
    public static NXToyRequestPostman getInstance() {
        return Singleton.instance;
    }

    private static class Singleton{
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    /**
     * Callback for the async NP token request, receiving the raw result whether or not it
     * succeeded.
     */
    private interface NXTokenRefreshCallback {
        void invoke(NXToyResult result);
    }
}
