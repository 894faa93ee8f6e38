package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The OTP check passed: the security token that the sign-in then carries (toySecurityToken).
 */
public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String securityToken;
    }
}
