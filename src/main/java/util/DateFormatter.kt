package util

import android.content.Context
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.DateRangeModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates as text, and the preset periods of the date filter. */
object DateFormatter {

    @JvmStatic
    fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(date)

    /** A report's period as its filter shows it: "Today", "Yesterday", or the two dates and times. */
    @JvmStatic
    fun getDateRangeText(context: Context, position: Int, from: Calendar, to: Calendar): String = when (position) {
        1 -> context.getString(R.string.today)
        2 -> context.getString(R.string.yesterday)
        else -> format(RANGE, from.time) + " - " + format(RANGE, to.time)
    }

    private const val RANGE = "dd-MM-yyyy HH:mm"

    private fun daysBack(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }

    /** Custom, then today, yesterday and the five days before them. */
    fun getDefaultRanges(context: Context): ArrayList<DateRangeModel> {
        val list = arrayListOf(DateRangeModel(context.getString(R.string.custom), daysBack(0), 0))
        list.add(DateRangeModel(context.getString(R.string.today), daysBack(0), 1))
        list.add(DateRangeModel(context.getString(R.string.yesterday), daysBack(1), 2))
        for (i in 2..6) list.add(DateRangeModel(format("dd-MM-yyyy", daysBack(i).time), daysBack(i), i + 1))
        return list
    }

    /** Custom, then this week and the three weeks before. */
    fun getPlaybackRanges(context: Context): ArrayList<DateRangeModel> {
        val list = arrayListOf(DateRangeModel(context.getString(R.string.custom), daysBack(0), 0))
        for (i in 0..3) {
            val week = getWeekDates(daysBack(7 * i))
            list.add(DateRangeModel(format("dd-MM", week[0].time) + " - " + format("dd-MM", week[1].time), week[0], i + 1))
        }
        return list
    }

    /** This month and the five before. */
    fun getScheduleRanges(context: Context): ArrayList<DateRangeModel> = ArrayList((0..5).map { i ->
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -i) }
        DateRangeModel(format("MMMM yyyy", month.time), month, i)
    })

    /** The given years, each indexed by itself. */
    fun getDashboardRanges(context: Context, years: ArrayList<Int>): ArrayList<DateRangeModel> = ArrayList(years.map { year ->
        DateRangeModel(year.toString(), Calendar.getInstance().apply { set(Calendar.YEAR, year) }, year)
    })

    /** The day of [date], from its first second to its last. */
    fun getDates(date: Calendar): ArrayList<Calendar> = span(date, Calendar.DAY_OF_MONTH)

    /** The week (Monday to Sunday) of [date]. */
    fun getWeekDates(date: Calendar): ArrayList<Calendar> {
        val start = (date.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
        }
        val days = getDates(start)
        days[1].add(Calendar.DAY_OF_MONTH, 6)
        return days
    }

    fun getMonthDates(date: Calendar): ArrayList<Calendar> = span(date, Calendar.MONTH)

    fun getYearDates(date: Calendar): ArrayList<Calendar> = span(date, Calendar.YEAR)

    /** The first and last second of the day, month or year [field] that holds [date]. */
    private fun span(date: Calendar, field: Int): ArrayList<Calendar> {
        val start = (date.clone() as Calendar).apply {
            if (field == Calendar.YEAR) set(Calendar.DAY_OF_YEAR, 1)
            if (field == Calendar.MONTH) set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val end = (start.clone() as Calendar).apply {
            add(field, 1)
            add(Calendar.SECOND, -1)
        }
        return arrayListOf(start, end)
    }

    /** The start of today. */
    fun getStartDate(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Now, the end of today's period so far. */
    fun getEndDate(): Calendar = Calendar.getInstance()

    /** The millis of a "dd-MM-yyyy" date (0 when the text is not one). */
    fun parseDateToMillis(date: String): Long =
        runCatching { SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date)!!.time }.getOrDefault(0L)
}
