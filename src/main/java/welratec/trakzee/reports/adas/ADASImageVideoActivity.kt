/*
 * Shows one ADAS event full-screen, either as an image or as a streamed video, depending on the
 * "imageVideoType" intent extra. onCreate calls init, which reads the serialized event and the
 * driver name, shows one of the two layouts, and starts either a Glide load through
 * ImageLoaderHelper or a NodePlayer stream. Player events, the play/pause button, taps on the
 * video view and onPause/onResume all act on the shared nullable player field and on the
 * visibility of the spinner and the play/pause button. After event 1103 the player is released and
 * set to null, so the next play/pause click builds a new one from item.videoPath.
 */
package welratec.trakzee.reports.adas

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.list.BaseActivity
import cn.nodemedia.NodePlayer
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.marutigpsindia.marutigpstrack.R
import config.AppConfig
import app.binding.ActivityAdasimageVideoBinding
import androidx.appcompat.widget.Toolbar
import welratec.trakzee.models.ADASDetailModel
import extensions.ImageLoaderHelper

class ADASImageVideoActivity :
    BaseActivity<ActivityAdasimageVideoBinding>(AdasBindingInflater.instance) {

    /**
     * Assigned only inside init's intent != null branch; onPlayPauseClick reads item.videoPath
     * when player is null, so it depends on that branch having run.
     */
    private lateinit var item: ADASDetailModel.AdasEventDetail
    /**
     * Null until playVideo runs with network available, and null again once event 1103 tears the
     * player down.
     */
    private var player: NodePlayer? = null
    private var driverName: String = ""
    /**
     * True only if playback was running when onPause paused it, so onResume restarts only playback
     * that the lifecycle paused, not playback the user paused.
     */
    private var pausedInOnPause = false
    /**
     * Milliseconds an automatically shown play/pause button stays visible before it is hidden
     * again.
     */
    private val hideDelayMs = 3000L

    private fun init() {
        setupToolbar()

        if (intent != null) {
            item = intent.getSerializableExtra("adasDetailData") as ADASDetailModel.AdasEventDetail
            driverName = intent.getStringExtra("driverName") ?: ""
            val imageVideoType = intent.getStringExtra("imageVideoType")

            // Any other value, including a missing extra, selects the video layout.
            val isImage = imageVideoType == "image"

            if (isImage) {
                binding.layImage.root.visibility = View.VISIBLE
                binding.layVideo.root.visibility = View.GONE
                showImage(item.imagePath)
            } else {
                binding.layImage.root.visibility = View.GONE
                binding.layVideo.root.visibility = View.VISIBLE
                playVideo(item.videoPath)
            }

            setToolbarTitle(item.vehicleNumber)
            supportActionBar?.subtitle = driverName

            appConfig.setStatusBarColor(
                this@ADASImageVideoActivity,
                R.color.colorLiveStreamBg
            )
            setNavigationIcon(R.drawable.ic_back_blue)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#4986F7"))
        }

        binding.layVideo.ivPlayPause.setOnClickListener {
            onPlayPauseClick()
        }

        binding.layVideo.nodePlayerView.setOnClickListener {
            onVideoViewClick()
        }
    }

    /**
     * The spinner is shown before the load and hidden in both listener callbacks; returning false
     * lets Glide continue its default handling of the result. With no network only the dialog
     * appears and the spinner stays hidden.
     */
    private fun showImage(url: String) {
        if (isNetworkAvailable()) {

            binding.layImage.progressBar.visibility = View.VISIBLE

            ImageLoaderHelper.loadImage(
                binding.layImage.ivAdasImage,
                url,
                object : RequestListener<android.graphics.Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<android.graphics.Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.layImage.progressBar.visibility = View.GONE
                        showMessage(getString(R.string.fail_to_load_image))
                        return false
                    }

                    override fun onResourceReady(
                        resource: android.graphics.Bitmap,
                        model: Any,
                        target: Target<android.graphics.Bitmap>?,
                        dataSource: com.bumptech.glide.load.DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.layImage.progressBar.visibility = View.GONE
                        return false
                    }
                }
            )
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Hides the play/pause button while the stream starts and routes every player event through
     * the delegate to onPlayerEvent.
     */
    private fun playVideo(url: String) {
        if (isNetworkAvailable()) {
            binding.layVideo.ivPlayPause.visibility = View.GONE
            player = AppConfig.initNodePlayer(this, binding.layVideo.nodePlayerView, url, true)

            player?.setNodePlayerDelegate { nodePlayer, event, msg ->
                onPlayerEvent(nodePlayer, event, msg)
            }
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Each branch posts its view changes to nodePlayerView so they run on the UI thread: 1101
     * hides the button and shows the spinner, and 1102 hides the spinner.
     */
    private fun onPlayerEvent(nodePlayer: NodePlayer, event: Int, msg: String?) {
        if (event == 1101) {
            binding.layVideo.nodePlayerView.post {
                binding.layVideo.ivPlayPause.visibility = View.GONE
                binding.layVideo.progressBar.visibility = View.VISIBLE
            }
        } else if (event == 1102) {
            binding.layVideo.nodePlayerView.post {
                binding.layVideo.progressBar.visibility = View.GONE
            }
        } else if (event == 1103) {
            // isPlaying is checked when the event arrives, but stop, release and null run later in
            // the posted block; the button then shows the play icon, so a tap rebuilds the player.
            if (player!!.isPlaying) {
                binding.layVideo.nodePlayerView.post {
                    player?.stop()
                    player?.release()
                    player = null
                    binding.layVideo.ivPlayPause.visibility = View.VISIBLE
                    updatePlayPauseIcon(false)
                }
            }
        }
    }

    /**
     * Playing: pause, show the button with the play icon, and return early. Paused: start. No
     * player: show the spinner and rebuild it. The last two cases fall through to the pause icon.
     */
    private fun onPlayPauseClick() {
        if (player != null) {
            if (player!!.isPlaying) {
                updatePlayPauseIcon(false)
                player?.pause()
                binding.layVideo.ivPlayPause.visibility = View.VISIBLE
                return
            } else {
                player?.start()
            }
        } else {
            binding.layVideo.progressBar.visibility = View.VISIBLE
            playVideo(item.videoPath)
        }
        updatePlayPauseIcon(true)
    }

    private fun onVideoViewClick() {
        // Taps are ignored while the spinner is anything but GONE.
        if (binding.layVideo.progressBar.visibility != View.GONE) return

        if (binding.layVideo.ivPlayPause.visibility == View.VISIBLE) {
            binding.layVideo.ivPlayPause.visibility = View.GONE
        } else {
            // For example, a tap at 0 ms shows the button and the scheduled hide runs at 3000 ms;
            // a second tap before then hides it at once.
            binding.layVideo.ivPlayPause.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                binding.layVideo.ivPlayPause.visibility = View.GONE
            }, hideDelayMs)
        }
    }

    /**
     * The icon shows the available action: pause while playing, play otherwise.
     */
    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        binding.layVideo.ivPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_adas_video_pause_blue
            else R.drawable.ic_adas_video_play_blue
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            // Saved before pausing, so the flag reflects the state the user left.
            pausedInOnPause = player!!.isPlaying
            updatePlayPauseIcon(false)
            player?.pause()
            // The button is kept hidden while the spinner is visible, so the two never overlap.
            if (binding.layVideo.progressBar.visibility != View.VISIBLE) {
                binding.layVideo.ivPlayPause.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume playback paused in onPause().
        if (player != null && pausedInOnPause && !player!!.isPlaying) {
            // Cleared so that a later resume does not restart playback the user paused in the
            // meantime.
            pausedInOnPause = false
            updatePlayPauseIcon(true)
            player?.start()
            // As with a tap, the button appears briefly and hides after hideDelayMs.
            if (binding.layVideo.progressBar.visibility != View.VISIBLE) {
                binding.layVideo.ivPlayPause.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.layVideo.ivPlayPause.visibility = View.GONE
                }, hideDelayMs)
            }
        }
    }
}
