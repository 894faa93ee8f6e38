package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.google.gson.JsonObject;

/**
 * The service's common fields as the server answers them on entering (NXToyEnterToyRequest), among
 * them the memberships it offers (useMemberships).
 */
public class NXToyEnterToyResult extends NXToyResult {
    public JsonObject result = new JsonObject();
}
