package app.map

import android.os.Bundle
import android.view.View
import app.item.ReportItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.Serializable

/** The map of an opened card: a marker where its item (argument "Item") is, when the item says where. */
class CardMapFragment<T : Serializable> : SupportMapFragment(), OnMapReadyCallback {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        val item = arguments?.getSerializable("Item") as? ReportItem ?: return
        val latitude = item.getValue("latitude").toDoubleOrNull() ?: return
        val longitude = item.getValue("longitude").toDoubleOrNull() ?: return
        val position = LatLng(latitude, longitude)
        map.addMarker(MarkerOptions().position(position))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
    }
}
