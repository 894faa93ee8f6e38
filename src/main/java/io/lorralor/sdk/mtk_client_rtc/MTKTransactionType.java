package io.lorralor.sdk.mtk_client_rtc;

/** The "janus" request types of the media server's signalling; the name is the value sent. */
public enum MTKTransactionType {
  create, attach, message, trickle, keepalive, detach, destroy
}
