/*
 * Shows the documents of one object, passed in as the "objectItem" extra, in a two-column grid
 * whose contents come from the shared AttachmentHolder.documents list. The add action opens
 * ObjectDocumentDialogActivity; on RESULT_OK the holder's live entries are rebuilt into fresh
 * DocumentAttachment items stamped with this object's ids, written back to the holder, and the
 * grid is redrawn. Deleting only flags an entry as deleted and redraws, so flagged entries stay in
 * the holder but are filtered out of the view. reloadDocuments uses the adapter created in init,
 * which onCreate runs only when the intent carries extras.
 */
package welratec.trakzee.reports.addobject

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import ui.adapters.DocumentAdapter
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import dialog.ConfirmDialog
import document.DocumentAttachment
import app.binding.ActivityObjectDocumentBinding
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.models.AddEditObjectItem
import config.AppConfig
import app.reminder.AddEditObjectViewModel

class ObjectDocumentActivity : BaseActivity<ActivityObjectDocumentBinding>(ActivityObjectDocumentBinding::inflate), DocumentAdapter.DownloadDocumentListener {
    private lateinit var addEditObjectItem: AddEditObjectItem
    private lateinit var documentAdapter: DocumentAdapter
    /**
     * Id of the entry being rebuilt; createDocumentItem reads it, so it must be set before each
     * call.
     */
    private var documentId = 0
    /**
     * Kept so the permission callback can open the same file that was requested before the prompt.
     */
    private var pendingAttachmentPath: String = ""

    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Runs only after the user granted the permission asked for in download.
                AppConfig.Flags.openAttachment(this, pendingAttachmentPath)
            } else {
                showSettingsDialog(
                    getString(R.string.storage_permission),
                    getString(R.string.storage_permission_document_download),
                    getString(R.string.go_to_settings),
                    getString(R.string.cancel)
                )
            }
        }

    override fun download(attachmentPath: String) {
        pendingAttachmentPath = attachmentPath
        // Below API 29 without write permission, the user is first asked through a dialog and the
        // file opens only once the system grant succeeds; on API 29 and up, or with the permission
        // held, it opens at once.
        if (Build.VERSION.SDK_INT < 29 && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ConfirmDialog.show(
                this@ObjectDocumentActivity,
                getString(R.string.storage_permission),
                getString(R.string.storage_permission_document_pick),
                getString(R.string.enable),
                true,
                object : ConfirmDialog.Callback {
                    override fun onPositiveClick() {
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            )
        } else {
            AppConfig.Flags.openAttachment(this, attachmentPath)
        }
    }

    private val addDocumentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An empty holder leaves the grid as it is.
                if (AttachmentHolder.documents.isNotEmpty()) {
                    val documents = mutableListOf<DocumentAttachment>()
                    // Entries flagged deleted are dropped here, so the holder keeps only live
                    // documents after an add.
                    for (i in AttachmentHolder.documents) {
                        if (!i.deleted) {
                            // Overwritten on each pass so createDocumentItem stamps this entry's
                            // id; afterwards it holds the last live entry's id.
                            documentId = i.documentId
                            // The attachment type is passed on as a 0/1 flag
                            val item = createDocumentItem(i.filePath, if (i.attachmentType != 0) 1 else 0)
                            item.documentTypeName = i.documentTypeName
                            item.documentTypeId = i.documentTypeId
                            item.issueDate = i.issueDate
                            item.expiryDate = i.expiryDate
                            item.date = i.date
                            item.mimeType = i.mimeType
                            item.uploaded = i.uploaded
                            documents.add(item)
                        }
                    }
                    // Replaces the holder's list with the rebuilt items, so any other reader of
                    // AttachmentHolder sees the new objects.
                    AttachmentHolder.documents = documents
                    // A full redraw, with -1 since no single row changed.
                    reloadDocuments(false, -1)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        ViewModelProvider(this)[AddEditObjectViewModel::class.java]
        if (intent.extras != null) {
            addEditObjectItem = intent.getSerializableExtra("objectItem") as AddEditObjectItem
            init()
        }
    }
    private fun init() = with(binding) {
        // This activity is both the context and the download listener for the adapter.
        documentAdapter = DocumentAdapter(this@ObjectDocumentActivity, this@ObjectDocumentActivity)
        rvDocuments.layoutManager = GridLayoutManager(this@ObjectDocumentActivity, 2)
        rvDocuments.adapter = documentAdapter
        // A tap on an item asks to delete it rather than open it.
        documentAdapter.setItemClickListener { document, position ->
            confirmDeleteDocument(document, position)
        }
    }

    private fun confirmDeleteDocument(document: DocumentAttachment, position: Int) {
        ConfirmDialog.show(
            this@ObjectDocumentActivity,
            getString(R.string.delete),
            getString(R.string.do_you_want_to_delete_this_record),
            getString(R.string.yes),
            getString(R.string.no),
            true,
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick() {
                    // The entry is only flagged and stays in AttachmentHolder.documents;
                    // reloadDocuments hides it.
                    document.deleted = true
                    reloadDocuments(true, position)
                }

                override fun onNegativeClick() = Unit
            }
        )
    }

    private fun createDocumentItem(filePath: String, attachmentType: Int): DocumentAttachment {
        val item = DocumentAttachment()
        item.vehicleId = addEditObjectItem.vehicleId
        item.companyId = addEditObjectItem.companyId
        item.documentId = documentId
        item.adminId = sessionManager.accountId
        item.attachmentType = attachmentType
        val sb = StringBuilder()
        sb.append(addEditObjectItem.vehicleId)
        sb.append("_")
        sb.append(addEditObjectItem.companyId)
        sb.append("_")
        sb.append(documentId)
        sb.append("_")
        sb.append(System.currentTimeMillis())
        // Built from vehicle, company and document ids plus the current time, e.g. vehicle 12,
        // company 3, document 7 gives "12_3_7_" followed by the milliseconds, so two items made
        // for one document in different milliseconds get different ids.
        item.imageId = sb.toString()
        item.filePath = filePath
        return item
    }

    private fun reloadDocuments(isDelete: Boolean, position: Int) {
        // Only unflagged entries are shown and counted.
        val documents = AttachmentHolder.documents.filter { !it.deleted }
        // The empty-state text shows when no live document is left.
        binding.tvNoData.visibility = if (documents.isNotEmpty()) View.GONE else View.VISIBLE

        if (isDelete) {
            // After a delete the adapter gets the filtered list together with the tapped position
            // instead of a full reset.
            documentAdapter.removeDocumentAt(ArrayList(documents), position)
        } else {
            documentAdapter.setDocuments(ArrayList(documents))
        }
        // With three live documents of four in the holder, the title ends with " (3)".
        setToolbarTitle(getString(R.string.documents) + " (" + documents.size + ")")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_object, menu)
        // The shared menu is trimmed to the add action only.
        menu.findItem(R.id.menu_apply)?.isVisible = false
        menu.findItem(R.id.menu_save)?.isVisible = false
        menu.findItem(R.id.menu_add)?.isVisible = true
        menu.findItem(R.id.menu_add).setOnMenuItemClickListener { it ->
            addDocumentLauncher.launch(Intent(this@ObjectDocumentActivity, ObjectDocumentDialogActivity::class.java))
            true
        }

        return true
    }


    override fun onResume() {
        super.onResume()
        // Redraws from the holder on every return, which also covers the first display after
        // onCreate.
        reloadDocuments(false, -1)
    }

    override fun onDestroy() {
        addDocumentLauncher.unregister()
        super.onDestroy()
    }
}
