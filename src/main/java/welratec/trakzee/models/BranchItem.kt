package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A branch in the branch filter; "0" is the "All" row. */
data class BranchItem(
    @SerializedName("branch_id") var branchId: String = "",
    @SerializedName("branch_name") var branchName: String = "",
    var isBranch: Boolean = false,
)
