/*
 * Builds a GET request that looks up a community by client id and country code, with an optional
 * move id, and parses the response as NXToyGetCommunityResult.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {

    public NXToyGetCommunityRequest(String clientId, String countryCode, long moveId) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/api/v1/community?clientId=" + clientId + "&countryCode=" + countryCode);
        // Zero or negative move ids are left out, and a positive one follows the country code as
        // another query parameter.
        if (moveId > 0) {
            super.addPathToHttpURL("&moveId=" + moveId);
        }
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
