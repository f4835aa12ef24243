/*
 * Gson reads three lists of choices, one per proof, each empty when its key is missing, with every
 * entry a CategoryData.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The document types the server accepts for each proof. */
data class KYCProofCategoryItem(
        @SerializedName("address_proof_type")
        var addressProofType: List<CategoryData> = emptyList(),

        @SerializedName("identity_proof_type")
        var identityProofType: List<CategoryData> = emptyList(),

        @SerializedName("vehicle_proof_type")
        var vehicleProofType: List<CategoryData> = emptyList(),

        ) : Serializable {

    /**
     * Pairs a numeric categoryId with its type text.
     */
    data class CategoryData(
            @SerializedName("category_id")
            var categoryId: Int = 0,

            @SerializedName("type")
            var type: String = "",

            ) : Serializable
}
