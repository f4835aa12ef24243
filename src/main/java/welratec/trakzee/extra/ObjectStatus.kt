package welratec.trakzee.extra

/** The statuses a vehicle can have; their names are the status keys the lists compare with. */
enum class ObjectStatus { ALL, RUNNING, STOP, IDLE, INACTIVE, NODATA }
