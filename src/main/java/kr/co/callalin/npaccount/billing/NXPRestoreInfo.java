/*
 * Collects the optional inputs for a restore request and turns them into the store's restore
 * parameters. There is no constructor argument, so every field starts null until set through
 * chained setters that return this. createRestoreParams passes the caller's user id, store type
 * and loading flag to the builder, together with characterId, meta and servicePayload exactly as
 * stored, which may be null.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import org.json.JSONObject;

public class NXPRestoreInfo {

    private JSONObject servicePayload;
    private JSONObject meta;
    @ExcludeFromDocs
    @Deprecated()
    private String characterId;

    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    @ExcludeFromDocs
    @Deprecated()
    public NXPRestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public JSONObject getMeta() {
        return meta;
    }

    @ExcludeFromDocs
    @Deprecated()
    public String getCharacterId() {
        return characterId;
    }

    @ExcludeFromDocs
    public NUIRestoreParams createRestoreParams(String userId, boolean showLoading, NUIStoreSystemType type) {
        return new NUIRestoreParams.Builder(userId, type, characterId, meta, servicePayload, showLoading)
                .build();
    }

    @ExcludeFromDocs
    @Override
    public String toString() {
        // Only characterId is printed in clear, while servicePayload and meta show as hidden.
        return "NXPRestoreInfo { " +
                "servicePayload:hidden" +
                ",\nmeta:hidden" +
                ",\ncharacterId:" + characterId +
                " }";
    }
}
