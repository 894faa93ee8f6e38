package kr.co.callalin.npaccount.push;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * NPAccount.getPushPolicy's answer: the device's push policies.
 */
public class NXToyPushPolicyResult extends NXToyResult {
    public NXPPushPolicies result = new NXPPushPolicies();
}
