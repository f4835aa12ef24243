package export

import android.app.Activity
import android.os.Environment
import android.widget.Toast
import app.item.ReportItem
import com.marutigpsindia.marutigpstrack.R
import org.dhatim.fastexcel.Workbook
import titles.TitleItem
import java.io.File

/** Writes a report's rows to an Excel workbook (.xlsx) in the app's documents folder. */
class ExcelExporter(private val activity: Activity) {

    /** Title and subtitle, then a row of column titles and one row a report row; says where it went. */
    fun export(title: String, subtitle: String, fileName: String, titleItems: ArrayList<TitleItem>, items: List<ReportItem>?): File {
        val file = exportFile(activity, fileName, "xlsx")
        file.outputStream().use { out ->
            val workbook = Workbook(out, activity.getString(R.string.app_name), "1.0")
            val sheet = workbook.newWorksheet(title.take(31).ifEmpty { "Report" })
            sheet.value(0, 0, title)
            sheet.value(1, 0, subtitle)
            titleItems.forEachIndexed { c, t -> sheet.value(3, c, t.title) }
            items.orEmpty().forEachIndexed { r, item ->
                titleItems.forEachIndexed { c, t -> sheet.value(4 + r, c, item.getValue(t.key)) }
            }
            workbook.finish()
        }
        Toast.makeText(activity, activity.getString(R.string.exported_to, file.path), Toast.LENGTH_LONG).show()
        return file
    }

    companion object {
        /** The export's file: the app's documents folder, the name made safe for a file. */
        internal fun exportFile(activity: Activity, fileName: String, extension: String): File {
            val folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: activity.filesDir
            folder.mkdirs()
            return File(folder, fileName.replace(Regex("[^A-Za-z0-9._ -]"), "_") + "." + extension)
        }
    }
}
