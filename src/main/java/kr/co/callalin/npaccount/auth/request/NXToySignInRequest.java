/*
 * Builds the encrypted sign-in POST and chooses how the password travels from the member type and
 * the shape of the user ID. The private constructor fills the shared bodyArguments map with
 * identity fields, the terms API version from preferences and the optional sub-body. The public
 * constructor then adds the password. Non-NXCom types send it as plain text and NXCom email IDs
 * send an HMAC hex digest, both through the base setter. Other NXCom IDs go through the overriding
 * setMessageBody, which splices the escaped password bytes into the serialized JSON in place of a
 * placeholder and encrypts the result.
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
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest {
    private static final String NXCOM_CRYPTO_KEY = "YOUR_NXCOM_HMAC_KEY";
    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    /**
     * Placeholder written into the JSON, so the real password bytes can be substituted later
     * without being turned into a String.
     */
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    private HashMap<String, Object> bodyArguments = new HashMap<String, Object>();

    /**
     * Escaped password bytes, set only on the non-email NXCom path before the overriding
     * setMessageBody runs, and null on the other paths.
     */
    private byte[] passwd;

    /**
     * Shared setup for every path: bodyArguments is already initialized when this body runs, and
     * the result class is fixed here.
     */
    private NXToySignInRequest(NXPAuthRequestCredential credential, String userID, String uuid, String uuid2,
                               int memType, NXToySignInRequestOptionalBody nxToySignInRequestBody) {
        super(credential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        bodyArguments.put("userID", userID);
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        bodyArguments.put("uuid", uuid);
        bodyArguments.put("uuid2", uuid2);
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", controller.getTermsApiVer());
        bodyArguments.put("optional", nxToySignInRequestBody.getSignInRequestOptionalBody());
        super.setResultClass(ToyLoginResult.class);
    }

    public NXToySignInRequest(NXPAuthRequestCredential credential, String userID, char[] passwd,
                              String uuid, String uuid2, int memType,
                              NXToySignInRequestOptionalBody nxToySignInRequestBody) {
        this(credential, userID, uuid, uuid2, memType, nxToySignInRequestBody);

        // Non-NXCom members send the password as a plain String, and calling super.setMessageBody
        // directly skips the override below.
        if (memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, new String(passwd));
            super.setMessageBody(bodyArguments);
        } else {
            if (NXStringUtil.isValidEmail(userID)) {
                //새로운 계정은 이메일주소 형태 (nxcom)
                try {
                    // The digest is taken over a fresh copy of the char array, converted to bytes.
                    String newPasswd = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length)));
                    bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, newPasswd);
                } catch (Exception e) {
                    // On failure the passwd key is left out of the body, and the request is still
                    // built and sent through the base setter.
                    ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
                }
                super.setMessageBody(bodyArguments);
            } else {
                // The body holds only the placeholder, while the escaped bytes are kept aside. The
                // unqualified setMessageBody call below dispatches to the override, which swaps
                // them in.
                this.passwd = NXByteUtil.charArrayToBytes(NXCharUtil.escape(passwd));
                bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);

                setMessageBody(bodyArguments);
            }
        }

    }

    /**
     * Serializes the map to JSON bytes, replaces the placeholder bytes with passwd, encrypts the
     * result with this request's encrypt type and crypto key, and passes it to the base setter.
     */
    @Override
    protected void setMessageBody(Map<String, Object> body) {
        byte[] replaceTarget = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] json = NXJsonUtil.toJsonString(body).getBytes();

        // before
        // json = {..."passwd":"PASSWORD",...}
        // after
        // json = {..."passwd":"passwd",...}
        byte[] replacedJson = NXByteUtil.replace(json, replaceTarget, passwd);


        super.setMessageBody(new NXCrypto().encrypt(replacedJson, getEncryptType(), getCryptoKey()));

        // Zero-fills all three working arrays after encryption, so the plaintext JSON and password
        // bytes do not linger in these buffers.
        Arrays.fill(replaceTarget, (byte) 0);
        Arrays.fill(json, (byte) 0);
        Arrays.fill(replacedJson, (byte) 0);
    }
}
