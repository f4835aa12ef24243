/*
 * Shows one vehicle's cost per distance, per day and per hour as three bar charts, each with one
 * bar per period across three consecutive periods. onCreate reads the summary item and duration
 * type from the launching intent and collects three values per metric into separate lists. It then
 * passes each list, with the same three labels, to setupChart, which picks the chart by a type key
 * and fills it.
 */
package welratec.trakzee.reports.expense

import android.os.Bundle
import androidx.core.content.ContextCompat
import app.binding.ActivityVehicleCostCardDetailsBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.VehicleCostSummaryItem
import welratec.trakzee.widget.chart.BaseBarHorizontalChart
import java.util.Calendar

class VehicleCostCardDetail :
	BaseActivity<ActivityVehicleCostCardDetailsBinding>(
		ActivityVehicleCostCardDetailsBinding::inflate
	) {

	private var vehicleInfo = ""
	/**
	 * Falls back to empty when the extra is missing, and buildLabels treats that as weekly.
	 */
	private var durationType = ""
	private var summaryItem: VehicleCostSummaryItem? = null
	/**
	 * Each list holds three values in period order when a summary item is present, and none
	 * otherwise.
	 */
	private val costsPerDistance = ArrayList<Float>()
	private val costsPerDay = ArrayList<Float>()
	private val costsPerHour = ArrayList<Float>()
	private val fromCalendar: Calendar = Calendar.getInstance()
	private val toCalendar: Calendar = Calendar.getInstance()

	/**
	 * Any duration type other than the monthly id, empty included, gets week labels. The order
	 * matches the cost suffixes 1 to 3. For example, monthly gives last_label + month + " - 1",
	 * then last_label + month, then this_label + month, so index 0 is the oldest period.
	 */
	private fun buildLabels(durationType: String): ArrayList<String> {
		val baseLabel = if (durationType == getString(R.string.monthly_id))
			getString(R.string.month)
		else
			getString(R.string.week)
		return arrayListOf(
			getString(R.string.last_label) + " $baseLabel - 1",
			getString(R.string.last_label) + " $baseLabel",
			getString(R.string.this_label) + " $baseLabel"
		)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setupToolbar()
		setToolbarTitle(getString(R.string.drawer_3030))

		intent?.let {
			summaryItem = it.getSerializableExtra("vehicleCostDetails") as VehicleCostSummaryItem
			vehicleInfo = summaryItem?.vehicleInfo.toString()
			// The from and to extras default to 0 millis when absent.
			fromCalendar.timeInMillis = it.getLongExtra("from", 0L)
			toCalendar.timeInMillis = it.getLongExtra("to", 0L)
			durationType = it.getStringExtra("duration_type") ?: ""
		}

		supportActionBar?.subtitle = vehicleInfo

		// A null cost is zero-filled rather than skipped, so each list keeps one value per label
		// and every value stays under its own period.
		summaryItem?.let { costsPerDistance.add(it.costPerDistance1?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerDistance.add(it.costPerDistance2?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerDistance.add(it.costPerDistance3?.toFloat() ?: 0f) }

		summaryItem?.let { costsPerDay.add(it.costPerDay1?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerDay.add(it.costPerDay2?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerDay.add(it.costPerDay3?.toFloat() ?: 0f) }

		summaryItem?.let { costsPerHour.add(it.costPerHour1?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerHour.add(it.costPerHour2?.toFloat() ?: 0f) }
		summaryItem?.let { costsPerHour.add(it.costPerHour3?.toFloat() ?: 0f) }

		// Each chart gets a freshly built label list and a copy of its values, so no chart shares
		// a list with the fields.
		setupChart(
			buildLabels(durationType),
			costsPerDistance.toMutableList() as ArrayList<Float>,
			"Distance"
		)
		setupChart(
			buildLabels(durationType),
			costsPerDay.toMutableList() as ArrayList<Float>,
			"Days"
		)
		setupChart(
			buildLabels(durationType),
			costsPerHour.toMutableList() as ArrayList<Float>,
			"Hours"
		)
	}

	/**
	 * The type key must be one of the three names used in onCreate, and any other key returns
	 * before the legend is touched. An exception thrown while filling a chart is printed and
	 * dropped, so one failing chart does not stop the calls that follow.
	 */
	private fun setupChart(
		labels: ArrayList<String>,
		values: ArrayList<Float>,
		type: String,
	) {
		try {
			val legend = when (type) {
				"Distance" -> {
					binding.barChartDistanceDetail.setFormatterArray(labels.toTypedArray())
					binding.barChartDistanceDetail.setChartData(
						values,
						ContextCompat.getColor(this, R.color.color_vehicle_per_distance_chart),
						showValues = true
					)
					binding.barChartDistanceDetail.legend
				}
				"Days" -> {
					binding.barChartPerDayDetail.setFormatterArray(labels.toTypedArray())
					binding.barChartPerDayDetail.setChartData(
						values,
						ContextCompat.getColor(this, R.color.color_vehicle_chart_per_day),
						showValues = true
					)
					binding.barChartPerDayDetail.legend
				}
				"Hours" -> {
					binding.barChartPerHoursDetail.setFormatterArray(labels.toTypedArray())
					binding.barChartPerHoursDetail.setChartData(
						values,
						ContextCompat.getColor(this, R.color.color_vehicle_hour),
						showValues = true
					)
					binding.barChartPerHoursDetail.legend
				}
				else -> return
			}
			// This is reached only for a matched chart, and it lets legend entries wrap instead of
			// running past the chart.
			legend.isWordWrapEnabled = true

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

}
