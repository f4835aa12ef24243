/*
 * Fetches the vehicle's 2G/4G camera pictures once in onCreate and shows them in a list. The
 * request carries the user, project, vehicle id and IMEI. Each picture path in the reply is turned
 * into a full address with the session's server URL before the list gets it. Tapping a picture
 * opens the full-screen screen with that picture as the imagedata extra.
 */
package welratec.trakzee.main.livecamera.twog_fourg

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.api.ApiResponse
import app.binding.ActivityLive2g4gImagesBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import network.MapBuilder
import ui.adapters.ImageAdapter
import welratec.trakzee.models.Live2g4gImageItem

/** The latest pictures of the vehicle's 2G/4G camera; a tap shows one full screen. */
class Live2g4gImagesActivity : BaseActivity<ActivityLive2g4gImagesBinding>(ActivityLive2g4gImagesBinding::inflate) {

    /**
     * Created with the activity and attached to the list in onCreate.
     */
    private val adapter = ImageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.tt_live_images))
        binding.rvImages.adapter = adapter
        adapter.setOnItemClickListener { _, image ->
            startActivity(Intent(this, Live2g4gFullScreenImageActivity::class.java).putExtra("imagedata", image))
        }
        showLoading()
        // imeiNo is read as a string extra here, so it is null when absent or when it is stored as
        // another type. A missing vehicleId is sent as 0.
        apiService.getCameraImages(MapBuilder.build(
            "user_id" to sessionManager.userId,
            "project_id" to sessionManager.projectId,
            "vehicle_id" to intent.getIntExtra("vehicleId", 0),
            "imei_no" to intent.getStringExtra("imeiNo"),
        )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<Live2g4gImageItem>>(this) {
                override fun onSuccess(response: ApiResponse<Live2g4gImageItem>) {
                    // The server names each picture by its path; the screen loads it from the server.
                    val images = response.data?.images.orEmpty().map { it.copy(imageUrl = sessionManager.serverUrl + it.imageUrl) }
                    adapter.setItems(images)
                    // An empty list, as from a null reply or a null image list, shows the no-data
                    // text.
                    binding.tvNoData.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }
}
