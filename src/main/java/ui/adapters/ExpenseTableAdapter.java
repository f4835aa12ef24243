/*
 * Turns expense summary rows of a fixed report table into clickable cells. The row binder
 * installed in the constructor highlights every column except the first and last. A tap on one of
 * those cells first stores that column's numeric expense type id in AttachmentHolder, then hands
 * the cell text and the row item to the optional row click listener. The column index is also used
 * as an index into titles, so titles must line up with the row's text views.
 */
package ui.adapters;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import welratec.trakzee.extra.AttachmentHolder;
import welratec.trakzee.models.ExpenseSummaryItem;

import table.ReportTableAdapter;
import titles.TitleItem;

public final class ExpenseTableAdapter extends ReportTableAdapter<ExpenseSummaryItem> {
    private ArrayList<TitleItem> titles;
    private Function2<? super String, ? super ExpenseSummaryItem, Unit> rowClickListener;
    private Context context;

    public ExpenseTableAdapter(@NonNull FixTableLayout fixTableLayout, @NonNull ArrayList<TitleItem> titles, @NonNull ArrayList<TitleItem> bottomText, @NonNull String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.context = fixTableLayout.getContext();
        this.titles = titles;

            // Runs for each row. With 5 text views lastViewIndex is 4, so columns 1 to 3 are
            // styled and clickable while columns 0 and 4 keep the base styling.
            setRowBinder((position, textViews, imageViews) -> {
                ExpenseSummaryItem item = getItem(position);
                final int lastViewIndex = textViews.size() - 1;
                for (int i = 1; i < lastViewIndex; i++) {
                    TextView textView = textViews.get(i);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_highlight));

                    int finalI = i;
                    // The listener is looked up at click time, so a listener set after binding
                    // still receives taps; item is the one captured when the row was bound.
                    textView.setOnClickListener(v -> {
                        AttachmentHolder.INSTANCE.setExpenseTypeId(resolveTitleResId(finalI));

                        Function2<String, ExpenseSummaryItem, Unit> listener = getRowClickListener();
                        if (listener != null) {
                            listener.invoke(textViews.get(finalI).getText().toString(), item);
                        }
                    });
                }
                return Unit.INSTANCE;
            });

    }

    // Maps the column's expense type key to its numeric type id
    private int resolveTitleResId(int columnIndex) {
        String titleId = titles.get(columnIndex).getKey();
        return switch (titleId) {
            case "expense_fuel" -> 4472;
            case "tyre_type" -> 4473;
            case "maintenance_type" -> 4474;
            case "breakdown_type" -> 4475;
            case "accidents_type" -> 4476;
            case "fines_type" -> 4477;
            case "toll_roads_type" -> 4478;
            case "substance_type" -> 4479;
            case "bonuses_type" -> 4480;
            case "depreciation_type" -> 4481;
            case "financing_type" -> 4482;
            case "drivers_type" -> 4483;
            case "insurance_type" -> 4484;
            case "tax_rates_type" -> 4485;
            default -> 0;
        };
    }

    public Context getContext() {
        return context;
    }

    @Nullable
    public Function2<String, ExpenseSummaryItem, Unit> getRowClickListener() {
        // The stored listener accepts String and ExpenseSummaryItem or their supertypes, so this
        // unchecked cast only narrows how callers see it.
        return (Function2<String, ExpenseSummaryItem, Unit>) rowClickListener;
    }

    public void setRowClickListener(@Nullable Function2<? super String, ? super ExpenseSummaryItem, Unit> rowClickListener) {
        this.rowClickListener = rowClickListener;
    }
}
