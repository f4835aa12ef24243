/*
 * Shows a dashboard item's position on a map with its location text. onCreate hides the distance
 * and duration rows, reads the item from the "dataItem" extra into a nullable field and titles the
 * toolbar with its vehicle number. onMapInitialized later reads that field with !!, converts
 * lat/lon to doubles, moves the camera and adds a marker. The field must therefore be set in
 * onCreate before the map override uses it; failures in the override are only printed.
 */
package welratec.trakzee.reports.objectstatus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.binding.ActivityAlertDetailMapBinding
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import base.BaseMapActivity
import welratec.trakzee.models.DashboardDetailItem

class ObjectStatusMapActivity :
    BaseMapActivity<ActivityAlertDetailMapBinding>(ActivityAlertDetailMapBinding::inflate) {

    override fun getMapContainerId(): Int = R.id.mapContainer


    /**
     * Shared between onCreate, which writes it, and onMapInitialized, which reads it.
     */
    private var dashboardDetailItem: DashboardDetailItem? = null

    /**
     * Same rendering as a marker bitmap at intrinsic size, using marker_point. When the drawable
     * is null it falls back to a blank 20x20 bitmap.
     */
    private fun createMarkerBitmap(): Bitmap {
        val drawable = ContextCompat.getDrawable(this, R.drawable.marker_point)
        val bitmap = drawable?.run {
            val wrappedDrawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.wrap(drawable).mutate()
            } else drawable
            val bitmap = wrappedDrawable?.let {
                Bitmap.createBitmap(
                    it.intrinsicWidth,
                    wrappedDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }
            val canvas = bitmap?.let { Canvas(it) }
            canvas?.let {
                // Bounds are set to the canvas size so the drawable covers the full bitmap before
                // drawing.
                wrappedDrawable.setBounds(0, 0, it.width, it.height)
                wrappedDrawable.draw(canvas)
            }
            bitmap
        } ?: run {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        }
        return bitmap
    }

    override fun onMapInitialized() {
        try {
            val detailItem = dashboardDetailItem!!
            val latLng = LatLng(
                dashboardDetailItem!!.lat!!.toDouble(),
                dashboardDetailItem!!.lon!!.toDouble()
            )
            moveCamera(latLng.latitude, latLng.longitude)
            addMarker(
                latLng,
                createMarkerBitmap()
            )
            binding.layoutDetail.tvLocation.text = detailItem.location
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupMap()
        // Only the location row is filled for this screen, so the distance and duration rows are
        // hidden.
        binding.layoutDetail.layoutDistance.visibility = View.GONE
        binding.layoutDetail.layoutDuration.visibility = View.GONE

        // Unlike the map override, this runs outside any try, so a missing extra or a null
        // vehicleNumber on the next line throws from onCreate.
        dashboardDetailItem =
            intent.getSerializableExtra("dataItem") as DashboardDetailItem
        setToolbarTitle(dashboardDetailItem!!.vehicleNumber!!)
    }

}
