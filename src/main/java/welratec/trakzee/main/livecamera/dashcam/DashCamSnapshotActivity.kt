/*
 * Lists the vehicle's dash-camera clips and plays one when it is tapped. The clip request is sent
 * once in onCreate with the user, vehicle id and IMEI, and its result fills the clip list. A
 * tapped clip replaces the player list with a single row. The players are released again when the
 * screen is destroyed.
 */
package welratec.trakzee.main.livecamera.dashcam

import android.os.Bundle
import app.api.ApiResponse
import app.binding.ActivityLiveVideoBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import network.MapBuilder
import ui.adapters.DashCamSnapshotAdapter
import ui.adapters.VideoPlayerAdapter
import welratec.trakzee.models.DashCamSnapshotItem
import welratec.trakzee.models.VideoData

/**
 * The clips of the vehicle's dash camera (DashCamSnapshotAdapter): each with its thumbnail, time
 * and length; a tapped clip plays in the player.
 */
class DashCamSnapshotActivity : BaseActivity<ActivityLiveVideoBinding>(ActivityLiveVideoBinding::inflate),
    DashCamSnapshotAdapter.OnVideoClickListener, VideoPlayerAdapter.FullScreenClickListener {

    /**
     * Set in onCreate, and used by the clip callback and by onDestroy.
     */
    private lateinit var playerAdapter: VideoPlayerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.dc_clips))
        val clipAdapter = DashCamSnapshotAdapter(this, this, sessionManager)
        playerAdapter = VideoPlayerAdapter(this, this)
        binding.rvChannels.adapter = clipAdapter
        binding.rvPlayers.adapter = playerAdapter
        showLoading()
        // A missing vehicleId extra is sent as 0. imeiNo is read with get and toString, so a
        // number extra and a string extra both work; it is null when absent.
        apiService.getDashCamSnapshots(MapBuilder.build(
            "user_id" to sessionManager.userId,
            "vehicle_id" to intent.getIntExtra("vehicleId", 0),
            "imei_no" to intent.extras?.get("imeiNo")?.toString(),
        )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<DashCamSnapshotItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<DashCamSnapshotItem>>) {
                    // A reply with no data fills the list with nothing.
                    clipAdapter.setSnapshots(response.data ?: arrayListOf())
                }
            })
    }

    override fun onVideoClick(item: DashCamSnapshotItem) {
        // The old players are released first, so only the new clip's player runs.
        playerAdapter.releasePlayers()
        playerAdapter.setVideos(arrayListOf(VideoData(channelTitle = item.insertedTime, videoUrl = item.snapShotUrl, isSelected = true)))
        // Starting is posted, so it runs after the list has taken the new row.
        binding.rvPlayers.post { playerAdapter.startPlayers() }
    }

    override fun onFullScreenClick(position: Int, videoData: VideoData) = Unit

    override fun onDestroy() {
        if (::playerAdapter.isInitialized) playerAdapter.releasePlayers()
        super.onDestroy()
    }
}
