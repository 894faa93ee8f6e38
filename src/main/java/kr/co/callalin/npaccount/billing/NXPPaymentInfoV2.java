/*
 * Holds the settings for buying a list of products, with optional present flag and present meta,
 * and turns them into the store's payment parameters. The caller builds it from a list of
 * NXPPaymentProduct, chains setters that each return this, and then calls createPaymentParams.
 * That method copies each product field by field into a new platform product before handing
 * everything to the builder. The quantity dialog is on by default, and only notUseQuantityDialog
 * turns it off.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NXPPaymentInfoV2 {
    private List<NXPPaymentProduct> products;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String presentFlag;
    private String presentMeta;
    private boolean quantityDialogFlag;

    /**
     * @param products 구매할 상품 정보 리스트
     */
    public NXPPaymentInfoV2(List<NXPPaymentProduct> products) {
        // The caller's list reference is kept as given, so later changes to that list show up in
        // createPaymentParams. A null list makes the loop there throw NullPointerException.
        this.products = products;
        this.quantityDialogFlag = true;
    }

    public NXPPaymentInfoV2 setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfoV2 setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPPaymentInfoV2 setPresentFlag(String presentFlag) {
        this.presentFlag = presentFlag;
        return this;
    }

    public NXPPaymentInfoV2 setPresentMeta(String meta) {
        this.presentMeta = meta;
        return this;
    }

    /**
     * 수량 선택 다이얼로그를 사용하지 않도록 설정합니다.
     * @return NXPPaymentInfoV2 객체
     */
    public NXPPaymentInfoV2 notUseQuantityDialog() {
        this.quantityDialogFlag = false;
        return this;
    }

    public List<NXPPaymentProduct> getProducts() {
        return products;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getPresentFlag() {
        return presentFlag;
    }

    public String getPresentMeta() {
        return presentMeta;
    }

    @ExcludeFromDocs
    public NUIPaymentParams createPaymentParams(String userId, NUIStoreSystemType type) {
        // Products keep their input order, and an empty input list yields an empty product list.
        // Name, price, discountFlag and meta are copied along with id and quantity.
        List<NUIPaymentProduct> paymentProductList = new ArrayList<>();
        for (NXPPaymentProduct product : products) {
            NUIPaymentProduct nuiProduct = new NUIPaymentProduct();
            nuiProduct.setProductId(product.productId);
            nuiProduct.setQuantity(product.quantity);
            nuiProduct.setName(product.name);
            nuiProduct.setPrice(product.price);
            nuiProduct.setDiscountFlag(product.discountFlag);
            nuiProduct.setMeta(product.meta);
            paymentProductList.add(nuiProduct);
        }

        // The character id slot is null here, while presentFlag and presentMeta fill the two slots
        // that NXPPaymentInfo passes as null.
        return new NUIPaymentParams.Builder(userId, paymentProductList, type, null, meta, servicePayload,
                presentFlag, presentMeta, quantityDialogFlag, null, null)
                .build();

    }

    @ExcludeFromDocs
    @Override
    public String toString() {
        // Products print through each NXPPaymentProduct.toString inside the list's bracketed
        // format, and meta, servicePayload and presentMeta print only as hidden.
        return "NXPPaymentInfo { " +
                "products:" + products +
                ",\nmeta:hidden" +
                ",\nservicePayload:hidden" +
                ",\npresentFlag:" + presentFlag +
                ",\npresentMeta:hidden" +
                ",\nquantityDialogFlag:" + quantityDialogFlag +
                " }";
    }
}
