package welratec.trakzee.models

/** A vehicle with tires and how many: the row of the tire summary that opens its tires' events. */
class VehicleTireAllocationTireSummaryModel : VehicleCountItem() {
    val vehicle: String get() = vehicleNo
}
