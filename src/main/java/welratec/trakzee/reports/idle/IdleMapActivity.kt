/*
 * Previews one idle event. onCreate reads the IdleDetailItem from the intent and titles the
 * toolbar. When the map is ready, onMapInitialized centers the camera on the event, places a
 * marker labelled with the idle number, and fills the selected row with location, duration,
 * number, tinted icon and start time.
 */
package welratec.trakzee.reports.idle

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import utils.IdleIconFactory
import app.binding.ActivityStoppageMapBinding
import welratec.trakzee.models.IdleDetailItem

class IdleMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {

    private lateinit var idleDetailItem: IdleDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        setupMap()

        // The item must be assigned here, since onMapInitialized reads it.
        idleDetailItem = intent.getSerializableExtra("idleDetailItem") as IdleDetailItem
        setToolbarTitle(getString(R.string.idle_preview))
    }

    override fun onMapInitialized() {
        // Any exception during drawing or binding is printed, and whatever was set up before it
        // stays in place.
        try {
            val iconFactory = IdleIconFactory(this)
            val icon = iconFactory.createIcon(idleDetailItem.idleNo)

            // Move camera to the specific idle location
            moveCamera(
                idleDetailItem.lat,
                idleDetailItem.lon
            )
            addMarker(
                LatLng(
                    idleDetailItem.lat,
                    idleDetailItem.lon
                ),
                icon
            )
            binding.selectedRow.locationName.text = idleDetailItem.location
            binding.selectedRow.duration.text = idleDetailItem.duration
            binding.selectedRow.eventName.text = getString(R.string.idle_playback)
            binding.selectedRow.number.text = idleDetailItem.idleNo
            var d =
                ContextCompat.getDrawable(this@IdleMapActivity, R.drawable.bg_playback_stoppage)
            // MULTIPLY tints the stoppage background with the idle color. The null-safe call skips
            // tinting when the drawable is missing.
            d?.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(this@IdleMapActivity, R.color.idle),
                    PorterDuff.Mode.MULTIPLY
                )
            )
            binding.selectedRow.leftIcon.setImageDrawable(d)
            // Start date and start time are joined with a single space.
            binding.selectedRow.time.text = idleDetailItem.startDate + " " + idleDetailItem.startTime

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
