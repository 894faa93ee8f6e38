package kr.co.callalin.npaccount.security.ngsm.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/** The signed-in member's anti-cheat token (result.ngsmToken) when errorCode is 0. */
public class NXPGetNgsmTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String ngsmToken;
    }
}
