package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;

/**
 * The game's anti-cheat, as the platform SDK drives it: started for the game (initialize), run for
 * the signed-in member (npaCode and the member's id), and asked for that member's token. The
 * listeners of initialize and run get (success, response code, message).
 */
public interface NPNexonGameSecurity {
    void setNgsDetect(NPNgsListener listener);

    void onResume();

    void onPause();

    void initialize(Activity activity, int gameId, Function3<? super Boolean, ? super Integer, ? super String, Unit> listener);

    void run(String npaCode, String nexonSN, Function3<? super Boolean, ? super Integer, ? super String, Unit> listener);

    void getNgsmToken(Context context, NXPGetNgsmTokenListener listener);
}
