package vehiclefilter

import java.io.Serializable

/** One vehicle (or company, branch) of a filter list. */
data class VehicleFilter(
        var name: String,
        var id: Int = 0,
        var companyId: Int = 0,
        var branchId: Int = 0,
        var vehicleStatus: String? = null,
        var active: Boolean = false,
) : Serializable {
    /** The names of the vehicle's company and branch, as the filter lists them. */
    var companyName: String = ""
    var branchName: String = ""
}
