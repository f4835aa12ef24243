package document

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A document of an object (vehicle): its type and name, issue and expiry dates and one attached
 * file (an image or not). Documents not uploaded yet are kept in the local database.
 */
@Entity(tableName = "tbl_document")
class DocumentAttachment : Serializable {
    @PrimaryKey @SerializedName("image_id") var imageId: String = ""
    @SerializedName("document_id") var documentId: Int = 0
    @SerializedName("vehicle_id") var vehicleId: Int = 0
    @SerializedName("company_id") var companyId: Int? = null
    @SerializedName("admin_id") var adminId: Int = 0
    @SerializedName("document_type_id") var documentTypeId: Int = 0
    @SerializedName("document_name") var documentTypeName: String = ""
    @SerializedName("issue_date") var issueDate: String = ""
    @SerializedName("expiry_date") var expiryDate: String = ""
    @SerializedName("file_path") var filePath: String = ""

    /** 1 for an image, 0 for another file (a PDF). */
    @SerializedName("attachment_type") var attachmentType: Int = 0
    @SerializedName("date") var date: String = ""
    @SerializedName("mime_type") var mimeType: String = ""
    @SerializedName("uploaded") var uploaded: Boolean = false
    @SerializedName("deleted") var deleted: Boolean = false
    @Ignore @SerializedName("downloaded") var isDownloaded: Boolean = false
    @Ignore var isChanged: Boolean = false
}
