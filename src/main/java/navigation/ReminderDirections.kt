package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.marutigpsindia.marutigpstrack.R

/** The moves of the reminder screen's navigation graph (res/navigation/reminder_navigation.xml). */
class ReminderDirections private constructor() {
    companion object {
        fun toVehicleSelection(): NavDirections = ActionOnlyNavDirections(R.id.action_reminder_to_vehicle_selection)
    }
}
