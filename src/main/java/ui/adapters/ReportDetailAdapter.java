/*
 * Lists scheduled-report detail entries and shows only each entry's report name. BaseListAdapter
 * receives the shared ReportDetailInflater to create each row binding, setReportDetails hands the
 * data to setItems, and bindItem fills the name text for each row.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.list.BaseListAdapter;

import app.binding.LayScheduleReportDetailItemBinding;

import java.util.ArrayList;

import welratec.trakzee.models.ScheduleReportDetailItem;

import kotlin.jvm.functions.Function3;

public final class ReportDetailAdapter extends BaseListAdapter<ScheduleReportDetailItem, LayScheduleReportDetailItemBinding> {
    public ReportDetailAdapter() {
        super(ReportDetailAdapter.ReportDetailInflater.inflater);
    }

    /**
     * Passes the list straight to setItems and calls no notify method of its own.
     */
    public final void setReportDetails(ArrayList<ScheduleReportDetailItem> alData) {
        Intrinsics.checkNotNullParameter(alData, "alData");
        setItems(alData);
    }

    @Override
    public void bindItem(LayScheduleReportDetailItemBinding binding, ScheduleReportDetailItem item, int pos) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvReportName.setText(item.getReportName());
    }

    /**
     * Single shared instance that BaseListAdapter calls as a three-argument function; invoke casts
     * the arguments, and a null attachToParent throws when unboxed.
     */
    static final class ReportDetailInflater extends Lambda implements Function3 {
        public static final ReportDetailAdapter.ReportDetailInflater inflater = new ReportDetailAdapter.ReportDetailInflater();

        ReportDetailInflater() {
            super(3);
        }

        public final LayScheduleReportDetailItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
            Intrinsics.checkNotNullParameter(layoutInflater, "p0");

            return LayScheduleReportDetailItemBinding.inflate(layoutInflater, parent, attachToParent);
        }

        @Override
        public java.lang.Object invoke(Object layoutInflater, Object parent, Object attachToParent) {
            return this.inflate((LayoutInflater) layoutInflater, (ViewGroup) parent, (Boolean) attachToParent);
        }
    }
}
