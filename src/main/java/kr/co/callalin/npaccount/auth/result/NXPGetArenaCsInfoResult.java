package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * The member's Arena customer-service details, as the server gives them.
 */
public class NXPGetArenaCsInfoResult extends NXToyResult {
    public Map<String, Object> result;
}
