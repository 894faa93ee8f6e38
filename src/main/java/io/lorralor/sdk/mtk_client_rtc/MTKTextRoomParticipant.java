/*
 * Subscribes to a remote stream and exchanges textroom messages over a WebRTC data channel, for
 * either the camera feed or the screen share, chosen once in the constructor. receiveOffer builds
 * the peer connection, applies the server's offer, sends the answer back over the WebSocket and
 * forwards local ICE candidates the same way. Once pcClient exists, joinTextRoom, leaveTextRoom,
 * listParticipants and sendTextroomText serialize JSON requests, each tagged with a fresh
 * transaction id, and push them through pcClient's data channel. Most values are read from the
 * MTKDataStore singleton.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class MTKTextRoomParticipant extends MTKPerson {
  /**
   * WebSocket used only for SDP answers and ICE candidates; textroom requests travel over the data
   * channel instead.
   */
  protected WebSocket janus;
  protected long sessionId;
  /**
   * "camera" selects the camera-side store values below; any other string selects the
   * screen-sharing ones.
   */
  protected String videoType;
  protected MTKPublisher masterPublisher;
  protected String mountpoints;
  protected MTKVideoChatSession textRoomSession;
  protected MTKVideoChatSession masterSession;
  
  /**
   * Builds a 12-character id by drawing each character uniformly from the 62-character alphabet,
   * so ids can repeat but rarely do.
   */
  private static String createTransactionId() {
    String transaction = "";
    for (int i = 0; i < 12; i++) {
      // floor(random * 62) is in 0..61, so substring(index, index + 1) is always one valid
      // character; e.g. random 0.5 gives 31, which is 'f'.
      int index = (int) Math.floor(Math.random() * 62);
      transaction += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(index, index + 1);
    }
    return transaction;
  }
  
  public MTKTextRoomParticipant(WebSocket janus, String videoType){
    this.janus = janus;
    this.videoType = videoType;
    // All four selections share the same test, so a participant's publisher, mountpoints and both
    // sessions always belong to the same video type.
    this.masterPublisher = videoType.equals("camera") ? MTKDataStore.getInstance().mainPublisher : MTKDataStore.getInstance().screenSharingPublisher;
    this.mountpoints = videoType.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;
    this.textRoomSession = videoType.equals("camera") ? MTKDataStore.getInstance().textRoomSession : MTKDataStore.getInstance().textRoomSession_SS;
    this.masterSession = videoType.equals("camera") ? MTKDataStore.getInstance().mainSession : MTKDataStore.getInstance().subSession;
  }

  /**
   * Reads mountpoints for the given type rather than the field, so it can describe either type;
   * returns null when the stored mountpoints string is not valid JSON.
   */
  JSONObject mountpointInfoSetup(String type) {
    String mountpoints = type.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;

    try {
      JSONObject display = new JSONObject();
      display.put( "location", MTKDataStore.getInstance().region );
      display.put( "role", MTKDataStore.getInstance().role );
      display.put( "user_id", MTKDataStore.getInstance().userId );
      display.put( "mountpointInfo", new JSONObject(mountpoints) );
      display.put( "video_type", type );
      display.put( "device_type", "aos_app" );
      display.put( "name", MTKDataStore.getInstance().userName );

      return display;
    } catch (JSONException err) {
      return null;
    }
  }

  /**
   * Sends a textroom join for this user into the room and pin from the store, with the display
   * JSON describing location, role, mountpoints and device.
   */
  void joinTextRoom(MTKVideoChatSession session, String type) {
    try {
      JSONObject display = mountpointInfoSetup(type);

      JSONObject body = new JSONObject();
      body.put( "janus", MTKTransactionType.message.name() );
      body.put( "session_id", session.sessionId );
      body.put( "textroom", "join" );
      body.put( "room", MTKDataStore.getInstance().textRoomId );
      body.put( "pin", MTKDataStore.getInstance().textRoomPin );
      // The username is the user id plus the type, e.g. "u1@camera", so one user can join once per
      // video type; leaveTextRoom builds the same form to match it.
      body.put( "username", MTKDataStore.getInstance().userId + "@" + type );
      // The display object is sent as a JSON string, not a nested object, so receivers must parse
      // it again.
      body.put( "display", display.toString() );
      body.put( "transaction", createTransactionId() );
      Log.d("joinTextRoom Params: " + body.toString(4));
      sendTextroomSignal(body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends a textroom leave for the userId@type name; any JSONException is printed and nothing is
   * sent.
   */
  void leaveTextRoom(String type) {
    try {
      JSONObject body = new JSONObject();
      body.put("janus", MTKTransactionType.message.name());
      body.put("textroom", "leave");
      body.put("room", MTKDataStore.getInstance().textRoomId);
      body.put("username", MTKDataStore.getInstance().userId + "@" + type);
      body.put("transaction", createTransactionId());
      Log.d("leaving textroom...\n" + body.toString(4));
      sendTextroomSignal(body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the textroom for its participant list; the reply arrives on the data channel, not as a
   * return value.
   */
  void listParticipants(MTKVideoChatSession session) {
    try {
      JSONObject body = new JSONObject();
      body.put( "janus", MTKTransactionType.message.name() );
      body.put( "session_id", session.sessionId );
      body.put( "textroom", "listParticipants" );
      body.put( "room", MTKDataStore.getInstance().textRoomId );
      body.put( "transaction", createTransactionId() );
      sendTextroomSignal(body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs pcClient, which receiveOffer assigns, so signals sent before an offer has been handled
   * have no channel to go through.
   */
  public void sendTextroomSignal(JSONObject msg) {
    // getBytes uses the platform default charset, which is UTF-8 on Android; binary is false so
    // the peer receives a text message.
    ByteBuffer sendData = ByteBuffer.wrap(msg.toString().getBytes());
    pcClient.dataChannel.send(new DataChannel.Buffer(sendData, false));
  }

  public void sendTextroomText(JSONObject text) {
    try {
      // put replaces any transaction the caller set and changes the caller's object in place.
      text.put("transaction", createTransactionId());
      ByteBuffer textData = ByteBuffer.wrap(text.toString().getBytes());
      pcClient.dataChannel.send(new DataChannel.Buffer(textData, false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /** offer 를 해석하여 Answer 로 돌려주는 역할을 하는 함수이다. */
  @Override
  protected void receiveOffer(String sdp, String type) {
    // Builds a one-entry ICE list with just the STUN server from the store; no TURN server is
    // added.
    ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
    Log.i("USING STUN by textroom: " + MTKDataStore.getInstance().stunUri);
    PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder( MTKDataStore.getInstance().stunUri ).createIceServer();
    iceServers.add(stunServer);

    PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(iceServers);
    conf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
    // The anonymous subclass keeps the base ICE handling and also forwards each local candidate to
    // the server, tagged with the textroom session and this participant's handleId.
    pcClient = new MTKPeerConnectionClient(MTKDataStore.getInstance().pcFactory, conf, masterSession, true, videoType, this, masterPublisher, mountpoints) {
      @Override
      public void onIceCandidate(final IceCandidate iceCandidate) {
        super.onIceCandidate(iceCandidate);
        Log.i("onIceCandidate()");
        MTKTransactionUtil.sendSDP(MTKTextRoomParticipant.this.janus, MTKTextRoomParticipant.this.textRoomSession, MTKTextRoomParticipant.this.handleId, iceCandidate);
      }
    };
    // The stats report is requested but the callback does nothing with it.
    pcClient.peerConnection.getStats(new RTCStatsCollectorCallback() {
      @Override
      public void onStatsDelivered(RTCStatsReport rtcStatsReport) {

      }
    });
    MediaConstraints constraints = new MediaConstraints();
    // Each WebRTC step runs on the shared executor and starts the next only from the previous
    // step's success callback: set remote offer, create answer with empty constraints, set it as
    // local, then send it; reversing any step fails.
    MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
      @Override
      public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.i("onCreateSuccess() : \n" + sessionDescription);
      }

      @Override
      public void onSetSuccess() {
        MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.createAnswer(new SdpObserver() {
          @Override
          public void onCreateSuccess(SessionDescription sessionDescription) {
            MTKVideoChatClient.executor.execute(()-> pcClient.peerConnection.setLocalDescription(new SdpObserver() {
              @Override
              public void onCreateSuccess(SessionDescription sessionDescription) {

              }

              @Override
              public void onSetSuccess() {
                // sessionDescription here is the answer from createAnswer's onCreateSuccess, since
                // this onSetSuccess takes no parameter of its own.
                MTKTransactionUtil.answerToOffer( janus, textRoomSession, sessionDescription.description, handleId );
              }

              @Override
              public void onCreateFailure(final String s) {
                // Every failure is posted to the main looper so the core listener is called on the
                // UI thread, each with SubscriberWebRTCError and a message naming the failed step.
                new Handler( Looper.getMainLooper() ).post(new Runnable() {
                  @Override
                  public void run() {
                    MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating local SDP\n" + s);
                    MTKDataStore.getInstance().client.coreListener.onError(mtkError);
                  }
                });
              }

              @Override
              public void onSetFailure(final String s) {
                Log.e("setLocalDescription onSetFailure : " + s + "\n" + sdp);
                new Handler( Looper.getMainLooper() ).post(new Runnable() {
                  @Override
                  public void run() {
                    MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting local SDP\n" + s);
                    MTKDataStore.getInstance().client.coreListener.onError(mtkError);
                  }
                });
              }
            },sessionDescription));
          }

          @Override
          public void onSetSuccess() {

          }

          @Override
          public void onCreateFailure(final String s) {
            Log.e("createAnswer() onCreateFailure : " + s);
            new Handler( Looper.getMainLooper() ).post(new Runnable() {
              @Override
              public void run() {
                MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating Answer\n" + s);
                MTKDataStore.getInstance().client.coreListener.onError(mtkError);
              }
            });
          }

          @Override
          public void onSetFailure(final String s) {
            new Handler( Looper.getMainLooper() ).post(new Runnable() {
              @Override
              public void run() {
                MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting Answer\n" + s);
                MTKDataStore.getInstance().client.coreListener.onError(mtkError);
              }
            });
          }
        },constraints));
      }

      @Override
      public void onCreateFailure(final String s) {
        new Handler( Looper.getMainLooper() ).post(new Runnable() {
          @Override
          public void run() {
            MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating remote SDP\n" + s);
            MTKDataStore.getInstance().client.coreListener.onError(mtkError);
          }
        });
      }

      @Override
      public void onSetFailure(final String s) {
        // Logs the rejected offer SDP with the reason so the failing description can be inspected.
        Log.e("setRemoteDescription() onSetFailure : " + s + "\n" + sdp);
        new Handler( Looper.getMainLooper() ).post(new Runnable() {
          @Override
          public void run() {
            MTKError mtkError = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting remote SDP\n" + s);
            MTKDataStore.getInstance().client.coreListener.onError(mtkError);
          }
        });
      }
    }, new SessionDescription(SessionDescription.Type.OFFER, sdp)));
  }

  private void processRendererFrameWithRotation() {
    Log.d("current : " + MTKUtil.getOrientation()+ ", subscriber's stream : " );
    // The cast requires the renderer's parent to be a FrameLayout; other layout params would throw
    // ClassCastException.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) renderer.getLayoutParams();
    // Despite the name, the only change is setting both dimensions to WRAP_CONTENT; the
    // orientation is only logged.
    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
    // The params object is changed in place first, but the view only re-lays out once
    // setLayoutParams runs on the main thread.
    new Handler(Looper.getMainLooper()).post(() -> renderer.setLayoutParams(params));
  }

  @Override
  public SurfaceViewRenderer getRenderer() {
    // Resets the layout on every call, so callers get the renderer with wrap-content sizing
    // pending.
    processRendererFrameWithRotation();
    return super.getRenderer();
  }
}
