/*
 * Builds an IMS POST to /playnow/code. The iasGameToken goes in the x-ias-game-token header, and
 * the body carries the game ID, country and device ID, with the reply parsed as
 * NXPIssuePlayNowCodeResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPIssuePlayNowCodeResponse;

public class NXPIssuePlayNowCodeRequest extends NXToyIMSRequest {

    public NXPIssuePlayNowCodeRequest(final String gid, final String country, final String deviceId, final String iasGameToken) {
        super.addPathToHttpURL("/playnow/code");

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("x-ias-game-token", iasGameToken);
        super.putMessageHeader(headerMap);

        Map<String, Object> body = new ArrayMap<>();
        // client_platform is fixed to "android"; the other values are passed through as given,
        // without null checks.
        body.put("client_platform", "android");
        body.put("gid", gid);
        body.put("country", country);
        body.put("device_id", deviceId);

        super.setMessageBody(body);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPIssuePlayNowCodeResponse.class);
    }
}
