/*
 * Lists vehicle status keys, each with a translated label, a colored dot and a vehicle count.
 * Items are status strings compared with the toString of each ObjectStatus. getStatusLabel and
 * getStatusColor map a key to a string or color resource, and bindItem combines these with counts
 * from the LiveTrackingItems passed to setCountData. Until count data is set, every row shows a
 * count of "0".
 */
package ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.binding.ItemObjectStatusFilterBinding;

import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.extra.ObjectStatus;
import welratec.trakzee.models.LiveTrackingItems;

public final class ObjectStatusFilterAdapter extends BaseListAdapter<String, ItemObjectStatusFilterBinding> {
    /**
     * Null until setCountData is called; that call rebinds every row so the counts refresh.
     */
    private LiveTrackingItems countData;
    private final Context context;

    public ObjectStatusFilterAdapter(Context context) {
        super(StatusFilterBindingFactory.INSTANCE);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void setCountData(LiveTrackingItems countData) {
        Intrinsics.checkNotNullParameter(countData, "countData");
        this.countData = countData;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ItemObjectStatusFilterBinding binding, String item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvStatus.setText(getStatusLabel(item));
        // The dot keeps its previous background when getDrawable returns null.
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_circle);
        if (drawable != null) {
            // getStatusColor returns a color resource id, which is resolved to a color here before
            // tinting.
            drawable.setTint(ContextCompat.getColor(getContext(), getStatusColor(item)));
            binding.statusDot.setBackground(drawable);
        }
        // The Unit value only records whether count data was set, and the count falls back to "0"
        // when it was not.
        LiveTrackingItems data = this.countData;
        Unit unit;
        if (data == null) {
            unit = null;
        } else {
            binding.tvCount.setText(data.getVehicleCountByStatus(item));
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            binding.tvCount.setText("0");
        }
    }

    /**
     * Compares the key with each ObjectStatus string in turn. For example, the key equal to
     * ObjectStatus.IDLE.toString() gets R.string.idle.
     */
    public final String getStatusLabel(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        if (Intrinsics.areEqual(status, ObjectStatus.RUNNING.toString())) {
            String string = this.context.getString(R.string.running);
            Intrinsics.checkNotNullExpressionValue(string, "mContext.getString(R.string.running)");
            return string;
        } else if (Intrinsics.areEqual(status, ObjectStatus.STOP.toString())) {
            String string2 = this.context.getString(R.string.stop);
            Intrinsics.checkNotNullExpressionValue(string2, "mContext.getString(R.string.stop)");
            return string2;
        } else if (Intrinsics.areEqual(status, ObjectStatus.IDLE.toString())) {
            String string3 = this.context.getString(R.string.idle);
            Intrinsics.checkNotNullExpressionValue(string3, "mContext.getString(R.string.idle)");
            return string3;
        } else if (Intrinsics.areEqual(status, ObjectStatus.INACTIVE.toString())) {
            String string4 = this.context.getString(R.string.inactive);
            Intrinsics.checkNotNullExpressionValue(string4, "mContext.getString(R.string.inactive)");
            return string4;
        } else if (Intrinsics.areEqual(status, ObjectStatus.NODATA.toString())) {
            String string5 = this.context.getString(R.string.no_data);
            Intrinsics.checkNotNullExpressionValue(string5, "mContext.getString(R.string.no_data)");
            return string5;
        } else {
            // ALL and any key that matches none of the checks above, including an empty string,
            // get the total label.
            Intrinsics.areEqual(status, ObjectStatus.ALL.toString());
            String string6 = this.context.getString(R.string.total);
            Intrinsics.checkNotNullExpressionValue(string6, "mContext.getString(R.string.total)");
            return string6;
        }
    }

    /**
     * Uses the same key comparisons as getStatusLabel but returns a color resource id; bindItem
     * resolves it.
     */
    public final int getStatusColor(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        if (Intrinsics.areEqual(status, ObjectStatus.RUNNING.toString())) {
            return R.color.running;
        }
        if (Intrinsics.areEqual(status, ObjectStatus.STOP.toString())) {
            return R.color.stop;
        }
        if (Intrinsics.areEqual(status, ObjectStatus.IDLE.toString())) {
            return R.color.idle;
        }
        if (Intrinsics.areEqual(status, ObjectStatus.INACTIVE.toString())) {
            return R.color.inactive;
        }
        if (Intrinsics.areEqual(status, ObjectStatus.NODATA.toString())) {
            return R.color.nodata;
        }
        // ALL and any key that matches none of the checks share colorThemeFont.
        if (Intrinsics.areEqual(status, ObjectStatus.ALL.toString())) {
            return R.color.colorThemeFont;
        }
        return R.color.colorThemeFont;
    }

    public final Context getContext() {
        return this.context;
    }
}
