package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Terms agreed by a signed-in member: the member's npToken as the server holds it.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
