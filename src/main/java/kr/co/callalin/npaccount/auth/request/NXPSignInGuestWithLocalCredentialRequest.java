/*
 * Signs in a guest by local credential. It POSTs the game ID, country, playnow UID and device ID
 * to /playnow/signin/local, together with an HMAC-SHA256 of the local credential encoded in
 * Base64, and parses the reply as NXPSignInGuestWithLocalCredentialResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;
import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPSignInGuestWithLocalCredentialRequest extends NXToyIMSRequest {

    public NXPSignInGuestWithLocalCredentialRequest(final String gid, final String country, final String deviceId,final String playnowUid, final String credential)
    {
        super.addPathToHttpURL("/playnow/signin/local");

        Map<String, Object> body = new ArrayMap<>();
        body.put("client_platform", "android");
        body.put("gid", gid);
        body.put("country", country);
        body.put("playnow_uid", playnowUid);
        body.put("device_id", deviceId);

        // The hash stays an empty string when the credential is null or empty, or when hashing
        // throws. In each of those cases local_credential_hash is still sent, with an empty value.
        String localCredentialHash = "";
        if(NXStringUtil.isNotEmpty(credential)) {
            try {
                // NO_WRAP keeps the Base64 text on one line with no trailing newline, so the body
                // value has no embedded line breaks.
                localCredentialHash = Base64.encodeToString(NXCrypto.encodeHmacSha256("PLAYNOW_SECRET", credential), Base64.NO_WRAP);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        body.put("local_credential_hash", localCredentialHash);

        super.setMessageBody(body);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInGuestWithLocalCredentialResponse.class);
    }
}
