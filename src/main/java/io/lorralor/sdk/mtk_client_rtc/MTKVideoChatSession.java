package io.lorralor.sdk.mtk_client_rtc;

/** A session on the media server, named by the id that the server gave it. */
public class MTKVideoChatSession {
  public final long sessionId;

  public MTKVideoChatSession(long sessionId) {
    this.sessionId = sessionId;
  }
}
