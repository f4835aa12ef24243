package app.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import java.io.Serializable

/**
 * The map inside an open card: a marker where the card's item (argument "Item") is, its place
 * being the "lat" and "lon" (or "latitude" and "longitude") the server gave it.
 */
class CardMapFragment<T : Serializable> : SupportMapFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val item = Gson().toJsonTree(arguments?.getSerializable("Item")).takeIf { it.isJsonObject }?.asJsonObject
        val lat = (item?.get("lat") ?: item?.get("latitude"))?.asDouble
        val lon = (item?.get("lon") ?: item?.get("longitude"))?.asDouble
        if (lat != null && lon != null) {
            getMapAsync { map ->
                map.addMarker(MarkerOptions().position(LatLng(lat, lon)))
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), ZOOM))
            }
        }
        return view
    }

    companion object {
        private const val ZOOM = 15f
    }
}
