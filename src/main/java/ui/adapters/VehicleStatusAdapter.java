/*
 * A single-choice filter list over the object_status string array. Each row shows the status text,
 * a radio button, a colored dot and, when trackingItems is not null, a vehicle count. The chosen
 * text lives in selectedStatus. Tapping the button, or the row through StatusRowClickListener,
 * stores that row's text, redraws every row and passes the row's position to the
 * StatusSelectionListener if one is set. getColorForStatus maps text to a color, and
 * findSelectedItem and getSelectedIndex map the stored text back to an entry or a position.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.LayFilterRadioTrackingStatusBinding;

import extensions.ClickListeners;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import welratec.trakzee.models.LiveTrackingItems;

public final class VehicleStatusAdapter extends BaseListAdapter<String, LayFilterRadioTrackingStatusBinding> {
    private final Context context;
    private LiveTrackingItems trackingItems;
    private StatusSelectionListener listener;
    private String selectedStatus = "";

    public interface StatusSelectionListener {
        void onSelected(int pos);
    }

    public VehicleStatusAdapter(Context mContext) {
        super(StatusItemInflater.INSTANCE);
        this.context = mContext;
        String[] stringArray = mContext.getResources().getStringArray(R.array.object_status);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, Arrays.copyOf(stringArray, stringArray.length));
        setItems(arrayList);
        // The first array entry is the initial selection; an empty array makes get(0) throw.
        Object obj = arrayList.get(0);
        this.selectedStatus = (String) obj;
    }

    @Override
    public void bindItem(LayFilterRadioTrackingStatusBinding layFilterRadioTrackingStatusBinding, String str, int i) {
        layFilterRadioTrackingStatusBinding.tvStatus.setText(str);
        // Clearing the listener first keeps the setChecked call below from firing onStatusChecked
        // during binding.
        layFilterRadioTrackingStatusBinding.rbStatus.setOnCheckedChangeListener(null);
        layFilterRadioTrackingStatusBinding.rbStatus.setChecked(StringsKt.equals(this.selectedStatus, str, true));
        // Captures the row position i, which the selection listener later receives.
        layFilterRadioTrackingStatusBinding.rbStatus.setOnCheckedChangeListener((button, z) -> onStatusChecked(this, str, i, button, z));
        // Tints the bg_circle drawable with the color resource chosen for this status; if
        // getDrawable returns null, the dot's background stays as it was.
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_circle);
        if (drawable != null) {
            drawable.setTint(ContextCompat.getColor(this.context, getColorForStatus(str)));
            layFilterRadioTrackingStatusBinding.viewStatusColor.setBackground(drawable);
        }
        RelativeLayout root = layFilterRadioTrackingStatusBinding.getRoot();
        ClickListeners.setOnClick(root, new StatusRowClickListener(layFilterRadioTrackingStatusBinding));
        if (StringsKt.equals(str, this.context.getString(R.string.all), true)) {
            layFilterRadioTrackingStatusBinding.viewAllIndicator.setVisibility(StringsKt.equals(str, this.context.getString(R.string.all), true) ? View.VISIBLE : View.INVISIBLE);
        } else {
            layFilterRadioTrackingStatusBinding.viewAllIndicator.setVisibility(View.INVISIBLE);
        }
        // Counts are read by position, so getVehicleCountByStatus() must list them in the same
        // order as object_status; for example, row 2 shows element 2.
        if (this.trackingItems != null) {
            TextView countView = layFilterRadioTrackingStatusBinding.tvCount;
            LiveTrackingItems liveTrackingItems = this.trackingItems;
            countView.setText(liveTrackingItems.getVehicleCountByStatus()[i]);
        }
    }

    /**
     * Called on uncheck as well as check, so the tapped row always ends up selected and the
     * listener is called on every change.
     */
    private static final void onStatusChecked(VehicleStatusAdapter vehicleStatusAdapter, String str, int i, CompoundButton compoundButton, boolean z) {
        vehicleStatusAdapter.selectedStatus = str;
        vehicleStatusAdapter.notifyDataSetChanged();
        StatusSelectionListener statusSelectionListener = vehicleStatusAdapter.listener;
        if (statusSelectionListener != null) {
            statusSelectionListener.onSelected(i);
        }
    }

    public final void setSelectedStatus(String str) {
        this.selectedStatus = str;
        notifyDataSetChanged();
    }

    /**
     * Returns a color resource id, not a color, and bindItem resolves it with
     * ContextCompat.getColor. Matches ignore case, and text equal to none of the five status
     * strings gets colorThemeFont.
     */
    public final int getColorForStatus(String str) {
        if (StringsKt.equals(str, this.context.getString(R.string.running), true)) {
            return R.color.running;
        }
        if (StringsKt.equals(str, this.context.getString(R.string.stop), true)) {
            return R.color.stop;
        }
        if (StringsKt.equals(str, this.context.getString(R.string.idle), true)) {
            return R.color.idle;
        }
        if (StringsKt.equals(str, this.context.getString(R.string.inactive), true)) {
            return R.color.inactive;
        }
        return StringsKt.equals(str, this.context.getString(R.string.nodata), true) ? R.color.nodata : R.color.colorThemeFont;
    }

    /**
     * Scans getCopyAll() rather than getItems(). Returns the stored entry that matches ignoring
     * case, or the first entry when none does.
     */
    public final String findSelectedItem() {
        int size = getCopyAll().size();
        int i = 0;
        while (true) {
            if (i >= size) {
                String str = (String) getCopyAll().get(0);
                return str;
            }
            int i2 = i + 1;
            if (StringsKt.equals(this.selectedStatus, (String) getCopyAll().get(i), true)) {
                String str2 = (String) getCopyAll().get(i);
                return str2;
            }
            i = i2;
        }
    }

    /**
     * Returns 0 both when nothing matches and when the first entry matches.
     */
    public final int getSelectedIndex() {
        int size = getCopyAll().size();
        int i = 0;
        while (i < size) {
            int i2 = i + 1;
            if (!StringsKt.equals(this.selectedStatus, (String) getCopyAll().get(i), true)) {
                i = i2;
            } else {
                return i;
            }
        }
        return 0;
    }
}
