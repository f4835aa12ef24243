/*
 * Plays live camera channels chosen from a list. Channels of type live are fetched through
 * loadChannels, which the snapshot and recording screens also use. Only a non-empty result fills
 * the channel list and shows the play button. Play hands the chosen channels to play, which
 * removes every current player before the new list is set and started. A player's full-screen
 * button goes through the same path with that one channel.
 */
package welratec.trakzee.main.livecamera.mdvr

import android.os.Bundle
import android.view.View
import app.api.ApiResponse
import app.binding.ActivityLiveVideoBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import network.MapBuilder
import ui.adapters.ChannelSelectionAdapter
import ui.adapters.VideoPlayerAdapter
import welratec.trakzee.models.VideoData

/**
 * Live video of the vehicle's camera (MDVR): the camera's channels are picked and each chosen
 * channel plays in its own player; a player's full-screen button plays that channel alone.
 */
open class LiveVideoPortraitActivity : BaseActivity<ActivityLiveVideoBinding>(ActivityLiveVideoBinding::inflate),
    VideoPlayerAdapter.FullScreenClickListener {

    private lateinit var channelAdapter: ChannelSelectionAdapter
    private lateinit var playerAdapter: VideoPlayerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.cam_live_video))
        channelAdapter = ChannelSelectionAdapter(this, sessionManager)
        playerAdapter = VideoPlayerAdapter(this, this)
        binding.rvChannels.adapter = channelAdapter
        binding.rvPlayers.adapter = playerAdapter
        binding.btnPlay.setOnClickListener {
            // The "All" row has no address; the chosen channels play.
            play(channelAdapter.selection.second.filterTo(ArrayList()) { it.videoUrl.isNotEmpty() })
        }
        // The play button is shown only here, so it stays hidden when no channel arrives.
        loadChannels("live") { channels ->
            channelAdapter.submitVideos(channels)
            binding.btnPlay.visibility = View.VISIBLE
        }
    }

    /**
     * Stopping and releasing the old players before setVideos keeps their streams from running on
     * behind the new rows. Starting is posted until the rows are in place.
     */
    private fun play(videos: ArrayList<VideoData>) {
        playerAdapter.stopPlayers()
        playerAdapter.releasePlayers()
        playerAdapter.setVideos(videos)
        binding.rvPlayers.post { playerAdapter.startPlayers() }
    }

    override fun onFullScreenClick(position: Int, videoData: VideoData) {
        // The adapter's full-screen flag is set first; play then leaves this channel as the only
        // player.
        playerAdapter.setFullScreen(true)
        play(arrayListOf(videoData))
    }

    override fun onDestroy() {
        if (::playerAdapter.isInitialized) playerAdapter.releasePlayers()
        super.onDestroy()
    }
}

/** The channels of the vehicle's camera with their addresses of the [type] (live, snapshot, recording). */
fun BaseActivity<*>.loadChannels(type: String, show: (ArrayList<VideoData>) -> Unit) {
    // Shows loading and asks for the channels of the given type. On the main thread, an empty
    // result shows the no-data text and a non-empty one goes to show, so show never gets an empty
    // list. tvNoData is looked up by id and skipped on a screen that has none.
    showLoading()
    apiService.getVideoChannels(MapBuilder.build(
        "user_id" to sessionManager.userId,
        "vehicle_id" to intent.getIntExtra("vehicleId", 0),
        "imei_no" to intent.extras?.get("imeiNo")?.toString(),
        "type" to type,
    )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ApiCallback<ApiResponse<ArrayList<VideoData>>>(this) {
            override fun onSuccess(response: ApiResponse<ArrayList<VideoData>>) {
                val channels = response.data ?: arrayListOf()
                findViewById<View>(R.id.tvNoData)?.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
                if (channels.isNotEmpty()) show(channels)
            }
        })
}
