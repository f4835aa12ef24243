/*
 * Holds the KYC record Gson reads from the server, with all proofs nested in one KYCData that is
 * null when "kyc_data" is absent. Both classes implement Serializable. Java serialization needs
 * this of the nested type too, or writing the outer object fails.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The KYC proofs stored for a user's object. */
data class KYCDetailItem(
        @SerializedName("kyc_data")
        var kycData: KYCData? = null,

        ) : Serializable {

    /**
     * Each of the three proofs (address, identity, vehicle) has an integer type, a number string
     * and an attachment string. Only remark may be null, and the strings default to empty.
     */
    data class KYCData(
            @SerializedName("remark")
            var remark: String? = null,

            @SerializedName("address_proof_type")
            var addressProofType: Int = 0,

            @SerializedName("identity_proof_type")
            var identityProofType: Int = 0,

            @SerializedName("vehicle_proof_type")
            var vehicleProofType: Int = 0,

            @SerializedName("address_proof_no")
            var addressProofProofNo: String = "",

            @SerializedName("identity_proof_no")
            var identityProofProofNo: String = "",

            @SerializedName("vehicle_proof_no")
            var vehicleProofProofNo: String = "",

            @SerializedName("address_proof_attachment")
            var addressProofAttachment: String = "",

            @SerializedName("identity_proof_attachment")
            var identityProofAttachment: String = "",

            @SerializedName("vehicle_proof_attachment")
            var vehicleProofAttachment: String = "",

            ) : Serializable
}
