package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A PlayNow code for the game token's member, to enter on another device.
 */
public class NXPIssuePlayNowCodeResponse extends NXToyResult {
    public String code;
}
