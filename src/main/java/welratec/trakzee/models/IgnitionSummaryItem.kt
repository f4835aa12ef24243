package welratec.trakzee.models

/** A vehicle's ignition periods in the period of the ignition summary. */
class IgnitionSummaryItem : VehicleCountItem()
