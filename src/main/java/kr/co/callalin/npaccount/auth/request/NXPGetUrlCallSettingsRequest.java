/*
 * POSTs a list of placement IDs to getUrlCallSettings under the current session credential with
 * NPSN crypto. It opts into response caching through NXPCachePolicyInterface, with a fixed
 * lifetime and a rule that decides which results are stored.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

public class NXPGetUrlCallSettingsRequest extends NXToyBoltV2Request implements NXPCachePolicyInterface
{

    /**
     * Cache lifetime in seconds: 300 s is five minutes.
     */
    private final static int CACHE_EXPIRES_AFTER_SECONDS = 300;

    protected String getEndPoint()
    {
        return "getUrlCallSettings";
    }

    public NXPGetUrlCallSettingsRequest(List<String> placementIds)
    {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("placementIds", placementIds);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetUrlCallSettingsResult.class);
    }

    @Override
    public boolean shouldSaveCache(NXToyResult result)
    {
        // Only a result whose errorCode is 0 is stored, so error replies never enter the cache.
        return result.errorCode == 0;
    }

    @Override
    public int getCacheExpiryDate()
    {
        return CACHE_EXPIRES_AFTER_SECONDS;
    }
}
