/*
 * Builds the POST that NXBannerManager.showBanners sends, with the session's auth credential and
 * the NPSN crypto type for both crypto arguments; its answer is read as NXToyGetBannersResult. The
 * group decides both the path and the body.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyGetBannersResult;

/**
 * The banners of a group (getBanners), or the ending banners (getEndingBanners, group null).
 */
public class NXToyGetBannersRequest extends NXToyBoltRequest {
    public NXToyGetBannersRequest(Integer group) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(group == null ? "/sdk/getEndingBanners.nx" : "/sdk/getBanners.nx");
        Map<String, Object> body = new HashMap<>();
        // Group 2 sends {"group": 2} to getBanners.nx, while null sends an empty body to
        // getEndingBanners.nx.
        if (group != null) {
            body.put("group", group);
        }
        super.setMessageBody(body);
        super.setResultClass(NXToyGetBannersResult.class);
    }
}
