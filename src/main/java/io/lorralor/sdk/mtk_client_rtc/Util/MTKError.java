package io.lorralor.sdk.mtk_client_rtc.Util;

/** An error of the RTC client, reported to MTKVideoChatClient's core listener. */
public class MTKError {
  public enum ErrorCode {
    /** The media server's socket failed or closed. */
    ConnectionError(1001),
    /** The media server refused a request. */
    SignalingError(1002),
    /** The publisher's peer connection failed. */
    PublisherWebRTCError(1003),
    /** A subscriber's peer connection failed. */
    SubscriberWebRTCError(1004);

    private final int errorCode;

    ErrorCode(int errorCode) {
      this.errorCode = errorCode;
    }

    public int getErrorCode() {
      return errorCode;
    }
  }

  private final int code;
  private final String message;

  public MTKError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
