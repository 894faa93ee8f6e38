package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;

/**
 * 넥슨 OTP 인증 토큰으로 계정 보안 정보를 검증하기 위한 요청 객체
 */
public class NXPValidateSecurityInfoWithNexonOtpRequest extends NXToyBoltRequest
{
    /**
     * @param memberSN 회원 SN (long 타입)
     * @param authIdentifier 인증 식별자
     * @param completeAuthToken 완료된 넥슨 OTP 인증 토큰
     */
    public NXPValidateSecurityInfoWithNexonOtpRequest(long memberSN, String authIdentifier, String completeAuthToken)
    {
        // Both constructors call the same endpoint and differ only in how the member is
        // identified. This one sends memberSN and authIdentifier.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberSN", memberSN);
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("completeToken", completeAuthToken);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }

    /**
     * @param platformUserId 회원 platformUserId (string 타입)
     * @param deviceIdentifier 기기 식별자
     * @param completeAuthToken 완료된 넥슨 OTP 인증 토큰
     */
    public NXPValidateSecurityInfoWithNexonOtpRequest(final String platformUserId, final String deviceIdentifier, final String completeAuthToken)
    {
        // Identifies the member by platformUserId and deviceIdentifier instead. The OTP token is
        // sent under the same "completeToken" key in both constructors.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("platformUserId", platformUserId);
        messageBody.put("deviceIdentifier", deviceIdentifier);
        messageBody.put("completeToken", completeAuthToken);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }
}
