package io.lorralor.sdk.mtk_client_rtc;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import java.security.SecureRandom;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/** Requests to the media server over its socket. */
public class MTKTransactionUtil {
  private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  private static final SecureRandom random = new SecureRandom();

  static String newTransactionId() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 12; i++) id.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
    return id.toString();
  }

  /**
   * Sends one request: a transaction id is added when it has none, and the connected client's API
   * secret and token when it has them. Returns the transaction id.
   */
  static String send(WebSocket janus, JSONObject request) {
    try {
      if (!request.has("transaction")) request.put("transaction", newTransactionId());
      MTKVideoChatClient client = MTKDataStore.getInstance().client;
      if (client != null && client.secret != null && !client.secret.isEmpty()) request.put("apisecret", client.secret);
      if (client != null && client.apiToken != null && !client.apiToken.isEmpty()) request.put("token", client.apiToken);
      janus.send(request.toString());
      return request.getString("transaction");
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  static JSONObject request(MTKTransactionType type, MTKVideoChatSession session, long handleId) throws JSONException {
    JSONObject request = new JSONObject().put("janus", type.name());
    if (session != null) request.put("session_id", session.sessionId);
    if (handleId != 0) request.put("handle_id", handleId);
    return request;
  }

  /** Trickles a local ICE candidate of the handle to the media server. */
  public static void sendSDP(WebSocket janus, MTKVideoChatSession session, long handleId, IceCandidate candidate) {
    try {
      JSONObject ice = new JSONObject()
          .put("sdpMid", candidate.sdpMid)
          .put("sdpMLineIndex", candidate.sdpMLineIndex)
          .put("candidate", candidate.sdp);
      send(janus, request(MTKTransactionType.trickle, session, handleId).put("candidate", ice));
    } catch (JSONException e) {
      Log.e("trickle: " + e);
    }
  }

  /** Answers an offer that the media server sent for the handle. */
  public static void answerToOffer(WebSocket janus, MTKVideoChatSession session, String sdp, long handleId) {
    try {
      JSONObject jsep = new JSONObject().put("type", "answer").put("sdp", sdp);
      send(janus, request(MTKTransactionType.message, session, handleId)
          .put("body", new JSONObject().put("request", "ack"))
          .put("jsep", jsep));
    } catch (JSONException e) {
      Log.e("answer: " + e);
    }
  }
}
