package kr.co.callalin.npaccount.sns;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;

/**
 * Kakao, as far as this app has it: the app has no Kakao SDK and offers no Kakao sign-in, so a
 * member's account is connected to Kakao only when it signed in with Kakao, which it cannot here.
 */
public final class NXPKakaoSocialManager {
    private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();

    private NXPKakaoSocialManager() {
    }

    public static NXPKakaoSocialManager getInstance() {
        return instance;
    }

    public void getConnectionStatus(Context context, NXPKakaoConnectionStatusListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        listener.onResult(session != null && session.getType() == NXToyLoginType.LoginTypeKakao.getValue());
    }
}
