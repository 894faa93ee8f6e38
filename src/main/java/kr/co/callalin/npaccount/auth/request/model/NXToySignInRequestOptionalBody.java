/*
 * Gathers optional sign-in fields, either from a provider authentication info object or from an
 * email alone, and turns them into the map that NXToySignInRequest nests under optional. The
 * provider constructor copies subtype-specific fields for KRPC and Arena 2FA infos. It then takes
 * device details from the preferences singleton and the common token, email and encrypted-serial
 * fields. getSignInRequestOptionalBody writes all twelve keys on every call, with null for any
 * String field that was never set.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPArena2FAAuthenticationInfo;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

public class NXToySignInRequestOptionalBody {
    private String platformType;
    private String fbBizToken;
    private String emailId;
    private String encryptedMemberSN;
    /**
     * Defaults to 0, so memberSN appears as 0 rather than null when no KRPC info set it.
     */
    private Long memberSN = 0L;
    private String platformUserId;
    private int securityState = 0;
    private String securityToken;
    private String deviceModelName;
    private String deviceName;
    private String carrierName;
    private String refreshToken;

    /**
     * The argument must be non-null, because the getters after the type checks are called on it
     * unconditionally.
     */
    public NXToySignInRequestOptionalBody(NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
        if (nxpProviderAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo) {
            NXPKrpcProviderAuthenticationInfo nxpKrpcProviderAuthenticationInfo = (NXPKrpcProviderAuthenticationInfo) nxpProviderAuthenticationInfo;
            this.memberSN = nxpKrpcProviderAuthenticationInfo.getMemberSNForAutoSignIn();
            this.securityToken = nxpKrpcProviderAuthenticationInfo.getSecurityToken();
            this.platformType = nxpKrpcProviderAuthenticationInfo.getPlatformType();
        }

        // The two type checks run independently, so if an object matched both, the Arena values
        // for securityToken and platformType would win because they are assigned second.
        if (nxpProviderAuthenticationInfo instanceof NXPArena2FAAuthenticationInfo) {
            NXPArena2FAAuthenticationInfo arena2FAAuthenticationInfo = (NXPArena2FAAuthenticationInfo) nxpProviderAuthenticationInfo;
            this.platformUserId = arena2FAAuthenticationInfo.getPlatformUserId();
            this.securityToken = arena2FAAuthenticationInfo.getSecurityToken();
            this.platformType = arena2FAAuthenticationInfo.getPlatformType();
            this.securityState = arena2FAAuthenticationInfo.getSecurityState();
        }

        this.deviceModelName = NXToyCommonPreferenceController.getInstance().getDeviceModel();
        // This constructor always sends the device name as an empty string.
        this.deviceName = "";
        this.carrierName = NXToyCommonPreferenceController.getInstance().getCarrierName();
        this.refreshToken = nxpProviderAuthenticationInfo.getRefreshToken();

        // Only a well-formed email is kept, so an invalid one leaves emailId null.
        String email = nxpProviderAuthenticationInfo.getEmail();
        if (NXStringUtil.isValidEmail(email)) {
            this.emailId = email;
        }

        String fbBizToken = nxpProviderAuthenticationInfo.getFbBizToken();
        if (NXStringUtil.isNotNull(fbBizToken)) {
            this.fbBizToken = fbBizToken;
        }

        String encryptedMemberSN = nxpProviderAuthenticationInfo.getEncryptedMemberSN();
        if (NXStringUtil.isNotNull(encryptedMemberSN)) {
            this.encryptedMemberSN = encryptedMemberSN;
        }
    }

    /**
     * In the email-only form, the device, carrier, token and platform fields stay null in the
     * output map, while memberSN and securityState stay 0.
     */
    public NXToySignInRequestOptionalBody(String emailId) {
        if (NXStringUtil.isValidEmail(emailId)) {
            this.emailId = emailId;
        }
    }

    /**
     * Some keys differ from the field names: emailId goes out as email, deviceModelName as device,
     * deviceName as name and securityToken as toySecurityToken.
     */
    public Map<String, Object> getSignInRequestOptionalBody() {
        HashMap<String, Object> signInOptionalBody = new HashMap<String, Object>();
        signInOptionalBody.put("email", this.emailId);
        signInOptionalBody.put("device", this.deviceModelName);
        signInOptionalBody.put("name", this.deviceName);
        signInOptionalBody.put("carrierName", this.carrierName);
        signInOptionalBody.put("fbBizToken", this.fbBizToken);
        signInOptionalBody.put("refreshToken", this.refreshToken);
        signInOptionalBody.put("encryptedMemberSN", this.encryptedMemberSN);
        signInOptionalBody.put("memberSN", this.memberSN);
        signInOptionalBody.put("platformUserId", this.platformUserId);
        signInOptionalBody.put("platformType", this.platformType);
        signInOptionalBody.put("securityState", this.securityState);
        signInOptionalBody.put("toySecurityToken", this.securityToken);
        return signInOptionalBody;
    }
}
