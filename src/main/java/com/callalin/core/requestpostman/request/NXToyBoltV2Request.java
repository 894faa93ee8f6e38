package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

/**
 * A Bolt request named by its end point: it goes to /sdk/&lt;end point&gt;.nx.
 */
public abstract class NXToyBoltV2Request extends NXToyBoltRequest {
    public NXToyBoltV2Request(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(authRequestCredential, encryptType, decryptType);
        addPathToHttpURL("/sdk/" + getEndPoint() + ".nx");
    }

    protected abstract String getEndPoint();
}
