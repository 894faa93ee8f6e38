package kr.co.callalin.npaccount.listener;

/** What the anti-cheat's detection is handed (NPNexonGameSecurity.setNgsDetect); nothing detects here. */
public interface NPNgsListener {
}
