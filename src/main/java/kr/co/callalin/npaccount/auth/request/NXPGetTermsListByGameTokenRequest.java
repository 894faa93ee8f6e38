/*
 * Requests the terms list for the holder of a game token. The credential's NP token goes in the
 * x-insign-game-token header, and the body carries the device OS and UUID read from common
 * preferences. Because the header is copied from the credential, updateWith copies it again after
 * the base class applies a new memToken, which keeps the header and the credential in step.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult;

/**
 * 전달받은 게임 토큰으로 조회한 약관 리스트를 반환하는 요청 객체
 */
public class NXPGetTermsListByGameTokenRequest extends NXToyGWBoltRequest
{
    public NXPGetTermsListByGameTokenRequest(NXPAuthRequestCredential requestCredential)
    {
        super.addPathToHttpURL("/sdk/termsByGameToken.nx");
        // The credential must be set before getNpToken is read on the next lines; the header value
        // comes from it, not from a parameter.
        super.setAuthRequestCredential(requestCredential);
        Map<String, String> headerMessage = new HashMap<>();
        headerMessage.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(headerMessage);

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("os", NXToyCommonPreferenceController.getInstance().getOs());
        messageBody.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());
        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPTermsListByGameTokenResult.class);
    }

    @Override
    public void updateWith(String memToken)
    {
        // The base update runs first so that getAuthRequestCredential below returns the refreshed
        // token.
        super.updateWith(memToken);

        Map<String, String> headerMessage = new HashMap<>();
        headerMessage.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        super.putMessageHeader(headerMessage);
    }
}
