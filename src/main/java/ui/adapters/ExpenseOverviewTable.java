/*
 * Binds expense rows into a fixed report table. For each row it formats the start and end
 * timestamps in the table's time zone. The attachment column shows a download icon when the
 * expense has an attachment and "--" otherwise. Taps on that icon go to an optional
 * ExpenseClickListener. The time zone starts empty and can be set later; the row binder reads the
 * field each time a row is bound, so a change affects rows bound after it.
 */
package ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import titles.TitleItem;

import table.ReportTableAdapter;

import welratec.trakzee.models.ExpenseOverViewItem;

public final class ExpenseOverviewTable extends ReportTableAdapter<ExpenseOverViewItem.Expense> {
    private String timeZone;
    private final ExpenseClickListener listener;

    public ExpenseOverviewTable(
            @NotNull FixTableLayout fixTableLayout,
            @NotNull ArrayList<TitleItem> titles,
            @NotNull ArrayList<TitleItem> bottomText,
            @NotNull String cornerText,
            ExpenseClickListener listener
    ) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.listener = listener;
        timeZone= "";
        Context context = fixTableLayout.getContext();
        // Column positions are fixed: 3 is the start date, 4 the end date and 9 the attachment, so
        // the titles list has to keep that order.
        setRowBinder((rowIndex, textViewList, imageViewList) -> {
            ExpenseOverViewItem.Expense item = getItem(rowIndex);
            TextView textView = textViewList.get(3);
            TextView textViewTo = textViewList.get(4);
            // A timestamp of zero or less is treated as absent and shown as "--". Positive values
            // are passed to Date as milliseconds since the epoch.
            if (item.getExpenseFrom() > 0)
                textView.setText(DateFormatter.INSTANCE.format(timeZone, new Date(item.getExpenseFrom())));
            else
                textView.setText("--");
            if (item.getExpenseTo() > 0)
                textViewTo.setText(DateFormatter.INSTANCE.format(timeZone, new Date(item.getExpenseTo())));
            else
                textViewTo.setText("--");

            TextView textViewFileDownload = textViewList.get(9);
            ImageView imageViewDownload = imageViewList.get(9);
            // An empty attachment string means there is no file: the text cell shows "--" and the
            // icon is hidden.
            if(StringsKt.equals(item.getAttachment(),"",true)){
                textViewFileDownload.setText("--");
                textViewFileDownload.setVisibility(View.VISIBLE);
                imageViewDownload.setVisibility(View.GONE);
            }else{
                setCellIcon(
                        R.drawable.ic_file_download,
                        imageViewDownload,
                        textViewFileDownload
                );
            }
            // The click handler is set even when the icon is hidden. The null check lets the table
            // be built without a listener.
            imageViewDownload.setOnClickListener(v -> {
               if(Objects.nonNull(listener))
                   listener.onExpenseClicked(item);
            });

            return Unit.INSTANCE;
        });
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final void setTimeZone(@NotNull String timeZone) {
        Intrinsics.checkNotNullParameter(timeZone, "<set-?>");
        this.timeZone = timeZone;
    }
    public interface ExpenseClickListener{
        void onExpenseClicked(ExpenseOverViewItem.Expense item);
    }
}
