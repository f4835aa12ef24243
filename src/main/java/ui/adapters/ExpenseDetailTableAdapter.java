/*
 * Shows expense detail rows in a ReportTableAdapter table and turns the last column into a bill
 * attachment cell. A local row binder reads each row's attachment value. An empty value or "--"
 * shows a plain "--". Any other value shows a download icon, and tapping it passes the attachment
 * string to the function set through setAttachmentListener.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import welratec.trakzee.models.ExpenseDetail;

import table.ReportTableAdapter;

import titles.TitleItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ExpenseDetailTableAdapter extends ReportTableAdapter<ExpenseDetail> {

    /**
     * A Kotlin function that takes the attachment string; while it is null, taps on the download
     * icon do nothing. It can be set or replaced after construction, because the click handler
     * reads it at tap time.
     */
    private Function1<? super String, Unit> attachmentListener;

    public ExpenseDetailTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");

        // Only asserts that the layout has a context; the value itself is not kept.
        Intrinsics.checkNotNullExpressionValue(fixTableLayout.getContext(), "fixTableLayout.context");

        class AttachmentCellRenderer extends Lambda<Unit> implements Function3<Integer, List<? extends TextView>, List<? extends ImageView>, Unit> {
            AttachmentCellRenderer() {
                super(3);
            }

            @Override
            public Unit invoke(Integer num, List<? extends TextView> arrayList, List<? extends ImageView> arrayList2) {
                bindRow(num.intValue(), arrayList, arrayList2);
                return Unit.INSTANCE;
            }

            /**
             * The attachment cell is always the last entry of each view list. So the attachment
             * title must be the final column, and neither list may be empty.
             */
            public final void bindRow(int position, List<? extends TextView> textViews, List<? extends ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                ExpenseDetail item = getItem(position);
                TextView textViewAttachment = textViews.get(textViews.size() - 1);
                Intrinsics.checkNotNullExpressionValue(textViewAttachment, "textViews[textViews.size - 1]");
                TextView textView = textViewAttachment;
                ImageView imageViewAttachment = imageViews.get(imageViews.size() - 1);
                Intrinsics.checkNotNullExpressionValue(imageViewAttachment, "imageViews[imageViews.size - 1]");
                ImageView imageView = imageViewAttachment;
                // Both "" and "--" count as no attachment. The early return hides the icon and
                // does not set a click handler.
                if (Intrinsics.areEqual(item.getBillAttachment(), "") || Intrinsics.areEqual(item.getBillAttachment(), "--")) {
                    textView.setText("--");
                    textView.setVisibility(android.view.View.VISIBLE);
                    imageView.setVisibility(android.view.View.GONE);
                    return;
                }
                setStatusIcon(R.drawable.ic_file_download, imageView, textView);
                // item is captured at bind time, so a tap passes the attachment of the row that
                // was bound to this view.
                imageView.setOnClickListener(v -> {
                    Function1<String, Unit> listener = getAttachmentListener();
                    if (listener != null) {
                        listener.invoke(item.getBillAttachment());
                    }
                });
            }
        }

        setRowBinder(new AttachmentCellRenderer());
    }

    public final Function1<String, Unit> getAttachmentListener() {
        return (Function1<String, Unit>) this.attachmentListener;
    }

    public final void setAttachmentListener(Function1<? super String, Unit> function1) {
        this.attachmentListener = function1;
    }
}
