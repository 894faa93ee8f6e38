/*
 * Result object for the IncrBannerClickCount request; all three constructors pass that tag's value
 * to NXToyResult and fill any message or detail the caller leaves out with empty strings.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyIncrBannerClickCountResult extends NXToyResult {
    /**
     * The no-argument form reports code 0 with empty message and detail.
     */
    public NXToyIncrBannerClickCountResult() {
        super(0, "", "", NXToyRequestTag.IncrBannerClickCount.getValue());
    }

    public NXToyIncrBannerClickCountResult(int code, String message) {
        super(code, message, "", NXToyRequestTag.IncrBannerClickCount.getValue());
    }

    public NXToyIncrBannerClickCountResult(int code, String message, String detail) {
        super(code, message, detail, NXToyRequestTag.IncrBannerClickCount.getValue());
    }
}
