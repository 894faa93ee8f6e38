/*
 * Carries the count of unseen community threads in result.newRecordNum, and both constructors tag
 * the result as ShowCommunity.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The community's threads that the member has not seen (newRecordNum), tagged ShowCommunity.
 */
public class NXPCommunityAlarmInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPCommunityAlarmInfoResult() {
        // The no-argument form is a success result: code 0 with empty text and detail.
        this(0, "", "");
    }

    public NXPCommunityAlarmInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ShowCommunity.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public int newRecordNum;
    }
}
