/*
 * Lists abnormal fuel events for one vehicle in a table and as cards, and opens playback or a fuel
 * graph for a chosen row. setupViews copies vehicle fields from the summary passed in the intent
 * into fields inherited from the base class, then subscribes to the detail results. refreshData
 * requests rows for the stored range, and handleResult fills both adapters when those rows arrive.
 * The row actions reuse the same fields plus the row's own time span.
 */
package welratec.trakzee.reports.fuelabnormal

import android.content.Intent
import app.cards.CardsAdapter
import errors.ErrorHandler
import titles.TitleItem
import network.Resource
import app.reports.BaseReportDetailActivity
import app.table.TableLayoutAdapter
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import welratec.trakzee.main.PlaybackActivity
import welratec.trakzee.models.FuelAbnormalDetailsItem
import welratec.trakzee.models.FuelAbnormalSummaryItem
import welratec.trakzee.models.Header
import welratec.trakzee.reports.fuelfilldrain.FuelFillDrainGraphActivity

class FuelAbnormalDetailActivity : BaseReportDetailActivity<FuelAbnormalDetailsItem>(),
	TableLayoutAdapter.Listener {

	override fun setupViews() {
		intent.getSerializableExtra("fuelTripSummaryData")?.let {
			val data = it as FuelAbnormalSummaryItem
			// recordCount, subtitle, unit and fromLabel hold the vehicle id, vehicle type, vehicle
			// number and speed unit, which refreshData and the row actions read later.
			recordCount = data.vehicleId
			subtitle = data.vehicleType
			unit = data.vehicleNo
			fromLabel = data.spedUnit.toString()
			// Part of the speed unit before the first '/'
			toLabel = if (fromLabel.contains("/")) {
				// For example, "km/h" splits to ["km", "h"] and gives "km", while a unit with no
				// slash gives an empty label.
				fromLabel.split("/".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()[0]
			} else {
				""
			}
			// The range is read inside the let block, so without the summary extra the calendars
			// keep their initial values.
			fromCalendar.timeInMillis = intent.getLongExtra("from", 0)
			toCalendar.timeInMillis = intent.getLongExtra("to", 0)
			datePosition = intent.getIntExtra("datePosition", 1)
		}
		// This runs even when the summary extra is missing, so results are observed in either
		// case.
		observeResults()
	}

	override fun reportId(): String {
		return "3459"
	}

	fun getPageName(): String {
		return "fuel_abnormal_detail"
	}

	override fun getReportParams(): String {
		return "Detail"
	}

	override fun refreshData() {
		// recordCount holds the vehicle id here. Both adapters are emptied until handleResult
		// delivers the new rows.
		viewModel.fetchFuelAbnormalDetail(recordCount, fromCalendar, toCalendar, loadAction)
		tableAdapter?.clearItems()
		chartAdapter?.clearItems()
	}

	override fun getReportId(): String {
		return "3462"
	}

	/**
	 * Both the subtitle and the report title show the vehicle number.
	 */
	override fun pageSubtitle(): String {
		return unit
	}

	override val screenTitle: String get() {
		return getString(R.string.fuel_abnormal_detail_summary)
	}

	override fun getShimmerRange(): Pair<Int, Int> {
		return Pair(R.layout.lay_fuel_abnormal_details_card_shimmer_item, 2)
	}

	override fun getReportTitle(): String {
		return unit
	}

	override fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem> {
		return FuelAbnormalDetailsItem.getTitleItems(this, headers)
	}

	override fun getTableConfig(): String {
		return getString(R.string.master_start_time)
	}

	override fun createCardAdapter(): CardsAdapter {
		return CardsAdapter(this, this)
	}

	override fun createTableAdapter(
		fixTableLayout: FixTableLayout,
		titleItems: ArrayList<TitleItem>,
		bottomTextItems: ArrayList<TitleItem>,
		cornerText: String
	): TableLayoutAdapter {
		// The activity is passed as the last argument, and it implements
		// TableLayoutAdapter.Listener.
		return TableLayoutAdapter(
			fixTableLayout,
			titleItems,
			bottomTextItems,
			cornerText,
			this
		)
	}

	/**
	 * Null rows are ignored. The playback gets this row's span; the report's range stays for a
	 * later refreshData.
	 */
	override fun onItemClick(item: FuelAbnormalDetailsItem) {
		if (item != null) {
			if (isPlaybackAllowed()) {
				startActivity(
					Intent(applicationContext, PlaybackActivity::class.java)
						.putExtra("vehicleId", recordCount)
						.putExtra("speedUnit", fromLabel)
						.putExtra("vehicleType", subtitle)
						.putExtra("fromTripDetail", true)
						.putExtra("from", item.fromMillis)
						.putExtra("to", item.toMillis)
				)
			} else {
				showPlaybackNotAllowed()
			}
		}
	}

	/**
	 * Playback is gated by isPlaybackAllowed and returns early with a message when refused, but
	 * the graph branch has no such check. Only the playback intent carries the speed unit and
	 * vehicle type, and only the graph intent carries the trip id.
	 */
	override fun onItemAction(item: FuelAbnormalDetailsItem, openGraph: Boolean) {
		val intent = if (!openGraph) {
			if (!isPlaybackAllowed()) {
				showPlaybackNotAllowed()
				return
			}
			Intent(applicationContext, PlaybackActivity::class.java)
				.putExtra("vehicleId", recordCount)
				.putExtra("speedUnit", fromLabel)
				.putExtra("vehicleType", subtitle)
				.putExtra("fromTripDetail", true)
		} else {
			Intent(this, FuelFillDrainGraphActivity::class.java)
				.putExtra("vehicleId", recordCount)
				.putExtra("vehicleNumber", unit)
				.putExtra("trip_id", item.tripId)
		}
		// Both intents get this row's from and to millis added here, after the branch.
		startActivity(
			intent.putExtra("from", item.fromMillis)
				.putExtra("to", item.toMillis)
		)
	}

	fun observeResults() {
		// The activity is the lifecycle owner, and each emitted result goes to handleResult.
		viewModel.fuelAbnormalDetailResult.observe(this) {
			handleResult(this, it)
		}
	}

	private fun handleResult(
		activity: FuelAbnormalDetailActivity,
		result: Resource<ArrayList<FuelAbnormalDetailsItem>>
	) = with(activity) {
		// This runs first for every result, so loading also stops on failure. Success gives the
		// same list to the table and chart adapters, and any other result state changes nothing
		// else.
		onLoadStopped()
		when (result) {
			is Resource.Success -> {
				tableAdapter?.setItems(result.data)
				chartAdapter?.setItems(result.data)
			}
			is Resource.Failure -> ErrorHandler.handle(result, activity)
			else -> {}
		}
	}

	override fun onBackPressed() {
		// Closes the screen with finish() directly and does not call the superclass handler.
		finish()
	}

}
