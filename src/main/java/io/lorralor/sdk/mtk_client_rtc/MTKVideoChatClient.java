/*
 * Drives one publisher's signalling as a chain of replies: the socket opening sends create, the
 * create reply stores the session, starts the keep-alive and attaches, the attach reply stores
 * handleId and joins, and a "joined" reply marks the client connected. Each request that expects a
 * reply is kept in transactions under its transaction id until a success or event with that id
 * arrives. publish() needs the join done first, because it reads session and handleId, which only
 * the create and attach replies set. While it is current, the data store holds this client, its
 * session and its publishers.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * The client of a media-server room (Janus signalling over a WebSocket): connect() opens a session,
 * attaches to the video room and joins it as a publisher; publish() sends a publisher's offer and
 * takes the answer, trickling the local candidates; a keep-alive holds the session; disconnect()
 * leaves, detaches and ends the session. State changes and errors reach the core listener on the
 * main thread.
 */
public class MTKVideoChatClient {
  /** Runs the peer connections' offer/answer steps one after another. */
  public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "MTKRTC"));
  /** The media server ends a session that it hears nothing from for a minute. */
  static final long KEEP_ALIVE_SECONDS = 25;
  /**
   * Sent as "plugin" with attach; the attach reply's data.id becomes handleId.
   */
  private static final String VIDEO_ROOM = "janus.plugin.videoroom";
  /**
   * One thread shared by every client runs all keep-alives; as a daemon thread it never keeps the
   * process alive on its own.
   */
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> daemon(runnable, "MTKRTC keep-alive"));

  /**
   * connect() sets connecting, only a join reply with videoroom "joined" sets connected, and
   * disconnected is both the starting state and what disconnect() sets.
   */
  public enum MTKVideoChatClientState { connecting, connected, disconnected }

  public interface MTKRTCClientCoreListener {
    void onChangedClientState(MTKVideoChatClientState state);

    void onError(MTKError error);
  }

  /**
   * A JSONException thrown here passes up through handle() to onMessage, which reports it as an
   * unreadable message.
   */
  private interface Reply {
    void on(JSONObject message) throws JSONException;
  }

  /**
   * Read when each posted runnable runs rather than when it was posted, so a listener set later
   * also gets the calls that are still queued.
   */
  public MTKRTCClientCoreListener coreListener;
  final Context context;
  final String bucket, socketURL, roomPin, stunUri, secret, sId, apiToken, baseFeature, targetServer, userId, projectId, roomType, roomToken;
  final long roomId;
  final boolean isMicrophoneAllowed;

  private final Handler main = new Handler(Looper.getMainLooper());
  /**
   * Written from the caller's thread and the keep-alive thread, and read and emptied from the
   * socket's callback thread, so it must be a concurrent map.
   */
  private final Map<String, Reply> transactions = new ConcurrentHashMap<>();
  /**
   * Volatile because fail() reads it on the socket and executor threads while the caller's thread
   * writes it.
   */
  private volatile MTKVideoChatClientState state = MTKVideoChatClientState.disconnected;
  private WebSocket janus;
  private MTKVideoChatSession session;
  /**
   * Zero means no handle yet: request() leaves handle_id out for 0, and disconnect() sends leave
   * and detach only when it is non-zero.
   */
  private long handleId;
  private ScheduledFuture<?> keepAlive;
  private MTKPublisher publisher;

  private MTKVideoChatClient(Builder builder) {
    context = builder.context;
    bucket = builder.bucket;
    socketURL = builder.socketURL;
    roomId = builder.roomId;
    roomPin = builder.roomPin;
    stunUri = builder.stunUri;
    secret = builder.secret;
    sId = builder.sId;
    apiToken = builder.apiToken;
    baseFeature = builder.baseFeature;
    coreListener = builder.coreListener;
    targetServer = builder.targetServer;
    userId = builder.userId;
    projectId = builder.projectId;
    roomType = builder.roomType;
    roomToken = builder.roomToken;
    isMicrophoneAllowed = builder.isMicrophoneAllowed;
  }

  private static Thread daemon(Runnable runnable, String name) {
    Thread thread = new Thread(runnable, name);
    thread.setDaemon(true);
    return thread;
  }

  /** Sets WebRTC up on the first call in the process, then opens the socket to the media server. */
  public void connect() {
    MTKDataStore store = MTKDataStore.getInstance();
    // MTKTransactionUtil.send takes the secret and token from store.client, so this has to be set
    // before the socket opens and create goes out.
    store.client = this;
    store.userId = userId;
    store.userName = userId;
    store.stunUri = stunUri;
    store.role = "publisher";
    // The factory exists once per process; later clients skip initialization and reuse it.
    if (store.pcFactory == null) {
      PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
      store.pcFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    }
    setState(MTKVideoChatClientState.connecting);
    Request request = new Request.Builder().url(socketURL).header("Sec-WebSocket-Protocol", "janus-protocol").build();
    // The connection opens asynchronously, and SocketListener.onOpen starts the create, attach and
    // join chain.
    janus = new OkHttpClient().newWebSocket(request, new SocketListener());
  }

  /** Publishes in the joined room: the offer goes out with the publisher's settings, the answer comes back. */
  public void publish(MTKPublisher publisher) {
    MTKDataStore store = MTKDataStore.getInstance();
    this.publisher = publisher;
    // videoType must be non-null here: "screen" fills the screen-sharing slot and any other value
    // fills the main slot.
    if (publisher.videoType.equals("screen")) store.screenSharingPublisher = publisher;
    else store.mainPublisher = publisher;
    // The publisher uses the same handle that joined the room as a publisher.
    publisher.handleId = handleId;
    List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    // With no stunUri the list stays empty and the peer connection gets no ICE servers.
    if (stunUri != null) iceServers.add(PeerConnection.IceServer.builder(stunUri).createIceServer());
    PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(iceServers);
    conf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
    // These local copies pin the socket, session and handle as they are now, so candidates
    // gathered later are trickled to them.
    WebSocket socket = janus;
    MTKVideoChatSession publisherSession = session;
    long handle = handleId;
    publisher.pcClient = new MTKPeerConnectionClient(store.pcFactory, conf, publisherSession, false, publisher.videoType, publisher, publisher, null) {
      @Override
      public void onIceCandidate(org.webrtc.IceCandidate iceCandidate) {
        super.onIceCandidate(iceCandidate);
        MTKTransactionUtil.sendSDP(socket, publisherSession, handle, iceCandidate);
      }
    };
    // The callback gives either an offer or an error; a null offer means creating it failed.
    publisher.createOffer((offer, error) -> {
      if (offer == null) {
        fail(MTKError.ErrorCode.PublisherWebRTCError, "offer: " + error);
        return;
      }
      try {
        JSONObject body = new JSONObject().put("request", "configure")
            .put("audio", publisher.publishAudio && isMicrophoneAllowed).put("video", publisher.publishVideo);
        JSONObject jsep = new JSONObject().put("type", "offer").put("sdp", offer);
        send(MTKTransactionUtil.request(MTKTransactionType.message, session, handleId).put("body", body).put("jsep", jsep), reply -> {
          JSONObject answer = reply.optJSONObject("jsep");
          // The answer comes only as the jsep of the configure reply; a reply without one ends
          // publishing with an error.
          if (answer == null) {
            fail(MTKError.ErrorCode.SignalingError, "the media server did not answer the offer");
            return;
          }
          publisher.receiveAnswer(answer.getString("sdp"), (sdp, answerError) -> {
            if (sdp == null) fail(MTKError.ErrorCode.PublisherWebRTCError, "answer: " + answerError);
          });
        });
      } catch (JSONException e) {
        fail(MTKError.ErrorCode.SignalingError, e.toString());
      }
    });
  }

  /** Leaves the room and ends the session; stops publishing. */
  public void disconnect() {
    // Makes repeat calls do nothing; because disconnected is also the starting state, calling this
    // before connect() does nothing either.
    if (state == MTKVideoChatClientState.disconnected) return;
    // The state changes first, so the errors the closing socket raises afterwards are dropped by
    // fail().
    setState(MTKVideoChatClientState.disconnected);
    if (keepAlive != null) keepAlive.cancel(false);
    if (publisher != null) publisher.close();
    try {
      // Leave, detach and destroy go out in that order without waiting for replies, because the
      // socket is closed right after.
      if (session != null && handleId != 0) {
        send(MTKTransactionUtil.request(MTKTransactionType.message, session, handleId).put("body", new JSONObject().put("request", "leave")), null);
        send(MTKTransactionUtil.request(MTKTransactionType.detach, session, handleId), null);
      }
      if (session != null) send(MTKTransactionUtil.request(MTKTransactionType.destroy, session, 0), null);
    } catch (JSONException e) {
      Log.e("disconnect: " + e);
    }
    // Close code 1000 marks a normal closure.
    janus.close(1000, "disconnect");
    // Replies still pending are dropped, so answers that arrive later find no entry in handle().
    transactions.clear();
    MTKDataStore store = MTKDataStore.getInstance();
    // Entries are cleared only if no other client has since made itself current, so a newer client
    // keeps what it stored.
    if (store.client == this) {
      store.client = null;
      store.mainSession = null;
      store.mainPublisher = null;
      store.screenSharingPublisher = null;
    }
  }

  /**
   * With a null reply the request is fire-and-forget and nothing waits on its transaction.
   */
  private void send(JSONObject request, Reply reply) {
    String transaction = MTKTransactionUtil.send(janus, request);
    if (reply != null) transactions.put(transaction, reply);
  }

  /**
   * The field changes at once on the caller's thread; the listener hears of it later on the main
   * thread, in posting order.
   */
  private void setState(MTKVideoChatClientState newState) {
    state = newState;
    main.post(() -> {
      if (coreListener != null) coreListener.onChangedClientState(newState);
    });
  }

  /**
   * Every failure is logged, but it reaches the listener only while the client is not
   * disconnected.
   */
  private void fail(MTKError.ErrorCode code, String message) {
    Log.e("RTC client: " + message);
    if (state == MTKVideoChatClientState.disconnected) return;
    main.post(() -> {
      if (coreListener != null) coreListener.onError(new MTKError(code.getErrorCode(), message));
    });
  }

  private void attach() throws JSONException {
    send(MTKTransactionUtil.request(MTKTransactionType.attach, session, 0).put("plugin", VIDEO_ROOM), reply -> {
      // handleId must be set before join(), which puts it into the join request.
      handleId = reply.getJSONObject("data").getLong("id");
      join();
    });
  }

  private void join() throws JSONException {
    // Builder fields left null drop out of the object, since org.json's put removes a key whose
    // value is null; the whole object then goes as a string in "display".
    JSONObject display = new JSONObject()
        .put("user_id", userId).put("sid", sId).put("project_id", projectId).put("base_feature", baseFeature)
        .put("target_server", targetServer).put("room_type", roomType).put("room_token", roomToken).put("bucket", bucket)
        .put("device_type", "aos_app");
    JSONObject body = new JSONObject().put("request", "join").put("ptype", "publisher").put("room", roomId)
        .put("pin", roomPin).put("display", display.toString());
    send(MTKTransactionUtil.request(MTKTransactionType.message, session, handleId).put("body", body), reply -> {
      // Any reply other than "joined" leaves the state at connecting.
      if ("joined".equals(pluginData(reply).optString("videoroom"))) setState(MTKVideoChatClientState.connected);
    });
  }

  /**
   * Never returns null: a missing plugindata or data gives an empty object, so optString calls
   * fall back to their defaults.
   */
  private static JSONObject pluginData(JSONObject message) {
    JSONObject plugin = message.optJSONObject("plugindata");
    JSONObject data = plugin == null ? null : plugin.optJSONObject("data");
    return data == null ? new JSONObject() : data;
  }

  private void handle(JSONObject message) throws JSONException {
    String type = message.optString("janus");
    String transaction = message.optString("transaction", null);
    switch (type) {
      case "success":
      case "event":
        // The reply is removed even when a plugin error follows, so each reply runs at most once;
        // a type not listed here, such as an ack, only logs and leaves the entry for a later event
        // with the same transaction.
        Reply reply = transaction == null ? null : transactions.remove(transaction);
        String pluginError = pluginData(message).optString("error", null);
        // A plugin error takes precedence, and the waiting reply is then never called.
        if (pluginError != null) fail(MTKError.ErrorCode.SignalingError, pluginError);
        else if (reply != null) reply.on(message);
        break;
      case "error":
        // A refused request also drops its reply, so the chain stops at that step.
        if (transaction != null) transactions.remove(transaction);
        JSONObject error = message.optJSONObject("error");
        fail(MTKError.ErrorCode.SignalingError, error == null ? "error" : error.optString("reason"));
        break;
      case "hangup":
        fail(MTKError.ErrorCode.PublisherWebRTCError, "hangup: " + message.optString("reason"));
        break;
      case "timeout":
        fail(MTKError.ErrorCode.ConnectionError, "the media server ended the session");
        break;
      default:
        Log.d("media server: " + message);
    }
  }

  private class SocketListener extends WebSocketListener {
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
      try {
        // Create has neither session nor handle, so only janus, transaction and any secret or
        // token go out.
        send(MTKTransactionUtil.request(MTKTransactionType.create, null, 0), reply -> {
          session = new MTKVideoChatSession(reply.getJSONObject("data").getLong("id"));
          MTKDataStore.getInstance().mainSession = session;
          // The first keep-alive goes out 25 seconds after the session is created, and each later
          // one 25 seconds after the previous one ends.
          keepAlive = timer.scheduleWithFixedDelay(() -> {
            try {
              send(MTKTransactionUtil.request(MTKTransactionType.keepalive, session, 0), null);
            } catch (JSONException e) {
              Log.e("keep-alive: " + e);
            }
          }, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
          attach();
        });
      } catch (JSONException e) {
        fail(MTKError.ErrorCode.SignalingError, e.toString());
      }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
      try {
        handle(new JSONObject(text));
      } catch (JSONException e) {
        // Text that is not JSON and a JSONException thrown by a reply both end up here.
        fail(MTKError.ErrorCode.SignalingError, "unreadable message: " + text);
      }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      // Also raised when the server closes after disconnect(), but fail() drops it then.
      fail(MTKError.ErrorCode.ConnectionError, "the media server closed the connection: " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
      // A throwable without a message is reported as the text "null".
      fail(MTKError.ErrorCode.ConnectionError, String.valueOf(t.getMessage()));
    }
  }

  /**
   * Fields left unset stay null, with roomId 0 and isMicrophoneAllowed false; build() checks none
   * of them.
   */
  public static class Builder {
    private Context context;
    private String bucket, socketURL, roomPin, stunUri, secret, sId, apiToken, baseFeature, targetServer, userId, projectId, roomType, roomToken;
    private long roomId;
    private boolean isMicrophoneAllowed;
    private MTKRTCClientCoreListener coreListener;

    public Builder context(Context context) { this.context = context; return this; }
    public Builder bucket(String bucket) { this.bucket = bucket; return this; }
    public Builder socketURL(String socketURL) { this.socketURL = socketURL; return this; }
    public Builder roomId(long roomId) { this.roomId = roomId; return this; }
    public Builder roomPin(String roomPin) { this.roomPin = roomPin; return this; }
    public Builder stunUri(String stunUri) { this.stunUri = stunUri; return this; }
    public Builder secret(String secret) { this.secret = secret; return this; }
    public Builder sId(String sId) { this.sId = sId; return this; }
    public Builder apiToken(String apiToken) { this.apiToken = apiToken; return this; }
    public Builder baseFeature(String baseFeature) { this.baseFeature = baseFeature; return this; }
    public Builder coreListener(MTKRTCClientCoreListener coreListener) { this.coreListener = coreListener; return this; }
    public Builder targetServer(String targetServer) { this.targetServer = targetServer; return this; }
    public Builder userId(String userId) { this.userId = userId; return this; }
    public Builder projectId(String projectId) { this.projectId = projectId; return this; }
    public Builder roomType(String roomType) { this.roomType = roomType; return this; }
    public Builder roomToken(String roomToken) { this.roomToken = roomToken; return this; }
    public Builder isMicrophoneAllowed(boolean isMicrophoneAllowed) { this.isMicrophoneAllowed = isMicrophoneAllowed; return this; }

    public MTKVideoChatClient build() {
      return new MTKVideoChatClient(this);
    }
  }
}
