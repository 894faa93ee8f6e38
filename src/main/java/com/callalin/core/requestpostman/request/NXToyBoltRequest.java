package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.extensions.ByteArrayExtensionsKt;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the Bolt server for a member (its credential): the body is JSON encrypted with the
 * encrypt type keyed by the member's npsn, and the answer comes back encrypted with the decrypt
 * type. The headers name the member (npsn), the service and the device; npparams holds the
 * device's details and the member's npToken, encrypted the same way, in hex.
 */
public class NXToyBoltRequest extends NXToyRequest {
    private final NXToyCryptoType encryptType;
    private final NXToyCryptoType decryptType;
    private NXPAuthRequestCredential authRequestCredential;

    public NXToyBoltRequest(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        super(ServerType.Bolt);
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;

        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("npsn", String.valueOf(getCryptoKey()));
        headers.put("x-toy-service-id", NXPApplicationConfigManager.getInstance().getServiceId());
        headers.put("acceptLanguage", preference.getLocale());
        headers.put("acceptCountry", preference.getCountry());
        headers.put("uuid", preference.getUUID());
        headers.put("uuid2", preference.getUUID2());
        headers.put("charset", "utf-8");
        putMessageHeader(headers);
        putNpParams();
    }

    public NXToyCryptoType getEncryptType() {
        return encryptType;
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    /**
     * The member's npsn (0 for nobody).
     */
    public long getCryptoKey() {
        return authRequestCredential.getNpsn();
    }

    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    /**
     * A new npToken for the member, for the retry after a token refresh.
     */
    public void updateNpToken(String npToken) {
        authRequestCredential = new NXPAuthRequestCredential(authRequestCredential.getGuid(), npToken);
        putNpParams();
    }

    @Override
    protected void setMessageBody(Map<String, Object> body) {
        setMessageBody(new NXCrypto().encrypt(NXJsonUtil.toJsonString(body).getBytes(StandardCharsets.UTF_8), encryptType, getCryptoKey()));
    }

    private void putNpParams() {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("sdkVer", "1.6.12");
        params.put("os", preference.getOs());
        params.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        params.put("npToken", NXStringUtil.getOrEmpty(authRequestCredential.getNpToken()));
        params.put("appVersionNumber", preference.getAppVersionCode());
        params.put("appId", preference.getAppId());
        params.put("model", preference.getDeviceModel());
        params.put("mk", NXPApplicationConfigManager.getInstance().getStoreType());
        byte[] encrypted = new NXCrypto().encrypt(NXJsonUtil.toJsonString(params).getBytes(StandardCharsets.UTF_8), encryptType, getCryptoKey());
        putMessageHeader(Collections.singletonMap("npparams", ByteArrayExtensionsKt.toHexString(encrypted)));
    }
}
