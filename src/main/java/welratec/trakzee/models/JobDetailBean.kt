package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The job the vehicle is on, if any. */
data class JobDetailBean(
    @SerializedName("is_vehicle_on_job") var isVehicleOnJob: Boolean = false,
    @SerializedName("job_data") var jobData: JobData? = null,
) : Serializable

/** A job: its name, its point counts and its checkpoints. */
data class JobData(
    @SerializedName("job_name") var jobName: String = "",
    @SerializedName("job_total_point") var jobTotalPoint: Int = 0,
    @SerializedName("job_visited_point") var jobVisitedPoint: Int = 0,
    @SerializedName("job_upcoming_point") var jobUpcomingPoint: Int = 0,
    @SerializedName("job_point_eta_required") var jobPointEtaRequired: Boolean = false,
    @SerializedName("points") var torleVoData: ArrayList<TorleVoData> = ArrayList(),
) : Serializable

/** A checkpoint of a job (status 1 visited, 2 upcoming). */
data class TorleVoData(
    @SerializedName("point_location") var pointLocation: String = "",
    @SerializedName("point_estimated_arrival_date_time") var pointEstimatedArrivalDateTime: String = "",
    @SerializedName("point_actual_arrival_date_time") var pointActualArrivalDateTime: String = "",
    @SerializedName("point_estimated_halt_duration") var pointEstimatedHaltDuration: String = "",
    @SerializedName("point_status_id") var pointStatusId: Int = 0,
) : Serializable
