package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A sign-in's result: errorCode 0 when a member signed in; result.loginResultType tells a plain sign-in (0) from an account linked (1) or changed (2).
 */
public class NXToyLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public int loginResultType;
    }
}
