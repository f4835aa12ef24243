package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** What the payment screen is told of a payment to make: the contact, the amount due, the durations and the payment methods. */
data class PaymentInfo(
    @SerializedName("name") val name: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("mobile_no") val mobileNo: String = "",
    @SerializedName("bill_amount") val billAmount: Double = 0.0,
    @SerializedName("duration") val duration: ArrayList<SpinnerItem> = ArrayList(),
    @SerializedName("payment_type") val paymentType: ArrayList<PaymentTypeItem> = ArrayList(),
) : Serializable

/** A payment method (tariff plan or gateway) to pay by. */
data class PaymentTypeItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
) : Serializable

/** The vehicles a payment can be made for. */
data class PaymentVehicleItem(
    @SerializedName("vehicles") val vehicles: ArrayList<SpinnerItem> = ArrayList(),
) : Serializable

/** The vehicles chosen for a payment (ids joined by commas, how many) and for how long. */
data class PaymentVehicleSelect(
    var durationId: Int = 0,
    var durationName: String = "",
    var vehicleId: String = "",
    var totalNoVehicle: String = "",
) : Serializable

/** The bill the server computed: the amount before taxes, the taxes and the total. */
data class PaymentBillingAmount(
    @SerializedName("bill_amount") val billAmount: Double = 0.0,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("total_tax") val totalTax: Double = 0.0,
) : Serializable
