/*
 * POSTs the caller's map unchanged as the body to the getArenaCsInfo endpoint. The request is
 * signed with the current session's auth credential, uses NPSN crypto in both directions and
 * parses the reply as NXPGetArenaCsInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult;

/**
 * 넥슨 아레나 CS 정보를 조회하기 위한 요청 객체
 */
public class NXPGetArenaCsInfoRequest extends NXToyBoltV2Request
{
    /**
     * Supplies the endpoint name the base request uses; no URL path is added in this class.
     */
    protected String getEndPoint()
    {
        return "getArenaCsInfo";
    }

    public NXPGetArenaCsInfoRequest(Map<String, Object> messageBody)
    {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPGetArenaCsInfoResult.class);
    }
}
