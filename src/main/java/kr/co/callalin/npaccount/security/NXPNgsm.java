/*
 * Bridges the security interface to the Ngsm library. Lifecycle calls go straight to the Ngsm
 * singleton, and initialize and run forward each asynchronous Ngsm response to a callback taking
 * success flag, response code and message. getNgsmToken needs a logged-in session and reads the
 * token reflectively using the session's NPA code and user ID. It maps three sentinel return
 * strings to error codes with localized text. Any exception in that path is reported as feature
 * not supported.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.ngsm.Ngsm;
import com.callalin.npaccount.R;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

@ExcludeFromDocs
public class NXPNgsm implements NPNexonGameSecurity {
    /**
     * Sentinel strings GetNgsmToken returns instead of a token; each maps to its own error code
     * below.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    private final String ERROR_NGSM_TOKEN_NOT_EXIST= "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    // Fails with ClassNotFoundException when the NGSM library is not bundled
    public NXPNgsm() throws ClassNotFoundException {
        // Passing false loads the class without running its static initializer, so this only
        // checks presence.
        Class.forName("com.callalin.ngsm.Ngsm", false, getClass().getClassLoader());
    }

    /**
     * Does nothing; the listener is neither stored nor called.
     */
    @Override
    public void setNgsDetect(NPNgsListener listener) {
    }

    @Override
    public void onResume() {
        Ngsm.getInst().ngsmResume();
    }

    @Override
    public void onPause() {
        Ngsm.getInst().ngsmPause();
    }

    @Override
    public void initialize(Activity activity, int gameId, Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {

        ToyLog.it(NXToyIntegrationTestCode.UseNGSM, "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion());

        // The listener receives isSuccess, the numeric response and the message, in that order,
        // once Ngsm completes.
        Ngsm.getInst().ngsmInit(activity, gameId, response -> {
            ToyLog.d("ngsmInit completed. response:" + response.getResponse() + ", message:" + response.getMessage());
            listener.invoke(response.isSuccess(), response.getResponse(), response.getMessage());
        });
    }

    @Override
    public void run(String npaCode, String nexonSN, Function3<? super Boolean, ? super Integer, ? super String, Unit> listener) {

        // Same forwarding as initialize; npaCode and nexonSN pass through unchanged.
        Ngsm.getInst().ngsmRun(npaCode, nexonSN, response -> {
            ToyLog.d("ngsmRun completed. response:" + response.getResponse() + ", message:" + response.getMessage());
            listener.invoke(response.isSuccess(), response.getResponse(), response.getMessage());
        });
    }

    @Override
    public void getNgsmToken(Context context, NXPGetNgsmTokenListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
        String ngsmToken = "";

        try{
            NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
            // A not-logged-in session stops here with an auth error, before any Ngsm lookup.
            if (nxToySession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                listener.onResult(result);
                return;
            }

            // A library lacking a public GetNgsmToken(String, String) throws here, and the catch
            // turns that into NGSM_FEATURE_NOT_SUPPORTED.
            Class<?> ngsmClass = Class.forName("com.callalin.ngsm.Ngsm");
            Method methodGetToken = ngsmClass.getMethod("GetNgsmToken", new Class[] {String.class, String.class});

            String npaCode = nxToySession.getNpaCode();
            String mainAccountId = nxToySession.getUserId();

            // An exception thrown inside GetNgsmToken arrives wrapped in
            // InvocationTargetException. A non-String return fails the cast; both land in the
            // catch.
            ngsmToken = (String)methodGetToken.invoke(Ngsm.getInst(), npaCode, NXStringUtil.getOrEmpty(mainAccountId));

            // Calling equals on the constant tolerates a null return; null matches no sentinel and
            // is stored as the token.
            if (ERROR_NGSM_TOKEN_INVALID_USER.equals(ngsmToken)) {
                result.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_invalid_user);
            } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(ngsmToken)) {
                result.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_token_not_exist);
            } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(ngsmToken)) {
                result.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_token_verify_not_completed);
            } else {
                // Any other string is the success case; errorCode is left as the result's
                // constructor set it.
                result.result.ngsmToken = ngsmToken;
            }
        } catch (Exception e) {
            ToyLog.dd("getNgsmToken exception : " + e.toString());
            // Every failure in the try, from a missing class to a failed invocation, maps to this
            // one code.
            result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            result.errorDetail = localeManager.getString(R.string.ngsm_feature_not_supported);
        }

        // Reached after sentinel mapping, success, or the catch; only the not-logged-in path
        // returns earlier.
        listener.onResult(result);
    }
}
