package app.list

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.marutigpsindia.marutigpstrack.R

/** Shows a popup menu at a view. */
object PopupMenuHelper {
    /**
     * The camera menu shows only the items of the camera's features [ids]: live video (4109,
     * 4112), snapshot (4110, 4113) and recording (4111).
     */
    fun showMenu(activity: Activity, menuRes: Int, anchor: View, gravity: Int, ids: ArrayList<Int>): PopupMenu =
        PopupMenu(activity, anchor, gravity).apply {
            inflate(menuRes)
            menu.findItem(R.id.menu_live)?.isVisible = 4109 in ids || 4112 in ids
            menu.findItem(R.id.menu_snap)?.isVisible = 4110 in ids || 4113 in ids
            menu.findItem(R.id.menu_recording)?.isVisible = 4111 in ids
            show()
        }
}
