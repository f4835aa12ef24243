/*
 * Shows one checkbox row per port specification item, with a port label beside it. The checkbox
 * mirrors the item's clickable flag. Checking it enables the port label for Digital items, and
 * unchecking it clears the chosen port and schedules a rebind of that row. Both listeners are
 * optional Kotlin functions stored by the setters and called only when set.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.CompoundButton;

import app.list.BaseListAdapter;

import app.binding.LaySensorItemBinding;

import kotlin.text.StringsKt;

import kotlin.Unit;

import welratec.trakzee.models.PortSpecificationItem;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PortSpecificationAdapter extends BaseListAdapter<PortSpecificationItem, LaySensorItemBinding> {
    /**
     * Null until setClickListener is called; receives the item and the position captured at bind
     * time.
     */
    private Function2<? super PortSpecificationItem, ? super Integer, Unit> portClickListener;
    /**
     * Null until setCheckedListener is called; receives the item, the bind-time position and the
     * new checked state, after the item itself has been updated.
     */
    private Function3<? super PortSpecificationItem, ? super Integer, ? super Boolean, Unit> checkedChangeListener;

    static {
        new Companion(null);
    }

    public PortSpecificationAdapter() {
        super(PortSensorInflater.INSTANCE);
    }

    public final void setCheckedListener(Function3<? super PortSpecificationItem, ? super Integer, ? super Boolean, Unit> listener) {
        this.checkedChangeListener = listener;
    }

    public final void setClickListener(Function2<? super PortSpecificationItem, ? super Integer, Unit> listener) {
        this.portClickListener = listener;
    }

    @Override
    public void bindItem(LaySensorItemBinding binding, PortSpecificationItem item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.cbSensor.setText(item.getPropertyName());
        // The category test ignores case, so "digital" and "DIGITAL" both enable the checkbox.
        // Items of any other category cannot be toggled by the user but still show their stored
        // checked state.
        binding.cbSensor.setEnabled(StringsKt.equals(item.getPropertyCategory(), "Digital", true));
        // Falls back to the select string when no port is chosen or its name is empty.
        binding.tvPort.setText((item.getSelectedPortAllocationDataEntity() == null || item.getSelectedPortAllocationDataEntity().getPortName().length() == 0) ? binding.getRoot().getContext().getString(com.marutigpsindia.marutigpstrack.R.string.select) : item.getSelectedPortAllocationDataEntity().getPortName());
        // The listener is detached during setChecked, so binding never runs this item's callback.
        // tvPort's enabled state is set here, and the new listener is attached afterwards.
        binding.cbSensor.setOnCheckedChangeListener(null);
        binding.cbSensor.setChecked(item.isClickable());
        // For example, a Digital item that is checked gets an active port label, while the same
        // item unchecked, or any non-Digital item, gets a disabled one.
        binding.tvPort.setEnabled(StringsKt.equals(item.getPropertyCategory(), "Digital", true) && item.isClickable());
        binding.cbSensor.setOnCheckedChangeListener((button, isChecked) -> onCheckedChanged(item, binding, this, position, button, isChecked));
        binding.tvPort.setOnClickListener(view -> onPortClick(this, item, position, view));
    }

    private static void onCheckedChanged(PortSpecificationItem item, LaySensorItemBinding binding, PortSpecificationAdapter this$0, int position, CompoundButton view, boolean isChecked) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(binding, "$binding");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (StringsKt.equals(item.getPropertyCategory(), "Digital", true)) {
            binding.tvPort.setEnabled(isChecked);
        } else {
            binding.tvPort.setEnabled(false);
        }
        // The item is updated before the listener runs, so the listener sees the new flag.
        item.setClickable(isChecked);
        // Unchecking clears the chosen port. The refresh is posted because RecyclerView does not
        // allow notify calls during layout.
        if (!isChecked) {
            item.setSelectedPortAllocationDataEntity(null);
            binding.getRoot().post(() -> refreshItem(this$0, position));
        }
        Function3 listener = this$0.checkedChangeListener;
        if (listener != null) {
            listener.invoke(item, Integer.valueOf(position), Boolean.valueOf(isChecked));
        }
    }

    /**
     * Rebinding makes bindItem redraw the label, which now shows the select text because the
     * chosen port was cleared.
     */
    private static void refreshItem(PortSpecificationAdapter this$0, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.notifyItemChanged(position);
    }

    /**
     * Fires only through tvPort, which bindItem disables unless the item is Digital and checked.
     */
    private static void onPortClick(PortSpecificationAdapter this$0, PortSpecificationItem item, int position, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function2 listener = this$0.portClickListener;
        if (listener != null) {
            listener.invoke(item, Integer.valueOf(position));
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
