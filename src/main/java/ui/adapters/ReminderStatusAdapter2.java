/*
 * Builds a reminder status table whose rows replace the text in column 2 with a cell-sized color
 * block and show a date in column 4. IdleIconFactory maps the item's status name to the block's
 * color resource. When the item's millisecond value is non-zero, the date is formatted with the
 * format held by SessionManager; otherwise it is the item's date string. Title cells get the theme
 * font color.
 */
package ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import titles.TitleItem;
import table.ReportTableAdapter;
import welratec.trakzee.models.ReminderStatusItem;
import util.DateFormatter;
import utils.IdleIconFactory;
import utils.SessionManager;

public final class ReminderStatusAdapter2 extends ReportTableAdapter<ReminderStatusItem> {

    private final SessionManager settingsHolder;
    private final IdleIconFactory statusColorMapper;
    private final Context context;

    public ReminderStatusAdapter2(FixTableLayout fixTableLayout,
                                 ArrayList<TitleItem> titles,
                                 ArrayList<TitleItem> bottomText,
                                 String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);

        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;
        statusColorMapper = new IdleIconFactory(context);
        settingsHolder = SessionManager.Companion.getInstance(context);

        setRowBinder((position, textViews, imageViews) -> {
            final ReminderStatusItem item = getItem(position);
            TextView hiddenText = textViews.get(2);
            TextView dateText = textViews.get(4);
            ImageView statusIcon = imageViews.get(2);

            hiddenText.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            // The params are changed in place, so requestLayout is needed for the new size to
            // apply.
            statusIcon.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.cell_height);
            statusIcon.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.cell_width);
            statusIcon.requestLayout();

            statusIcon.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            statusColorMapper.getStatusColor(item.getStatusName())
                    )
            );

            String displayDate;
            // At 0 the item's own date string is shown unformatted; any other value is read by
            // java.util.Date as milliseconds since the epoch.
            if (item.getLastMaintenanceDateMilli() != 0L) {
                displayDate = DateFormatter.INSTANCE.format(
                        settingsHolder.getDateFormat(),
                        new java.util.Date(item.getLastMaintenanceDateMilli())
                );
            } else {
                displayDate = item.getLastMaintenanceDate();
            }
            dateText.setText(displayDate);
            return Unit.INSTANCE;
        });

        // Runs for every title cell and only sets its text color.
        setTitleViewBinder((pos, textView, imageView, extra) -> {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorThemeFont));
            return Unit.INSTANCE;
        });
    }
}
