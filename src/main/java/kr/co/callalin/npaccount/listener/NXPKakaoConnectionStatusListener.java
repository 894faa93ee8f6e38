package kr.co.callalin.npaccount.listener;

/**
 * Hears whether the member's account is connected to Kakao.
 */
public interface NXPKakaoConnectionStatusListener {
    void onResult(boolean isConnected);
}
