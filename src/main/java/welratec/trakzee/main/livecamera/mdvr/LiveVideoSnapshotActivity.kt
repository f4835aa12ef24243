/*
 * Lists the camera channels of one address type and shows a tapped channel in a single player.
 * Subclasses change only type and titleId, both read in onCreate, so the recording screen reuses
 * the same list, request and player. The player is released on each new selection and on destroy.
 */
package welratec.trakzee.main.livecamera.mdvr

import android.os.Bundle
import app.binding.ActivityLiveVideoBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import ui.adapters.VideoChannelAdapter
import ui.adapters.VideoPlayerAdapter
import welratec.trakzee.models.VideoData

/**
 * The snapshots of the vehicle's camera (MDVR): the channels are listed and a tapped channel's
 * snapshot address shows in the player.
 */
open class LiveVideoSnapshotActivity : BaseActivity<ActivityLiveVideoBinding>(ActivityLiveVideoBinding::inflate),
    VideoChannelAdapter.OnChannelClickListener, VideoPlayerAdapter.FullScreenClickListener {

    /** The address type asked of the server and the screen's title. */
    open val type = "snapshot"
    open val titleId = R.string.cam_snapshot

    private lateinit var playerAdapter: VideoPlayerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(titleId))
        val channelAdapter = VideoChannelAdapter(this, this)
        playerAdapter = VideoPlayerAdapter(this, this)
        binding.rvChannels.adapter = channelAdapter
        binding.rvPlayers.adapter = playerAdapter
        loadChannels(type) { channelAdapter.setVideos(it) }
    }

    /**
     * A copy marked selected goes to the player, so the item in the channel list stays as it was.
     * The second parameter is not used.
     */
    override fun onChannelSelected(videoData: VideoData, str: String) {
        playerAdapter.releasePlayers()
        playerAdapter.setVideos(arrayListOf(videoData.copy(isSelected = true)))
        binding.rvPlayers.post { playerAdapter.startPlayers() }
    }

    /**
     * Full screen selects the same channel again, which restarts its single player.
     */
    override fun onFullScreenClick(position: Int, videoData: VideoData) = onChannelSelected(videoData, videoData.channelNumber)

    override fun onDestroy() {
        if (::playerAdapter.isInitialized) playerAdapter.releasePlayers()
        super.onDestroy()
    }
}
