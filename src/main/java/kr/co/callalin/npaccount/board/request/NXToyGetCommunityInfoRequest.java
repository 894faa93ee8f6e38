/*
 * Builds a GET request for one community's info and has its response parsed as
 * NXToyGetCommunityResult. The path is chosen as board or thread by community type and carries the
 * alias, followed by the country code and an optional move id as query parameters.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {

    public static final String COMMUNITY_API_PATH = "/api/v1/";

    public NXToyGetCommunityInfoRequest(String communityType, String alias, String countryCode, long moveId) {
        super.setMethod(NXToyRequestMethod.GET);

        StringBuilder communityRequestPath = new StringBuilder();
        communityRequestPath.append(COMMUNITY_API_PATH);
        // Only the exact string board selects the board path, and any other value, including
        // another letter case, selects thread. A null communityType throws NullPointerException
        // here.
        communityRequestPath.append(communityType.equals("board") ? "board/" : "thread/");
        communityRequestPath.append(alias);
        communityRequestPath.append("/communityInfo");
        communityRequestPath.append("?countryCode=").append(countryCode);
        super.addPathToHttpURL(communityRequestPath.toString());

        // The move id is added only when it is positive, as a second query parameter starting with
        // an ampersand after the country code. For example, alias abc, country KR and moveId 7
        // yield the pieces /api/v1/board/abc/communityInfo?countryCode=KR and &moveId=7.
        if (moveId > 0) {
            super.addPathToHttpURL("&moveId=" + moveId);
        }

        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
