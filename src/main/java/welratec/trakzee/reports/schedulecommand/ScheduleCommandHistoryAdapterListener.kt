/*
 * Item-click listener for history rows; it declares no members of its own.
 */
package welratec.trakzee.reports.schedulecommand

import table.ReportTableAdapter
import welratec.trakzee.models.ScheduleCommandHistoryItem

class ScheduleCommandHistoryAdapterListener internal constructor() : ReportTableAdapter.ItemClickListener<ScheduleCommandHistoryItem>
