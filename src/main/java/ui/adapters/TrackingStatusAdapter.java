/*
 * Shows a single-choice list of tracking statuses whose entries come from a string array resource.
 * Each entry is a number string that is turned into a label at bind time. The selected entry is
 * held as a string and compared ignoring case. Checking a row, or tapping it, stores that entry
 * and redraws the list so only the matching radio button stays checked.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.list.BaseListAdapter;

import app.binding.LayFilterRadioTrackingStatusBinding;

import extensions.ClickListeners;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class TrackingStatusAdapter extends BaseListAdapter<String, LayFilterRadioTrackingStatusBinding> {
    private final Context context;
    private OnStatusSelectListener selectListener;
    /**
     * After setSelected this may hold a string that matches no entry, and then no row is checked.
     */
    private String selectedItem;

    public interface OnStatusSelectListener {
        void onStatusSelected(int i);
    }

    public TrackingStatusAdapter(Context mContext) {
        super(TrackingStatusInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.selectedItem = "";
        String[] strArr = mContext.getResources().getStringArray(com.marutigpsindia.marutigpstrack.R.array.object_expiry_status);
        Intrinsics.checkNotNullExpressionValue(strArr, "mContext.resources.getSt…ray.object_expiry_status)");
        ArrayList arrayList = new ArrayList();
        Collections.addAll(arrayList, Arrays.copyOf(strArr, strArr.length));
        setItems(arrayList);
        // The first array entry is the default selection; an empty array makes get(0) throw.
        Object obj = arrayList.get(0);
        Intrinsics.checkNotNullExpressionValue(obj, "arrayList[0]");
        this.selectedItem = (String) obj;
    }

    public final void setSelected(String sSelected) {
        Intrinsics.checkNotNullParameter(sSelected, "sSelected");
        this.selectedItem = sSelected;
        notifyDataSetChanged();
    }

    /**
     * Returns the entry that matches the selection ignoring case, or the first entry when none
     * does.
     */
    public final String getSelectedLabel() {
        int size = getCopyAll().size();
        int i = 0;
        while (true) {
            if (i >= size) {
                return (String) getCopyAll().get(0);
            }
            int next = i + 1;
            if (StringsKt.equals(this.selectedItem, (String) getCopyAll().get(i), true)) {
                String match = (String) getCopyAll().get(i);
                Intrinsics.checkNotNullExpressionValue(match, "getCopyAll()[i]");
                return match;
            }
            i = next;
        }
    }

    /**
     * Uses the same match as getSelectedLabel but parses the entry as an int, and returns 0 when
     * nothing matches. With selection "x" this gives 0 while getSelectedLabel gives the first
     * entry. A matched entry that is not a number throws NumberFormatException.
     */
    public final int getSelectedValue() {
        int size = getCopyAll().size();
        int i = 0;
        while (i < size) {
            int next = i + 1;
            if (StringsKt.equals(this.selectedItem, (String) getCopyAll().get(i), true)) {
                String str = (String) getCopyAll().get(i);
                Intrinsics.checkNotNullExpressionValue(str, "getCopyAll()[i]");
                return Integer.parseInt(str);
            }
            i = next;
        }
        return 0;
    }

    @Override
    public void bindItem(LayFilterRadioTrackingStatusBinding binding, String item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        // Entries must be integer strings, or parseInt throws. 0, 1 and 2 pick the expired,
        // activate and low labels, and any other number, such as 3, shows the all label.
        int status = Integer.parseInt(item);
        binding.tvStatus.setText(status != 0 ? status != 1 ? status != 2 ? this.context.getString(com.marutigpsindia.marutigpstrack.R.string.all) : this.context.getString(com.marutigpsindia.marutigpstrack.R.string.low) : this.context.getString(com.marutigpsindia.marutigpstrack.R.string.activate) : this.context.getString(com.marutigpsindia.marutigpstrack.R.string.expired));
        // Detaching first stops setChecked from running onStatusChecked, which would call
        // notifyDataSetChanged in the middle of binding.
        binding.rbStatus.setOnCheckedChangeListener(null);
        binding.rbStatus.setChecked(StringsKt.equals(this.selectedItem, item, true));
        binding.rbStatus.setOnCheckedChangeListener((button, isChecked) -> onStatusChecked(this, item, position, button, isChecked));
        RelativeLayout relativeLayout = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.root");
        // Tapping anywhere on the row flips the radio button, which then runs onStatusChecked.
        ClickListeners.setOnClick(relativeLayout, new RadioRowClickHandler(binding));
        if (StringsKt.equals(item, this.context.getString(com.marutigpsindia.marutigpstrack.R.string.all), true)) {
            binding.viewDivider.setVisibility(StringsKt.equals(item, this.context.getString(com.marutigpsindia.marutigpstrack.R.string.all), true) ? 0 : 4);
        }
    }

    /**
     * Stores the entry even when isChecked is false. Flipping an already checked row off therefore
     * keeps it selected, and the full redraw checks it again.
     */
    private static void onStatusChecked(TrackingStatusAdapter this$0, String item, int position, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        this$0.selectedItem = item;
        this$0.notifyDataSetChanged();
        OnStatusSelectListener onStatusSelectListener = this$0.selectListener;
        if (onStatusSelectListener != null) {
            Intrinsics.checkNotNull(onStatusSelectListener);
            onStatusSelectListener.onStatusSelected(position);
        }
    }
}
