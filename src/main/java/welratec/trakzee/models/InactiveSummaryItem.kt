package welratec.trakzee.models

/** A vehicle's inactive periods in the period of the inactive summary. */
class InactiveSummaryItem : VehicleCountItem()
