package io.lorralor.sdk.mtk_client_rtc;

import org.webrtc.PeerConnectionFactory;

/** The state that the RTC client's parts share: the connected client, its sessions, publishers and the WebRTC factory. */
public class MTKDataStore {
  private static final MTKDataStore instance = new MTKDataStore();

  public static MTKDataStore getInstance() {
    return instance;
  }

  public MTKVideoChatClient client;
  /** Made once per process, on the first connect. */
  public PeerConnectionFactory pcFactory;
  public MTKVideoChatSession mainSession;
  public MTKVideoChatSession subSession;
  public MTKVideoChatSession textRoomSession;
  public MTKVideoChatSession textRoomSession_SS;
  public MTKPublisher mainPublisher;
  public MTKPublisher screenSharingPublisher;
  public String mountpoints;
  public String mountpoints_SS;
  public String region;
  public String role;
  public String userId;
  public String userName;
  public long textRoomId;
  public String textRoomPin;
  public String stunUri;
}
