/*
 * Holds the parameters of a payment request, which can be created only through the nested Builder
 * because the constructor is private. The three constructor values make up the data class
 * identity. The other fields live in the body with private setters, and build() fills them in
 * after construction.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

data class NUIPaymentParams private constructor(
    val userId: String,
    val products: List<NUIPaymentProduct>,
    val systemType: NUIStoreSystemType,
) {
    /**
     * Body properties are left out of the generated equals, hashCode, toString and copy. Two
     * params that differ only here compare equal, and a copy() gets these defaults back.
     */
    var characterId: String? = null
        private set
    var meta: String? = JSONObject().base64EncodeStr()
        private set
    var servicePayload: String? = JSONObject().base64EncodeStr()
        private set
    var presentFlag: String? = null
        private set
    var presentMeta: String? = null
        private set
    var quantityDialogFlag: Boolean = true
        private set
    var inflowPath: String? = null
        private set
    var cartId: String? = null
        private set

    class Builder(
        private val userId: String,
        private val products: List<NUIPaymentProduct>,
        private val systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val presentFlag: String? = null,
        private val presentMeta: String? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath: String? = null,
        private val cartId: String? = null
    ) {
        fun build(): NUIPaymentParams {
            return NUIPaymentParams(
                userId = userId,
                products = products,
                systemType = systemType ?: NUIStoreSystemType.Universal
            ).apply {
                this.characterId = this@Builder.characterId
                // A missing meta or payload becomes an empty JSONObject, so both fields always
                // hold a Base64 string and are never null.
                this.meta = (this@Builder.meta ?: JSONObject()).base64EncodeStr()
                this.servicePayload = (this@Builder.servicePayload ?: JSONObject()).base64EncodeStr()
                this.presentFlag = this@Builder.presentFlag
                this.presentMeta = this@Builder.presentMeta
                this.quantityDialogFlag = this@Builder.quantityDialogFlag
                this.inflowPath = this@Builder.inflowPath
                this.cartId = this@Builder.cartId
            }
        }
    }
}
