/*
 * Shows one lock/unlock report entry on a map with its location and duration. onCreate only
 * prepares the toolbar, map and title. The entry is read from the "lockUnlockDetailItem" intent
 * extra inside onMapInitialized, which then centres the camera on it, drops a bitmap marker there
 * and fills the detail panel. Any exception in that override is printed and swallowed, so a
 * missing extra leaves the map with no marker and no details.
 */
package welratec.trakzee.reports.lockunlock

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.binding.ActivityStoppageMapBinding
import com.google.android.gms.maps.model.LatLng
import com.marutigpsindia.marutigpstrack.R
import base.BaseMapActivity
import welratec.trakzee.models.LockUnlockDetailItem

class LockUnlockMapActivity : BaseMapActivity<ActivityStoppageMapBinding>(ActivityStoppageMapBinding::inflate) {
    /**
     * Assigned only inside onMapInitialized; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detailItem: LockUnlockDetailItem

    override fun getMapContainerId(): Int = R.id.mapContainer

    /**
     * Renders the report map icon at its intrinsic size into an ARGB_8888 bitmap for the marker.
     * If the resource resolves to null, it falls back to a blank 20x20 bitmap, so addMarker always
     * receives a bitmap.
     */
    private fun createMarkerBitmap(): Bitmap {
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_report_map_icon)
        val bitmap = drawable?.run {
            // Below API 21 the drawable is wrapped and mutated through DrawableCompat so it no
            // longer shares state with other instances; newer APIs use it as is.
            val wrappedDrawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.wrap(drawable).mutate()
            } else drawable

            val bitmap = Bitmap.createBitmap(
                wrappedDrawable.intrinsicWidth,
                wrappedDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            Canvas(bitmap).apply {
                // Inside apply, width and height belong to the Canvas, which matches the bitmap,
                // so the drawable fills the whole bitmap.
                wrappedDrawable.setBounds(0, 0, width, height)
                wrappedDrawable.draw(this)
            }

            bitmap
        } ?: run {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        }
        return bitmap
    }


    override fun onMapInitialized() {
        try {
            // A missing or differently typed extra makes this cast throw; the catch below absorbs
            // it, and nothing after this line runs.
            detailItem = intent.getSerializableExtra("lockUnlockDetailItem") as LockUnlockDetailItem
            moveCamera(detailItem.lat, detailItem.lon)
            addMarker(LatLng(detailItem.lat, detailItem.lon), createMarkerBitmap())
            binding.layoutDetail.tvLocation.text = detailItem.location
            binding.layoutDetail.tvDuration.text = detailItem.duration
            // Label is the resource text followed by " : ", so "Duration" would display as
            // "Duration : ".
            binding.layoutDetail.tvDurationLabel.text = getString(R.string.duraion) + " : "
            val ic = ContextCompat.getDrawable(this, R.drawable.bg_playback_stoppage)
            // MULTIPLY multiplies each colour channel of the icon by the idle colour. If the
            // drawable is null, the safe call skips tinting and the icon view gets null.
            ic?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.idle), PorterDuff.Mode.MULTIPLY)
            binding.layoutDetail.ivIcon.setImageDrawable(ic)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The entry is not read here; it is only read in the map override.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setupMap()
        setToolbarTitle(getString(R.string.map))
    }
}
