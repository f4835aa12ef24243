/*
 * Fills a fixed report table of IxneTixItem rows. The constructor keeps the layout's context,
 * builds an IdleIconFactory from it, gets the SessionManager instance, and registers two binders.
 * The title binder paints every header text in colorThemeFont. The row binder writes the last data
 * time into text cell 6, formatted from the millisecond value using the user's date format and
 * 12/24 hour setting, or as the raw string when the millisecond value is 0. It then sets a status
 * icon, chosen by vehicle type and status, next to text cell 1, and sizes it to 20dp square.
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

import java.util.ArrayList;

import welratec.trakzee.models.IxneTixItem;

import table.ReportTableAdapter;
import config.AppConfig;
import util.DateFormatter;
import utils.IdleIconFactory;
import utils.SessionManager;

import titles.TitleItem;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlin.Unit;

public final class IxneTixTableAdapter extends ReportTableAdapter<IxneTixItem> {
    private final Context context;
    private final SessionManager settings;
    /**
     * Built once from the layout's context and used on every row bind to choose the status icon.
     */
    private final IdleIconFactory iconProvider;

    public IxneTixTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;
        this.iconProvider = new IdleIconFactory(context);
        this.settings = SessionManager.getInstance(fixTableLayout.getContext());

        // Arity 4 to match the title binder signature; only the text view is used, and position,
        // image and view are ignored.
        final class TextColorBinder extends Lambda implements Function4 {
            TextColorBinder() {
                super(4);
            }

            public final void setColor(int position, TextView textView, ImageView imageView, View view) {
                Intrinsics.checkNotNullParameter(textView, "textView");
                Intrinsics.checkNotNullParameter(imageView, "$noName_2");
                Intrinsics.checkNotNullParameter(view, "$noName_3");
                textView.setTextColor(ContextCompat.getColor(IxneTixTableAdapter.this.context, R.color.colorThemeFont));

            }

            @Override
            public Object invoke(Object o, Object o2, Object o3, Object o4) {
                setColor(((Number) o).intValue(), (TextView) o2, (ImageView) o3, (View) o4);
                return Unit.INSTANCE;
            }
        }
        // Every title cell gets the same theme font colour, whatever its position.
        setTitleViewBinder(new TextColorBinder());
        final class RowBinder extends Lambda implements Function3 {
            RowBinder() {
                super(3);
            }

            /**
             * Each row needs at least seven text views and two image views, or the get calls throw
             * IndexOutOfBoundsException.
             */
            public final void bind(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                IxneTixItem item = IxneTixTableAdapter.this.getItem(position);
                ImageView ivStatus = imageViews.get(1);
                Intrinsics.checkNotNullExpressionValue(ivStatus, "imageViews[1]");
                TextView tvCategory = textViews.get(1);
                Intrinsics.checkNotNullExpressionValue(tvCategory, "textViews[1]");
                TextView lastTimeView = textViews.get(6);
                Intrinsics.checkNotNullExpressionValue(lastTimeView, "textViews[6]");
                String str;
                // Zero means there is no numeric timestamp, so the preformatted string from the
                // item is shown as is.
                if (item.getLastDataTimeMilli() != 0L) {
                    // Time part of the pattern depends on the 12/24 hour setting
                    String timeSuffix = AppConfig.Flags.getTimeSuffix(Intrinsics.areEqual(settings.getTimeFormat(), "24 hour"));
                    // The pattern is the date format, a space, then the time suffix; the Date is
                    // built from epoch milliseconds.
                    str = DateFormatter.INSTANCE.format(settings.getDateFormat() + " " + timeSuffix, new java.util.Date(item.getLastDataTimeMilli()));
                } else {
                    str = item.getLastDataTime();
                }
                lastTimeView.setText(str);
                
                // setStatusIcon comes from ReportTableAdapter and receives the icon, the image
                // view and the category text view together.
                setStatusIcon(iconProvider.getIcon(item.getVehicleType(), item.getStatus()), ivStatus, tvCategory);
                // applyDimension converts 20dp to pixels for the device density; at density 2.0
                // that is 40px, and the int cast drops any fraction.
                ivStatus.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, IxneTixTableAdapter.this.context.getResources().getDisplayMetrics());
                ivStatus.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, IxneTixTableAdapter.this.context.getResources().getDisplayMetrics());
                // Changing the layout params object in place does not trigger a layout pass, so
                // requestLayout makes the new size take effect.
                ivStatus.requestLayout();

            }

            @Override
            public Object invoke(Object o, Object o2, Object o3) {
                // Position is unboxed through Number, and the lists are cast to raw ArrayList.
                bind(((Number) o).intValue(), (ArrayList) o2, (ArrayList) o3);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }
}
