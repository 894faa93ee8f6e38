/*
 * A plain mutable record of one product to buy, whose public fields
 * NXPPaymentInfoV2.createPaymentParams reads directly.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXPPaymentProduct {
    public String productId;
    public int quantity;
    public String name;
    public String price;
    public String meta;
    public String discountFlag;

    public NXPPaymentProduct() {
        // Each shorter constructor delegates to the three-argument one, so quantity defaults to 1
        // and meta to null, and no constructor sets name, price or discountFlag. This form also
        // uses an empty product id.
        this("", 1, null);
    }

    public NXPPaymentProduct(String productId) {
        this(productId, 1, null);
    }

    public NXPPaymentProduct(String productId, int quantity) {
        this(productId, quantity, null);
    }

    public NXPPaymentProduct(String productId, int quantity, String meta) {
        this.productId = productId;
        this.quantity = quantity;
        this.meta = meta;
    }

    @ExcludeFromDocs
    @Override
    public String toString() {
        // The meta part is dropped when meta is null or blank (whitespace only per
        // String.isBlank), and otherwise shows only as hidden.
        return "productId: " + productId +
                ", quantity: " + quantity +
                ", name: " + name +
                ", price: " + price +
                ((meta == null || meta.isBlank()) ? "" : ", meta: hidden") +
                ", discountFlag: " + discountFlag;
    }
}
