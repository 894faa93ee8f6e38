package kr.co.callalin.npaccount.web.listener;

/**
 * Hears an in-game web view's page: its URL (started, finished) or what failed.
 */
public interface GSWebListener {
    void onResult(String result);
}
