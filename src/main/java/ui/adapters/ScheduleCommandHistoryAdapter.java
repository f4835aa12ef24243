/*
 * Fills a fixed report table of schedule command history rows. The constructor keeps the layout's
 * context and registers two binders. The title binder paints every header in colorThemeFont. The
 * row binder shows the reason in text cell 3, or "--" when it is empty. It then sets a check or
 * uncheck icon next to text cell 2, depending on whether the mail status is "success" ignoring
 * case, and sets the icon's height to 20dp. getStatusIconRes maps that result to a drawable.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import welratec.trakzee.models.ScheduleCommandHistoryItem;

import table.ReportTableAdapter;

import titles.TitleItem;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlin.Unit;

public final class ScheduleCommandHistoryAdapter extends ReportTableAdapter<ScheduleCommandHistoryItem> {
    private final Context context;

    public ScheduleCommandHistoryAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);

        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");

        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;

        // Arity 4 to match the title binder signature; position, image and view are ignored.
        final class TextColorBinder extends Lambda implements Function4 {
            TextColorBinder() {
                super(4);
            }

            public final void setColor(int position, TextView textView, ImageView imageView, View view) {
                Intrinsics.checkNotNullParameter(textView, "textView");
                Intrinsics.checkNotNullParameter(imageView, "$noName_2");
                Intrinsics.checkNotNullParameter(view, "$noName_3");

                textView.setTextColor(ContextCompat.getColor(context, R.color.colorThemeFont));
            }

            @Override
            public Object invoke(Object o, Object o2, Object o3, Object o4) {
                setColor(((Number) o).intValue(), (TextView) o2, (ImageView) o3, (View) o4);
                return Unit.INSTANCE;
            }
        }
        setTitleViewBinder(new TextColorBinder());

        final class RowBinder extends Lambda implements Function3 {
            RowBinder() {
                super(3);
            }

            /**
             * Each row needs at least four text views and three image views, or the get calls
             * throw IndexOutOfBoundsException.
             */
            public final void bind(int position, List<TextView> textViews, List<ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");

                ScheduleCommandHistoryItem item = getItem(position);

                final TextView txtHistory = textViews.get(2);
                Intrinsics.checkNotNullExpressionValue(txtHistory, "textViews[2]");

                final ImageView ivusStatus = imageViews.get(2);
                Intrinsics.checkNotNullExpressionValue(ivusStatus, "imageViews[2]");

                final TextView txtReason = textViews.get(3);
                Intrinsics.checkNotNullExpressionValue(txtReason, "textViews[3]");

                // Only an exactly empty reason gets the placeholder; a reason made of spaces is
                // shown unchanged.
                if(item.getReason().isEmpty()) {
                    txtReason.setText("--");
                } else {
                    txtReason.setText(item.getReason());
                }

                // Case is ignored, so "SUCCESS" or "Success" count as success, while any other
                // value, such as "failed", gives the uncheck icon.
                boolean isSuccess = StringsKt.equals(item.getMailStatus(), "success", true);
                setStatusIcon(getStatusIconRes(isSuccess), ivusStatus, txtHistory);

                // Only the height is forced to 20dp (40px at density 2.0), and the width keeps
                // whatever the layout gave it.
                ivusStatus.getLayoutParams().height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics()
                );
                // Needed because editing the params object in place does not start a new layout
                // pass.
                ivusStatus.requestLayout();
            }

            @Override
            public Object invoke(Object o, Object o2, Object o3) {
                bind(((Number) o).intValue(), (List) o2, (List) o3);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }

    /**
     * A true result gives the check drawable and a false one the uncheck drawable; no other state
     * is possible.
     */
    private int getStatusIconRes(boolean isSuccess) {
        return isSuccess ? R.drawable.ic_alert_check : R.drawable.ic_alert_uncheck;
    }
}
