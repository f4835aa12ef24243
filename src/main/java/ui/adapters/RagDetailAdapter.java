package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.LayRagDetailItemBinding;

import app.list.BaseListAdapter;

import vehiclefilter.VehicleFilter;

public final class RagDetailAdapter extends BaseListAdapter<VehicleFilter, LayRagDetailItemBinding> {
    public RagDetailAdapter() {
        super(RagDetailInflater.INSTANCE);
    }

    @Override
    public void bindItem(LayRagDetailItemBinding binding, VehicleFilter item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.nameText.setText(item.getName());
        binding.statusText.setText(item.getVehicleStatus());
        // Only position 0 is restyled, with 15sp text and its own colours; this method never sets
        // these properties for other rows.
        if (position == 0) {
            binding.nameText.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.colorEditText));
            binding.nameText.setTextSize(15.0f);
            binding.statusText.setTextSize(15.0f);
            binding.statusText.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.colorFleetIdleApproxTotalValue));
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so the last row hides its divider and every other
        // row shows one.
        binding.divider.setVisibility(position == getItemCount() - 1 ? 8 : 0);
    }
}
