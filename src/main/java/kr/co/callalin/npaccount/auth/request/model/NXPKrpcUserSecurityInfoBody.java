/*
 * Builds the KRPC form of the user security info map. It can start from a credential constructor
 * (provider code, user ID, password and an optional token) or from a member-serial constructor.
 * getUserSecurityInfoBody adds an optional sub-map only when a member serial or a token is
 * present. It encodes the password as Base64 of an HMAC hex digest for NXCom email IDs and as
 * Base64 of the raw bytes otherwise, then zero-fills the stored password bytes.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

public class NXPKrpcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
    private static final String NXCOM_CRYPTO_KEY = "YOUR_NXCOM_HMAC_KEY";
    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";

    private final String authIdentifier;
    private final String deviceIdentifier;
    private int memType;
    private String userId;
    private String fbBizToken;
    /**
     * Owned byte copy of the password, zero-filled at the end of getUserSecurityInfoBody, so only
     * the first call encodes the real password.
     */
    private final byte[] passwd;

    /**
     * Zero means unset, and it is then omitted from the optional sub-map.
     */
    private long memberSN;

    public NXPKrpcUserSecurityInfoBody(int providerCode, String userID, char[] passwd, String fbBizToken, String authIdentifier, String deviceIdentifier) {
        this.memType = providerCode;
        this.userId = userID;
        // A null user ID is stored as an empty string, so userID is never null in the map.
        if (userId == null) {
            this.userId = "";
        }
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        // A null password becomes an empty byte array, and a non-null one is copied before
        // conversion.
        this.passwd = NXByteUtil.charArrayToBytes(passwd != null ? Arrays.copyOf(passwd, passwd.length) : "".toCharArray());
        this.fbBizToken = fbBizToken;
    }

    /**
     * memType stays 0 and fbBizToken stays null, so the optional sub-map holds only memberSN, and
     * only when memberSN is non-zero.
     */
    public NXPKrpcUserSecurityInfoBody(String authIdentifier, String deviceIdentifier, long memberSN) {
        this.userId = "";
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        this.memberSN = memberSN;
        this.passwd = "".getBytes();
    }

    @Override
    public HashMap<String, Object> getUserSecurityInfoBody() {
        HashMap<String, Object> userSecurityInfoBody = new HashMap<>();
        userSecurityInfoBody.put("memType", this.memType);
        userSecurityInfoBody.put("userID", this.userId);
        userSecurityInfoBody.put("authIdentifier", this.authIdentifier);
        userSecurityInfoBody.put("deviceIdentifier", this.deviceIdentifier);
        userSecurityInfoBody.put("platformType", "krpc");

        // For example, memberSN 0 with a token gives an optional map of just fbBizToken. memberSN
        // 12 with no token gives an optional memberSN of "12". With neither, the optional key is
        // left out.
        if (this.memberSN != 0 || this.fbBizToken != null) {
            HashMap<String, String> subBody = new HashMap<>();
            if (this.memberSN != 0) {
                subBody.put("memberSN", String.valueOf(this.memberSN));
            }

            if (this.fbBizToken != null) {
                subBody.put("fbBizToken", this.fbBizToken);
            }

            userSecurityInfoBody.put("optional", subBody);
        }
        // NXCom 이메일 계정인 경우엔 passwd를 HMAC 처리 후 인코딩
        String encodedPassw = "";
        if (this.memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(this.userId)) {
            try {
                encodedPassw = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, this.passwd));
            } catch (Exception e) {
                // If hashing fails, passwd is still sent, as an empty string.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            encodedPassw = NXStringUtil.base64EncodeStr(this.passwd, android.util.Base64.DEFAULT);
        }

        userSecurityInfoBody.put(PASSWD_BODY_ARGS_FIELD_NAME, encodedPassw);
        Arrays.fill(this.passwd, (byte) 0);

        return userSecurityInfoBody;
    }
}
