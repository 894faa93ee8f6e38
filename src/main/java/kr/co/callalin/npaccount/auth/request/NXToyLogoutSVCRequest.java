/*
 * Builds the POST request for the logout service call and uses NPSN crypto for both the request
 * and the response. When the local credential is non-empty, only its HMAC-SHA256 digest is sent,
 * Base64-encoded without line wraps, under localCredentialHash. Otherwise the body is an empty
 * map. The reply is parsed into NXToyLogoutSVCResult.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLogoutSVCResult;

public class NXToyLogoutSVCRequest extends NXToyBoltRequest {

    /**
     * Takes the auth credential from the session manager singleton at construction time.
     */
    public NXToyLogoutSVCRequest(String localCredential) {
        this(NXToySessionManager.getInstance().getAuthRequestCredential(), localCredential);
    }

    public NXToyLogoutSVCRequest(NXPAuthRequestCredential credential, String localCredential) {
        super(credential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/logoutSVC.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        // A null or empty local credential leaves the localCredentialHash key out of the body
        // entirely.
        if (NXStringUtil.isNotEmpty(localCredential)) {
            try {
                String localCredentialHash = Base64.encodeToString(NXCrypto.encodeHmacSha256("YOUR_LOCAL_CREDENTIAL_HMAC_KEY", localCredential), Base64.NO_WRAP);
                messageBody.put("localCredentialHash", localCredentialHash);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
                // If hashing throws, the key is still sent with an empty value, so the server gets
                // the field but no digest.
                messageBody.put("localCredentialHash", "");
            }
        }
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyLogoutSVCResult.class);
    }
}
