package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The signed-in member as the server knows it: npsn, npToken, npaCode, login type and account id.
 */
public class ToyUserInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String npsn;
        public String npToken;
        public String npaCode;
        public int memType;
        public String userID;
    }
}
