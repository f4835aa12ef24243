package app.report.adassummary

import table.ReportTableAdapter
import welratec.trakzee.models.ADASSummaryModel

/**
 * Attached to every new table adapter through setItemClickListener. It declares no members of its own.
 */
class SummaryItemCallback :
    ReportTableAdapter.ItemClickListener<ADASSummaryModel.AdasEventSummary>
