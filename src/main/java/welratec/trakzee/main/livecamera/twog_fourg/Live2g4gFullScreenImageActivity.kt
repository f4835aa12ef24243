/*
 * Shows one captured image full screen: onCreate reads the Image passed under the "imagedata"
 * extra, titles the toolbar with its channel name, loads its URL into the full-screen view with a
 * loading indicator, and shows its caption.
 */
package welratec.trakzee.main.livecamera.twog_fourg

import android.os.Bundle
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import app.binding.ActivityLive2g4gFullScreenImageBinding
import welratec.trakzee.models.Image
import utils.IdleIconFactory

class Live2g4gFullScreenImageActivity:
    BaseActivity<ActivityLive2g4gFullScreenImageBinding>(ActivityLive2g4gFullScreenImageBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setBackgroundResource(R.color.colorLiveStreamBg)
        setNavigationIcon(R.drawable.ic_back_blue)
        // Callers must put an Image under this key; the cast throws otherwise.
        val data = intent.getSerializableExtra("imagedata") as Image
        setToolbarTitle(data.channelName)
        IdleIconFactory.loadImage(
            this,
            binding.ivFullScreen,
            binding.loadingImage,
            data.imageUrl
        )
        binding.tvCaption.text = data.imageCaption
    }
}
