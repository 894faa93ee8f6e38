/*
 * The parsed answer of getPromotion, whose result set NXBannerManager caches by placement id.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A placement's promotion: its page and its meta.
 */
public class NXToyGetPromotionResult extends NXToyResult {
    /**
     * Starts as an empty set rather than null.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String placementId;
        public String url;
        public String meta;
    }
}
