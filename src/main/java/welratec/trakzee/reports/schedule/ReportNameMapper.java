package welratec.trakzee.reports.schedule;

import app.list.BaseListAdapter;

import welratec.trakzee.models.ScheduleReportDetailItem;

// Supplies the report name as the label of a list item
public final class ReportNameMapper implements BaseListAdapter.ItemLabelProvider<ScheduleReportDetailItem> {
    /**
     * Package-private, so only classes in this package can create the mapper.
     */
    ReportNameMapper() {
    }

    @Override
    public String apply(ScheduleReportDetailItem item) {
        return item.getReportName();
    }
}
