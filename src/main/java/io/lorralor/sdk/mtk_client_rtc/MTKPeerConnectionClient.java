/*
 * Wraps one WebRTC PeerConnection and serves as its observer. It creates the connection from the
 * given factory and adds the publisher's track when sending. It also keeps the data channel the
 * remote side opens and reports a failed ICE connection to the connected client's listener. The
 * remaining observer callbacks do nothing here.
 */
package io.lorralor.sdk.mtk_client_rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * One peer connection of a person in a room. A publisher's connection sends the publisher's tracks;
 * a subscriber's connection (isSubscriber) takes what the media server offers, a text room's data
 * channel among it. Local ICE candidates are trickled by the subclass that knows the handle.
 */
public class MTKPeerConnectionClient implements PeerConnection.Observer {
  public final PeerConnection peerConnection;
  public DataChannel dataChannel;
  protected final MTKVideoChatSession session;
  protected final boolean isSubscriber;
  protected final String videoType;
  protected final MTKPerson person;
  protected final MTKPublisher publisher;
  protected final String mountpoints;

  public MTKPeerConnectionClient(PeerConnectionFactory pcFactory, PeerConnection.RTCConfiguration conf, MTKVideoChatSession session,
                                 boolean isSubscriber, String videoType, MTKPerson person, MTKPublisher publisher, String mountpoints) {
    this.session = session;
    this.isSubscriber = isSubscriber;
    this.videoType = videoType;
    this.person = person;
    this.publisher = publisher;
    this.mountpoints = mountpoints;
    // this is handed to WebRTC as the observer here, and callbacks may read the fields, so every
    // field is assigned before this call.
    this.peerConnection = pcFactory.createPeerConnection(conf, this);
    // Only a sending connection with a publisher gets local tracks; a subscriber or a null
    // publisher adds none.
    if (!isSubscriber && publisher != null) publisher.addTracksTo(peerConnection);
  }

  @Override
  public void onIceCandidate(IceCandidate iceCandidate) {
    Log.d("local candidate of " + videoType + ": " + iceCandidate.sdp);
  }

  @Override
  public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
    Log.d("ICE " + videoType + ": " + state);
    // Only FAILED is reported; every other state is only logged.
    if (state != PeerConnection.IceConnectionState.FAILED) return;
    // The code tells the listener which side failed, subscriber or publisher.
    MTKError.ErrorCode code = isSubscriber ? MTKError.ErrorCode.SubscriberWebRTCError : MTKError.ErrorCode.PublisherWebRTCError;
    // WebRTC calls observers on its own threads, so the report is posted to the main looper. The
    // client is read when the post runs, so a client cleared by then gets no report.
    new Handler(Looper.getMainLooper()).post(() -> {
      MTKVideoChatClient client = MTKDataStore.getInstance().client;
      if (client != null && client.coreListener != null) client.coreListener.onError(new MTKError(code.getErrorCode(), "ICE connection failed"));
    });
  }

  @Override
  public void onDataChannel(DataChannel dataChannel) {
    // Keeps the latest channel the remote side opened; a later one replaces it.
    this.dataChannel = dataChannel;
  }

  @Override
  public void onSignalingChange(PeerConnection.SignalingState signalingState) {
  }

  @Override
  public void onIceConnectionReceivingChange(boolean receiving) {
  }

  @Override
  public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
  }

  @Override
  public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
  }

  @Override
  public void onAddStream(MediaStream mediaStream) {
  }

  @Override
  public void onRemoveStream(MediaStream mediaStream) {
  }

  @Override
  public void onRenegotiationNeeded() {
  }
}
