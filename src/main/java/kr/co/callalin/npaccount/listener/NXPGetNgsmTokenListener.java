package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

/** Hears the anti-cheat token of the signed-in member, or why there is none. */
public interface NXPGetNgsmTokenListener {
    void onResult(NXPGetNgsmTokenResult result);
}
