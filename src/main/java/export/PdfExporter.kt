/*
 * Draws report rows onto landscape pages of an Android PdfDocument, writes it to the file that
 * ExcelExporter.exportFile names, and then shows where it went. export moves one cursor, next,
 * through the rows across pages. Only the first page gets the title and subtitle, every page
 * repeats the column titles, and rows fill a page until y reaches the bottom margin. fit trims
 * each cell to its column.
 */
package export

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.widget.Toast
import app.item.ReportItem
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem
import java.io.File

/** Writes a report's rows to a PDF (A4 across, as many pages as the rows need). */
class PdfExporter(private val activity: Activity) {

    fun export(title: String, subtitle: String, fileName: String, titleItems: ArrayList<TitleItem>, items: List<ReportItem>?): File {
        val file = ExcelExporter.exportFile(activity, fileName, "pdf")
        val document = PdfDocument()
        val text = Paint().apply { textSize = 9f }
        val bold = Paint(text).apply { typeface = Typeface.DEFAULT_BOLD }
        // Columns share the width between the margins equally, and coerceAtLeast keeps an empty
        // title list from dividing by zero. With four titles, each column is (842 - 60) / 4 =
        // 195.5 points wide.
        val columnWidth = (WIDTH - 2 * MARGIN) / titleItems.size.coerceAtLeast(1)
        val rows = items.orEmpty()
        var next = 0
        // The do-while runs at least once, so even an empty row list gives one page with the
        // titles.
        do {
            // Page numbers start at 1: the count of pages already made plus one.
            val page = document.startPage(PdfDocument.PageInfo.Builder(WIDTH, HEIGHT, document.pages.size + 1).create())
            val canvas = page.canvas
            var y = MARGIN + 12f
            if (next == 0) {
                canvas.drawText(title, MARGIN, y, Paint(bold).apply { textSize = 14f })
                y += 16
                canvas.drawText(subtitle, MARGIN, y, text)
                y += 20
            }
            titleItems.forEachIndexed { c, t -> canvas.drawText(fit(t.title, bold, columnWidth), MARGIN + c * columnWidth, y, bold) }
            y += LINE
            // The bottom check comes before a row is drawn. A row whose baseline is 564, just
            // under 595 - 30 = 565, is still drawn, and the next row goes to a new page.
            while (next < rows.size && y < HEIGHT - MARGIN) {
                titleItems.forEachIndexed { c, t ->
                    canvas.drawText(fit(rows[next].getValue(t.key), text, columnWidth), MARGIN + c * columnWidth, y, text)
                }
                y += LINE
                next++
            }
            document.finishPage(page)
        } while (next < rows.size)
        // The document is written before close, because a closed PdfDocument can no longer be
        // written.
        file.outputStream().use { document.writeTo(it) }
        document.close()
        Toast.makeText(activity, activity.getString(R.string.exported_to, file.path), Toast.LENGTH_LONG).show()
        return file
    }

    /** The text cut to the column's width. */
    private fun fit(value: String, paint: Paint, width: Float): String {
        var end = value.length
        // Drops one character at a time from the end until the text measures within the width less
        // 4 points. end stops at 1, so a non-empty value keeps its first character even when that
        // alone is too wide, and an empty value stays empty.
        while (end > 1 && paint.measureText(value, 0, end) > width - 4) end--
        return value.substring(0, end)
    }

    companion object {
        /**
         * A4 in points, turned across: 842 wide and 595 high.
         */
        private const val WIDTH = 842
        private const val HEIGHT = 595
        private const val MARGIN = 30f
        private const val LINE = 14f
    }
}
