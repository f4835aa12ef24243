/*
 * Carries one project, its id and name, as read from JSON.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProjectsItem(
        @SerializedName("project_id")
        var projectId: Int = 0,

        @SerializedName("name")
        var name: String = "",

        ) : Serializable
