package welratec.trakzee.main.livecamera

import android.os.Bundle
import app.binding.ActivityVideoPlayerBinding
import app.list.BaseActivity
import cn.nodemedia.NodePlayer
import com.marutigpsindia.marutigpstrack.R
import config.AppConfig

/** Plays the video at the address it is handed ("videoUrl"), such as an ADAS or DMS event's. */
class VideoPlayerActivity : BaseActivity<ActivityVideoPlayerBinding>(ActivityVideoPlayerBinding::inflate) {

    private var player: NodePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(R.string.dc_video))
        player = AppConfig.initNodePlayer(this, binding.playerView, intent.getStringExtra("videoUrl").orEmpty(), true)
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}
