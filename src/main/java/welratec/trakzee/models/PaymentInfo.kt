package welratec.trakzee.models

import java.io.Serializable

/** What the payment screens are told of a payment to make (they are not in the app: read by none). */
class PaymentInfo : Serializable

/** The vehicles a payment can be made for (read by no screen in the app). */
class PaymentVehicleItem : Serializable

/** The vehicles chosen for a payment (read by no screen in the app). */
class PaymentVehicleSelect : Serializable
