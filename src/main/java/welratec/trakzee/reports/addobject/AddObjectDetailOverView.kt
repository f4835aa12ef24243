package welratec.trakzee.reports.addobject

import document.DocumentAttachment
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.roomdatabase.AppDatabase

// Stores the documents that are neither uploaded nor deleted yet in the local database
suspend fun AddObjectDetailOverView.saveDocuments() {
    // A non-empty holder replaces the item's documents. An empty holder leaves the existing list
    // in place.
    if (AttachmentHolder.documents.isNotEmpty()) {
        addEditObjectItem.documents = AttachmentHolder.documents
    }
    val list = mutableListOf<DocumentAttachment>()
    for (i in addEditObjectItem.documents) {
        if (!i.uploaded) {
            if (!i.deleted) {
                list.add(i)
            }
        }
    }
    val dao = AppDatabase.getDatabase(this).documentDao()
    dao.insertAll(list)
}
