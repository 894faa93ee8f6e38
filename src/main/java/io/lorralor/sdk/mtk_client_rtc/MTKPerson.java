package io.lorralor.sdk.mtk_client_rtc;

import org.webrtc.SurfaceViewRenderer;

/** One party in a room: its handle on the media server and its peer connection. */
public class MTKPerson {
  protected MTKPeerConnectionClient pcClient;
  protected long handleId;
  protected SurfaceViewRenderer renderer;

  /** An offer that the media server sends for this handle; the parties that receive media answer it. */
  protected void receiveOffer(String sdp, String type) {
  }

  public SurfaceViewRenderer getRenderer() {
    return renderer;
  }
}
