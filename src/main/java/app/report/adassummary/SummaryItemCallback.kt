package app.report.adassummary

import app.table.ReportTableAdapter
import welratec.trakzee.models.ADASSummaryModel

/**
 * Attached to every new table adapter through setItemCallback. It declares no members of its own.
 */
class SummaryItemCallback :
    ReportTableAdapter.ItemClickListener<ADASSummaryModel.AdasEventSummary>
