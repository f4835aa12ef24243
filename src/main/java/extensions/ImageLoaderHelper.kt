package extensions

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

/** Loads an image (a URL or a file path) into a view, telling the listener how it went. */
object ImageLoaderHelper {
    @JvmStatic
    fun loadImage(view: ImageView, path: String, listener: RequestListener<Bitmap>) {
        Glide.with(view).asBitmap().load(path).listener(listener).into(view)
    }
}
