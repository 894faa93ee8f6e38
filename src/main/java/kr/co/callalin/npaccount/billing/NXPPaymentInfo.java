/*
 * Holds the settings for buying a single product and turns them into the store's payment
 * parameters. A caller constructs it with a product id, chains setters that each return this, and
 * then calls createPaymentParams. That method wraps the product id and quantity in a one-element
 * product list and passes the remaining fields to the parameter builder. Setting a quantity also
 * turns off the quantity dialog flag, so the two fields change together. toString prints meta and
 * servicePayload only as the word hidden.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.Collections;

import org.json.JSONObject;

public class NXPPaymentInfo {
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    @ExcludeFromDocs
    @Deprecated()
    private String itemId;
    @ExcludeFromDocs
    @Deprecated()
    private boolean isServerless;
    @ExcludeFromDocs
    @Deprecated()
    private String characterId;
    private int quantity;
    private boolean quantityDialogFlag;

    /**
     * @param productId 구매할 상품 아이디
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
        // Defaults are quantity 1 with the quantity dialog enabled, and both hold until
        // setQuantity is called.
        this.quantity = 1;
        this.quantityDialogFlag = true;
    }

    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    @ExcludeFromDocs
    @Deprecated()
    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    @ExcludeFromDocs
    @Deprecated()
    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    @ExcludeFromDocs
    @Deprecated()
    public NXPPaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    public NXPPaymentInfo setQuantity(int quantity) {
        this.quantity = quantity;
        // Any explicit quantity, even 1, clears the dialog flag, and no method here sets it back
        // to true. The value is not range-checked, so zero or negative quantities reach
        // createPaymentParams unchanged.
        this.quantityDialogFlag = false;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    @ExcludeFromDocs
    @Deprecated
    public String getItemId() {
        return itemId;
    }

    @ExcludeFromDocs
    @Deprecated
    public boolean isServerless() {
        return isServerless;
    }

    public int getQuantity() {
        return quantity;
    }

    @ExcludeFromDocs
    @Deprecated
    public String getCharacterId() {
        return characterId;
    }

    @ExcludeFromDocs
    public NUIPaymentParams createPaymentParams(String userId, NUIStoreSystemType type) {

        // Only productId and quantity are copied onto the platform product, so name, price,
        // discount flag and product meta stay unset.
        NUIPaymentProduct product = new NUIPaymentProduct();

        product.setProductId(productId);
        product.setQuantity(quantity);

        // characterId fills the slot that NXPPaymentInfoV2 leaves null, and the two slots V2 fills
        // with presentFlag and presentMeta are null here. itemId and isServerless are not passed
        // at all.
        return new NUIPaymentParams.Builder(userId, Collections.singletonList(product), type, characterId, meta,
                servicePayload, null, null, quantityDialogFlag, null, null)
                .build();

    }

    @ExcludeFromDocs
    @Override
    public String toString() {
        // isServerless is left out of this text, and meta and servicePayload appear only as
        // hidden.
        return "NXPPaymentInfo { " +
                "productId:" + productId +
                ",\nmeta:hidden" +
                ",\nservicePayload:hidden" +
                ",\nitemId:" + itemId +
                ",\ncharacterId:" + characterId +
                ",\nquantity:" + quantity +
                ",\nquantityDialogFlag:" + quantityDialogFlag +
                " }";
    }
}
