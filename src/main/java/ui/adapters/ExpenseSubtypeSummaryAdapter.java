/*
 * Table adapter for expense subtype detail rows whose last column shows a download icon when the
 * row has a bill attachment and "--" when it does not. Tapping the icon passes that row's item to
 * the optional listener given at construction.
 */
package ui.adapters;

import kotlin.Unit;
import kotlin.text.StringsKt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import welratec.trakzee.models.ExpenseSubTypeSummaryDetail;

import table.ReportTableAdapter;

import titles.TitleItem;

public final class ExpenseSubtypeSummaryAdapter
        extends ReportTableAdapter<ExpenseSubTypeSummaryDetail.ExpenseSubtypeSummaryDetailItem> {

    public interface ItemClickListener {
        void onItemClick(ExpenseSubTypeSummaryDetail.ExpenseSubtypeSummaryDetailItem item);
    }

    private final ItemClickListener listener;

    public ExpenseSubtypeSummaryAdapter(
            @NotNull FixTableLayout fixTableLayout,
            @NotNull ArrayList<TitleItem> titles,
            @NotNull ArrayList<TitleItem> bottomText,
            @NotNull String cornerText,
            ItemClickListener listener
    ) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.listener = listener;

        // Called per row with the row index and that row's text and image views; the last view in
        // each list is the attachment column.
        setRowBinder((row, texts, images) -> {

            ExpenseSubTypeSummaryDetail.ExpenseSubtypeSummaryDetailItem item =
                    getItem(row);

            TextView textView =
                    texts.get(texts.size() - 1);

            ImageView imageView =
                    images.get(images.size() - 1);

            // Show icon or plain text "--"
            if (StringsKt.equals(item.getBillAttachement(), "", true)) {

                textView.setText("--");
                textView.setVisibility(View.VISIBLE);
                // The image is hidden, so its click listener set below cannot fire for rows
                // without an attachment.
                imageView.setVisibility(View.GONE);

            } else {

                setCellIcon(
                        R.drawable.ic_file_download,
                        imageView,
                        textView
                );
            }

            // Attached in both branches; the null check makes the listener optional.
            imageView.setOnClickListener(v -> {

                if (listener != null) {
                    listener.onItemClick(item);
                }
            });

            return Unit.INSTANCE;
        });
    }
}
