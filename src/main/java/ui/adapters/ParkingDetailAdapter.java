/*
 * Lists parking detail items and shows only each item's vehicle number in a ParkingDetailBinding
 * row made by ParkingDetailBindingInflater.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import app.binding.ParkingDetailBinding;

import app.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import welratec.trakzee.models.ParkingDetailItem;

public final class ParkingDetailAdapter extends BaseListAdapter<ParkingDetailItem, ParkingDetailBinding> {

    public ParkingDetailAdapter() {
        super(ParkingDetailBindingInflater.INSTANCE);
     }
    /**
     * Copies the given list before storing it, so later changes to the caller's list do not reach
     * the adapter, then redraws all rows.
     */
    public final void setItems(List<ParkingDetailItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        super.setItems(new ArrayList(items));
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ParkingDetailBinding binding, ParkingDetailItem item, int position) {
        binding.tvVehicleNo.setText(item.getVehicleNo());
    }
}
