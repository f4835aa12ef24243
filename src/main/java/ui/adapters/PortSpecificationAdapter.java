package ui.adapters;

import ad.k_2;

import android.view.View;
import android.widget.CompoundButton;

import app.list.BaseListAdapter;

import databinding.LaySensorItemBinding;

import id.h_2;

import oc.v_2;

import welratec.trakzee.models.PortSpecificationItem;

import zc.p_2;
import zc.q_2;

/**
 * Sensor rows, each with a checkbox and a port selector. Both listeners are optional and skipped
 * when null.
 */
public final class PortSpecificationAdapter extends BaseListAdapter<PortSpecificationItem, LaySensorItemBinding> {
    private p_2<? super PortSpecificationItem, ? super Integer, v_2> portClickListener;
    private q_2<? super PortSpecificationItem, ? super Integer, ? super Boolean, v_2> checkedChangeListener;

    static {
        new Companion(null);
    }

    public PortSpecificationAdapter() {
        super(PortSensorInflater.INSTANCE);
    }

    public final void setCheckedListener(q_2<? super PortSpecificationItem, ? super Integer, ? super Boolean, v_2> listener) {
        this.checkedChangeListener = listener;
    }

    public final void setClickListener(p_2<? super PortSpecificationItem, ? super Integer, v_2> listener) {
        this.portClickListener = listener;
    }

    @Override
    public void bindView(LaySensorItemBinding binding, PortSpecificationItem item, int position) {
        k_2.f(binding, "binding");
        k_2.f(item, "item");
        binding.cbSensor.setText(item.getPropertyName());
        // The checkbox is enabled only when the category matches "Digital".
        binding.cbSensor.setEnabled(h_2.o(item.getPropertyCategory(), "Digital", true));
        // Shows the "select" text when there is no chosen entity or its port name is empty.
        binding.tvPort.setText((item.getSelectedPortAllocationDataEntity() == null || item.getSelectedPortAllocationDataEntity().getPortName().length() == 0) ? getContext().getString(com.marutigpsindia.marutigpstrack.R.string.select) : item.getSelectedPortAllocationDataEntity().getPortName());
        // The new listener is attached before setChecked. If a recycled box changes state, this
        // item's callback runs during bind, sets tvPort's enabled state and reaches
        // checkedChangeListener.
        binding.cbSensor.setOnCheckedChangeListener((button, isChecked) -> onCheckedChanged(item, binding, this, position, button, isChecked));
        binding.cbSensor.setChecked(item.isClickable());
        binding.tvPort.setOnClickListener(view -> onPortClick(this, item, position, view));
    }

    private static void onCheckedChanged(PortSpecificationItem item, LaySensorItemBinding binding, PortSpecificationAdapter this$0, int position, CompoundButton view, boolean isChecked) {
        k_2.f(item, "$item");
        k_2.f(binding, "$binding");
        k_2.f(this$0, "this$0");
        // The port selector is enabled only for a checked row in the Digital category.
        if (h_2.o(item.getPropertyCategory(), "Digital", true)) {
            binding.tvPort.setEnabled(isChecked);
        } else {
            binding.tvPort.setEnabled(false);
        }
        item.setClickable(isChecked);
        // Unchecking clears the chosen port. The refresh is posted because this can run inside
        // bind, where RecyclerView does not allow notify calls during layout.
        if (!isChecked) {
            item.setSelectedPortAllocationDataEntity(null);
            binding.getRoot().post(() -> refreshItem(this$0, position));
        }
        q_2 listener = this$0.checkedChangeListener;
        if (listener != null) {
            listener.f(item, Integer.valueOf(position), Boolean.valueOf(isChecked));
        }
    }

    /**
     * The position is the one captured at bind, not looked up again.
     */
    private static void refreshItem(PortSpecificationAdapter this$0, int position) {
        k_2.f(this$0, "this$0");
        this$0.notifyItemChanged(position);
    }

    private static void onPortClick(PortSpecificationAdapter this$0, PortSpecificationItem item, int position, View view) {
        k_2.f(this$0, "this$0");
        k_2.f(item, "$item");
        p_2 listener = this$0.portClickListener;
        if (listener != null) {
            listener.o(item, Integer.valueOf(position));
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(ad.g_2 marker) {
            this();
        }
    }
}
