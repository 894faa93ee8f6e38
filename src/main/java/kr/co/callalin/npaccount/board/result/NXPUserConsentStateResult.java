package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The member's answer to a consent popup (NXPUserConsentAgreementStatus's value) and when the
 * server took it.
 */
public class NXPUserConsentStateResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPUserConsentStateResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {
        public int agreementStatus;
        public String agreedAt;
    }
}
