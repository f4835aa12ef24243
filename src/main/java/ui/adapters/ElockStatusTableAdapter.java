/*
 * Sets up the e-lock status table on ReportTableAdapter. It finds the column whose title key is
 * "lock_status" and installs ElockStatusCellRenderer to draw lock icons there.
 */
package ui.adapters;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.Iterator;

import welratec.trakzee.models.ElockStatusItem;

import table.ReportTableAdapter;

import titles.TitleItem;

public final class ElockStatusTableAdapter extends ReportTableAdapter<ElockStatusItem> {


    public ElockStatusTableAdapter(FixTableLayout tableLayout, ArrayList<TitleItem> mTitle, ArrayList<TitleItem> alBottomText, String cornerText) {
        super(tableLayout, mTitle, alBottomText, cornerText);

        Intrinsics.checkNotNullParameter(tableLayout, "tableLayout");
        Intrinsics.checkNotNullParameter(mTitle, "mTitle");
        Intrinsics.checkNotNullParameter(alBottomText, "alBottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        final IntRef indexBattery = new IntRef();
        int index = 0;
        Iterator iterator = mTitle.iterator();

        // Records the zero-based position of the last "lock_status" title. If there is none, the
        // IntRef stays 0 and the renderer uses the first column.
        while(iterator.hasNext()) {
            Object element = iterator.next();
            ++index;

            TitleItem item = (TitleItem) element;

            if (Intrinsics.areEqual(item.getKey(), "lock_status")) {
                indexBattery.element = index - 1;
            }
        }
        setRowBinder(new ElockStatusCellRenderer(indexBattery,this));
    }
}
