/*
 * Lists label and value rows, each with an icon, and hides the divider under the last row.
 */
package ui.adapters;

import app.binding.LayVehicleInfoItemBinding;

import app.list.BaseListAdapter;

import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.VehicleInfoItem;

public final class VehicleInfoAdapter extends BaseListAdapter<VehicleInfoItem, LayVehicleInfoItemBinding> {
    public VehicleInfoAdapter() {
        super(VehicleInfoBindingFactory.INSTANCE);
    }

    @Override
    public void bindItem(LayVehicleInfoItemBinding binding, VehicleInfoItem item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvLabel.setText(item.getLabel());
        binding.tvValue.setText(item.getValue());
        binding.icon.setImageResource(item.getIcon());
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so only the last row hides its divider while
        // its space stays in the layout.
        binding.divider.setVisibility(position == getItemCount() + (-1) ? 4 : 0);
    }
}
