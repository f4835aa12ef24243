/*
 * Fills the SMS, email and notification columns of a report table of alert settings with check or
 * uncheck icons. The constructor keeps the table layout's Context and installs a row binder on the
 * ReportTableAdapter superclass. For each row position the binder fetches the item, takes the text
 * and image views at indexes 2 to 4, gives the three icons one shared width, and passes each
 * flag's icon resource with its icon and text view to setCellIcon.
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

import kotlin.Unit;
import java.util.List;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.AddAlertOverViewItem;

public final class AlertOverViewTable extends ReportTableAdapter<AddAlertOverViewItem> {
    private final Context context;

    public AlertOverViewTable(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        // Kept so the row binder can turn dp into pixels with this context's display metrics.
        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;
        // The boxed invoke satisfies Function3 and forwards to the int overload. Each row needs at
        // least five text views and five image views, or get throws IndexOutOfBoundsException.
        setRowBinder(new Function3<Integer, List<? extends TextView>, List<? extends ImageView>, Unit>() {
            @Override
            public Unit invoke(Integer num, List<? extends TextView> textViews, List<? extends ImageView> imageViews) {
                invoke(num.intValue(), textViews, imageViews);
                return Unit.INSTANCE;
            }

            public final void invoke(int pos, List<? extends TextView> textViews, List<? extends ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                AddAlertOverViewItem item = AlertOverViewTable.this.getItem(pos);
                TextView smsText = textViews.get(2);
                Intrinsics.checkNotNullExpressionValue(smsText, "textViews[2]");
                TextView emailText = textViews.get(3);
                Intrinsics.checkNotNullExpressionValue(emailText, "textViews[3]");
                TextView notificationText = textViews.get(4);
                Intrinsics.checkNotNullExpressionValue(notificationText, "textViews[4]");
                ImageView smsIcon = imageViews.get(2);
                Intrinsics.checkNotNullExpressionValue(smsIcon, "imageViews[2]");
                ImageView emailIcon = imageViews.get(3);
                Intrinsics.checkNotNullExpressionValue(emailIcon, "imageViews[3]");
                ImageView notificationIcon = imageViews.get(4);
                Intrinsics.checkNotNullExpressionValue(notificationIcon, "imageViews[4]");
                // One LayoutParams object is applied to all three icons, so they share the SMS
                // icon's settings with the new width.
                ViewGroup.LayoutParams layoutParams = smsIcon.getLayoutParams();
                // The width is 14 dp, e.g. 28 px at density 2.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, AlertOverViewTable.this.context.getResources().getDisplayMetrics());
                smsIcon.setLayoutParams(layoutParams);
                emailIcon.setLayoutParams(layoutParams);
                notificationIcon.setLayoutParams(layoutParams);
                AlertOverViewTable alertOverViewTable = AlertOverViewTable.this;
                // Index 2 is SMS, 3 is email and 4 is notification; each icon is paired with the
                // text view at the same index.
                alertOverViewTable.setCellIcon(alertOverViewTable.toCheckIconRes(item.getSms()), smsIcon, smsText);
                AlertOverViewTable alertOverViewTable2 = AlertOverViewTable.this;
                alertOverViewTable2.setCellIcon(alertOverViewTable2.toCheckIconRes(item.getEmail()), emailIcon, emailText);
                AlertOverViewTable alertOverViewTable3 = AlertOverViewTable.this;
                alertOverViewTable3.setCellIcon(alertOverViewTable3.toCheckIconRes(item.getNotification()), notificationIcon, notificationText);
            }
        });
    }

    /**
     * Case-insensitive match: "true", "TRUE" or "True" give the check icon, while null, "false",
     * "yes" or an empty string give the uncheck icon.
     */
    private final int toCheckIconRes(String str) {
        return StringsKt.equals(str, "true", true) ? R.drawable.ic_alert_check : R.drawable.ic_alert_uncheck;
    }
}
