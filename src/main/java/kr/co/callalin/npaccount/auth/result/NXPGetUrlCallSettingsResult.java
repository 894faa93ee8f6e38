package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * How each asked placement opens its URL, by placement ID (placements without settings are left
 * out).
 */
public class NXPGetUrlCallSettingsResult extends NXToyResult {
    public Map<String, Map<String, Object>> result;
}
