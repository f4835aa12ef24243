package welratec.trakzee.models

import app.item.ReportItem

/** A row of the expense summary table; its cells are read by their column keys. */
class ExpenseSummaryItem : ReportItem()
