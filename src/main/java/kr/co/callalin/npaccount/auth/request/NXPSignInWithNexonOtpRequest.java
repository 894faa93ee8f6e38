/*
 * Builds the sign-in request that follows a successful OTP check, using COMMON crypto and parsing
 * the reply as ToyLoginResult. The body is filled from the provider authentication info: the user
 * ID for main provider types only, an autoLogin flag, device identifiers, member type, terms API
 * version, an encoded password and the caller's optional fields. providerAuthenticationInfo and
 * optionalReqBody must be non-null, since both are dereferenced without checks.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * 넥슨 OTP 검증 결과를 기반으로 로그인을 진행하기 위한 요청 객체
 */
public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest
{

    /**
     * HMAC key used only on the LoginTypeNXCom password path below, where the id is a valid email.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    public NXPSignInWithNexonOtpRequest(NXPAuthRequestCredential requestCredential, String uuid, String provisioningId, NXPProviderAuthenticationInfo providerAuthenticationInfo, NXToySignInRequestOptionalBody optionalReqBody)
    {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        this.setResultClass(ToyLoginResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();

        String id = providerAuthenticationInfo.getId();
        int loginType = providerAuthenticationInfo.getLoginType();

        // userID is added only for main provider types; a null id becomes an empty string so the
        // key is still present.
        if (NXToyLoginType.isMainProviderType(loginType)) {
            String userID = "";
            if (id != null) {
                userID = id;
            }
            messageBody.put("userID", userID);
        }

        boolean autoLogin =
                providerAuthenticationInfo instanceof NXPArenaProviderAuthenticationInfo ||
                providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo;

        messageBody.put("autoLogin", autoLogin && providerAuthenticationInfo.getId() == null);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", provisioningId);
        messageBody.put("memType", loginType);
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        char[] password = providerAuthenticationInfo.getPasswordChars();
        // A null password is treated as empty, so the passwd field is always present in the body.
        if (password == null) {
            password = "".toCharArray();
        }
        char[] copiedPasswordArr = Arrays.copyOf(password, password.length);
        byte[] passwordByteArr = NXByteUtil.charArrayToBytes(copiedPasswordArr);

        String passwdStr = "";
        // For LoginTypeNXCom with a valid email id, the password bytes are HMAC-SHA256 hashed to a
        // hex string, and that hex string is Base64-encoded. Every other case Base64-encodes the
        // raw bytes with flag 0. If the HMAC throws, the error is logged and passwd is sent as an
        // empty string.
        if(loginType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(id)) {
            try {
                passwdStr = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwordByteArr));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            passwdStr = NXStringUtil.base64EncodeStr(passwordByteArr, 0);
        }
        messageBody.put("passwd", passwdStr);
        // The caller's optional map is nested whole under the optional key.
        messageBody.put("optional", optionalReqBody.getSignInRequestOptionalBody());

        // clear sensitive arrays from memory
        Arrays.fill(passwordByteArr, (byte) 0);

        // The zeroing above runs after passwdStr is computed, so the body keeps the encoded value
        // while the raw password bytes are wiped.
        super.setMessageBody(messageBody);
    }
}
