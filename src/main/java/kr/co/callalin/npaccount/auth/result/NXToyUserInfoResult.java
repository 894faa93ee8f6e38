package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The signed-in member (getUserInfo): its npToken, npaCode, npsn as text and its account (npsnUserInfo: the login type as memType).
 */
public class NXToyUserInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String npToken;
        public String npaCode;
        public String npsnString;
        public NpsnUserInfo npsnUserInfo = new NpsnUserInfo();
    }

    public class NpsnUserInfo extends NXClassInfo {
        public int memType;
    }
}
