package base

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.list.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions

/** A screen with a map (Google Maps) in its container; the screen draws on it once it is ready. */
abstract class BaseMapActivity<B : ViewBinding>(inflate: (LayoutInflater) -> B) : BaseActivity<B>(inflate),
    OnMapReadyCallback {

    protected var map: GoogleMap? = null

    /** The view the map goes in. */
    abstract fun getMapContainerId(): Int

    /** The map is ready to draw on. */
    abstract fun onMapInitialized()

    /** The toolbar, and the loading until the map and its data are there. */
    fun setupViews() {
        setupToolbar()
        showLoading()
    }

    fun setupMap() {
        val fragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(getMapContainerId(), fragment).commitNow()
        fragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        onMapInitialized()
    }

    /** The map's request went out: the map can be used meanwhile. */
    fun onFetchFinished() = hideLoading()

    /** The data arrived. */
    fun hideProgress() = hideLoading()

    /** A circle (type 1, around the first point) or the shape the points enclose. */
    fun drawGeofence(points: List<LatLng>, radius: Double, typeId: Int, fillColor: String, strokeColor: String) {
        val map = map ?: return
        if (points.isEmpty()) return
        if (typeId == CIRCLE) {
            map.addCircle(CircleOptions().center(points[0]).radius(radius)
                .fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(strokeColor)))
        } else {
            map.addPolygon(PolygonOptions().addAll(points)
                .fillColor(Color.parseColor(fillColor)).strokeColor(Color.parseColor(strokeColor)))
        }
    }

    fun addMarker(position: LatLng, icon: Bitmap, anchorU: Float, anchorV: Float, rotation: Float) {
        map?.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(icon))
            .anchor(anchorU, anchorV).rotation(rotation))
    }

    fun drawPolyline(color: Int, width: Int, points: List<LatLng>) {
        map?.addPolyline(PolylineOptions().addAll(points).color(color).width(width.toFloat()))
    }

    fun zoomToBounds(padding: Int, points: List<LatLng>, animate: Boolean) {
        val map = map ?: return
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    fun moveCamera(lat: Double, lng: Double) {
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), ZOOM))
    }

    /** A marker centred on the place. */
    fun addMarker(position: LatLng, icon: Bitmap) = addMarker(position, icon, 0.5f, 0.5f, 0f)

    companion object {
        const val CIRCLE = 1
        private const val ZOOM = 15f
    }
}
