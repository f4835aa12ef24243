/*
 * Shows a single eco-driving detail on a map. init reads the detail from the intent, shows its
 * location text and starts map setup. When the base class reports the map ready through
 * onMapInitialized, the camera moves to the detail's coordinates and a marker drawn from a
 * drawable is added. Because item is lateinit, an unassigned item there throws inside the try and
 * is only printed.
 */
package welratec.trakzee.reports.ecodriving

import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import base.BaseMapActivity
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import app.binding.ActivityDriverRattingMapBinding
import welratec.trakzee.models.EcoDrivingDetailItem

class DriverDetailMapActivity : BaseMapActivity<ActivityDriverRattingMapBinding>(ActivityDriverRattingMapBinding::inflate) {
    private lateinit var item: EcoDrivingDetailItem.EcoDrivingDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setupToolbar()
        setupViews()
        intent?.let {
            item = it.getSerializableExtra("driver_ratting_details") as EcoDrivingDetailItem.EcoDrivingDetail
            binding.tvLocation.text = item.location
            setupMap()
        }
    }

    /**
     * Renders the marker drawable into a bitmap at its intrinsic size, so the map can use it as a
     * marker icon.
     */
    private fun createMarkerBitmap(): Bitmap {
        val drawable = ContextCompat.getDrawable(this, R.drawable.marker_point)
        // Fallback bitmap used when the marker drawable is missing
        var bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        drawable?.let {
            var d = it
            // Below API 21 the drawable is wrapped and mutated, so drawing it here does not change
            // the shared drawable state.
            if (Build.VERSION.SDK_INT < 21) {
                d = DrawableCompat.wrap(it).mutate()
            }
            bitmap = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            d.setBounds(0, 0, canvas.width, canvas.height)
            d.draw(canvas)
        }
        return bitmap
    }

    override fun onMapInitialized() {
        // Ends the loading state before placing the marker, so it runs even if the camera move or
        // marker call throws.
        onFetchFinished()
        try {
            moveCamera(item.lat, item.lng)
            addMarker(LatLng(item.lat, item.lng), createMarkerBitmap())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getMapContainerId() = R.id.mapContainer
}
