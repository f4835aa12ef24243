package welratec.trakzee.models

import java.io.Serializable

/** A payment to make online: for whom, how much, for which vehicles and how long, through which gateway. */
data class PellaTraItem(
    var adminId: Int = 0,
    var resellerId: Int = 0,
    var companyId: Int = 0,
    var billAmount: Double = 0.0,
    var name: String = "",
    var email: String = "",
    var mobileNo: String = "",
    var durationId: String = "",
    var vehicleId: String = "",
    var paymentId: String = "",
    var paymentGatewayName: String = "",
    var billingHistoryId: String = "",
    var adminName: String = "",
    var resellerName: String = "",
    var companyName: String = "",
    var paymentUrl: String = "",
    var projectWisePricing: String = "",
    var taxesAndCharges: String = "",
    var amount: Double = 0.0,
    var totalTax: Double = 0.0,
) : Serializable
