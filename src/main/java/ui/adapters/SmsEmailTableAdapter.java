/*
 * Binds rows of a report table whose items are SMS/email detail models. The constructor takes its
 * Context from the table layout and installs a row binder. For a row index, the binder fetches
 * that model and sets a check or uncheck icon beside the texts in columns 2 and 4, from the SMS
 * and email flags. Each row must supply at least five text views and five image views.
 */
package ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import titles.TitleItem;

import table.ReportTableAdapter;

import welratec.trakzee.models.SMSEmailDetailModel;

public final class SmsEmailTableAdapter extends ReportTableAdapter<SMSEmailDetailModel> {
    private final Context context;

    public SmsEmailTableAdapter(FixTableLayout tableLayout, ArrayList<TitleItem> mTitle, ArrayList<TitleItem> alBottomText, String cornerText) {
        super(tableLayout, mTitle, alBottomText, cornerText);
        Intrinsics.checkNotNullParameter(tableLayout, "tableLayout");
        Intrinsics.checkNotNullParameter(mTitle, "mTitle");
        Intrinsics.checkNotNullParameter(alBottomText, "alBottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        // There is no Context parameter, so the table layout's context is used for resources.
        Context context = tableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tableLayout.context");
        this.context = context;
        // The binder receives a row index plus that row's text views and image views.
        setRowBinder(new Function3<Integer, List<? extends TextView>, List<? extends ImageView>, Unit>() {
            @Override
            public Unit invoke(Integer i, List<? extends TextView> textViews, List<? extends ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                SMSEmailDetailModel model = SmsEmailTableAdapter.this.getItem(i);
                // Column 2 takes the SMS flag and column 4 the email flag.
                TextView textView = (TextView) textViews.get(2);
                TextView textView2 = (TextView) textViews.get(4);
                ImageView imageView = (ImageView) imageViews.get(2);
                ImageView imageView2 = (ImageView) imageViews.get(4);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The width is 14 dp. At density 2.0 that is 28 px.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, SmsEmailTableAdapter.this.context.getResources().getDisplayMetrics());
                imageView.setLayoutParams(layoutParams);
                // Both icons get the same LayoutParams object, so they share one width and any
                // later change to it affects both.
                imageView2.setLayoutParams(layoutParams);
                // A true flag picks the check drawable; a false flag picks the uncheck drawable.
                SmsEmailTableAdapter.this.setCellIcon(model.getSms() ? R.drawable.ic_alert_check : R.drawable.ic_alert_uncheck, imageView, textView);
                SmsEmailTableAdapter.this.setCellIcon(model.getEmail() ? R.drawable.ic_alert_check : R.drawable.ic_alert_uncheck, imageView2, textView2);
                return Unit.INSTANCE;
            }
        });
    }
}
