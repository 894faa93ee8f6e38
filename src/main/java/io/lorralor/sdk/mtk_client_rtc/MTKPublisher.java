package io.lorralor.sdk.mtk_client_rtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;

import io.lorralor.sdk.mtk_client_rtc.Util.Log;

import java.util.Collections;

import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/** What the client publishes to its room: a captured video track, and the peer connection that sends it. */
public class MTKPublisher extends MTKPerson {
  private static final int FRAME_RATE = 15;
  private static final String STREAM_ID = "MTKStream";

  /** Handles the outcome of a step of the offer/answer exchange: the SDP, or null and the reason. */
  interface SdpResult {
    void onResult(String sdp, String error);
  }

  final String videoType;
  boolean publishAudio = true;
  boolean publishVideo = true;
  private final EglBase eglBase;
  private final VideoCapturer capturer;
  private final SurfaceTextureHelper textureHelper;
  private final VideoTrack videoTrack;
  private VideoSource videoSource;
  private boolean capturing = true;

  private MTKPublisher(String videoType, EglBase eglBase, VideoCapturer capturer, SurfaceTextureHelper textureHelper, VideoTrack videoTrack) {
    this.videoType = videoType;
    this.eglBase = eglBase;
    this.capturer = capturer;
    this.textureHelper = textureHelper;
    this.videoTrack = videoTrack;
  }

  /**
   * Starts capturing the screen with the user's media-projection grant (the consent activity's result
   * data) at the display's size. Needs a client that has connected, whose WebRTC factory it uses.
   */
  public static MTKPublisher makeScreenPublisher(Intent mediaProjectionData, MediaProjection.Callback callback) {
    MTKDataStore store = MTKDataStore.getInstance();
    Context context = store.client.context;
    EglBase eglBase = EglBase.create();
    ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(mediaProjectionData, callback);
    SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create("MTKScreenCapture", eglBase.getEglBaseContext());
    VideoSource source = store.pcFactory.createVideoSource(true);
    capturer.initialize(textureHelper, context, source.getCapturerObserver());
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    capturer.startCapture(metrics.widthPixels, metrics.heightPixels, FRAME_RATE);
    VideoTrack track = store.pcFactory.createVideoTrack("MTKScreen", source);
    MTKPublisher publisher = new MTKPublisher("screen", eglBase, capturer, textureHelper, track);
    publisher.videoSource = source;
    return publisher;
  }

  public void setPublishAudio(boolean publish) {
    publishAudio = publish;
  }

  public void setPublishVideo(boolean publish) {
    publishVideo = publish;
    if (capturing) videoTrack.setEnabled(publish);
  }

  /** Stops the capture and frees it; later calls do nothing. */
  public void stopScreenCapturer() {
    if (!capturing) return;
    capturing = false;
    try {
      capturer.stopCapture();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    capturer.dispose();
    videoTrack.dispose();
    if (videoSource != null) videoSource.dispose();
    textureHelper.dispose();
    eglBase.release();
  }

  void addTracksTo(PeerConnection peerConnection) {
    peerConnection.addTrack(videoTrack, Collections.singletonList(STREAM_ID));
  }

  /** Makes the offer and sets it as the local description; then hands it on. */
  void createOffer(SdpResult result) {
    PeerConnection pc = pcClient.peerConnection;
    MTKVideoChatClient.executor.execute(() -> pc.createOffer(new Step(result) {
      @Override
      public void onCreateSuccess(SessionDescription offer) {
        MTKVideoChatClient.executor.execute(() -> pc.setLocalDescription(new Step(result) {
          @Override
          public void onSetSuccess() {
            result.onResult(offer.description, null);
          }
        }, offer));
      }
    }, new MediaConstraints()));
  }

  /** Sets the media server's answer as the remote description. */
  void receiveAnswer(String sdp, SdpResult result) {
    PeerConnection pc = pcClient.peerConnection;
    MTKVideoChatClient.executor.execute(() -> pc.setRemoteDescription(new Step(result) {
      @Override
      public void onSetSuccess() {
        result.onResult(sdp, null);
      }
    }, new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
  }

  /** Ends publishing: the capture and the peer connection. */
  void close() {
    stopScreenCapturer();
    if (pcClient != null) MTKVideoChatClient.executor.execute(pcClient.peerConnection::close);
  }

  /** A step of the exchange whose failures end it. */
  private static class Step implements SdpObserver {
    private final SdpResult result;

    Step(SdpResult result) {
      this.result = result;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
      Log.e("publisher SDP: " + error);
      result.onResult(null, error);
    }

    @Override
    public void onSetFailure(String error) {
      Log.e("publisher SDP: " + error);
      result.onResult(null, error);
    }
  }
}
