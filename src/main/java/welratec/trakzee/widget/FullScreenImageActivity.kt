/*
 * Shows one attachment image over the whole screen: it reads the DocumentAttachment the caller put
 * under "attachmentItem", titles the toolbar with its document type name and loads its file path
 * through Glide.
 */
package welratec.trakzee.widget

import android.os.Bundle
import app.binding.ActivityFullScreenImageBinding
import app.list.BaseActivity
import com.bumptech.glide.Glide
import document.DocumentAttachment

/** A document's attached image over the whole screen, titled with the document's name. */
class FullScreenImageActivity : BaseActivity<ActivityFullScreenImageBinding>(ActivityFullScreenImageBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val item = intent.getSerializableExtra("attachmentItem") as DocumentAttachment
        setToolbarTitle(item.documentTypeName)
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(item.filePath).into(binding.ivImage)
    }
}
