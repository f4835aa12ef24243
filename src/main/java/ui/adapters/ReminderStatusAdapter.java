/*
 * Shows reminder status options as a single-choice radio list, tracking the choice as a status
 * value string that starts at "All". Checking a radio button stores that item's status value and
 * redraws the whole list, so only rows whose value matches it, ignoring case, stay checked. New
 * items or a new selection from outside also trigger a full redraw.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

import app.binding.LayFilterRadioBinding;

import extensions.ClickListeners;

import app.list.BaseListAdapter;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import welratec.trakzee.models.ReminderStatusItem;

public final class ReminderStatusAdapter extends BaseListAdapter<ReminderStatusItem, LayFilterRadioBinding> {

    /**
     * Compared case-insensitively with each item's status value during binding; matching rows are
     * checked.
     */
    private String selectedStatus = "All";
    private OnChildCheckChangeListener childCheckListener;

    public ReminderStatusAdapter() {
        super(BindingInflater.INSTANCE);
        selectedStatus = "All";
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setStatusItems(ArrayList<ReminderStatusItem> reminderStatusItems) {
        setItems(reminderStatusItems);
        notifyDataSetChanged();
    }

    public void setSelectedStatus(String sSelected) {
        selectedStatus = sSelected;
        notifyDataSetChanged();
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public void setChildCheckListener(OnChildCheckChangeListener onChildCheckChange) {
        childCheckListener = onChildCheckChange;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearFilter() {
        // Runs the inherited filter with an empty query.
        getFilter().filter("");
    }

    @Override
    public void bindItem(

            LayFilterRadioBinding binding, final ReminderStatusItem item, int position) {

        binding.tvFilterTitle.setText(item.getStatusTitle());
        // The old listener is removed before setChecked so that setting a recycled row's state
        // does not run the previous item's listener and overwrite the selection.
        binding.rbFilter.setOnCheckedChangeListener(null);
        binding.rbFilter.setChecked(StringsKt.equals(selectedStatus, item.getStatusValue(), true));
        binding.rbFilter.setOnCheckedChangeListener((buttonView,isChecked) -> {
            selectedStatus = item.getStatusValue();
            notifyDataSetChanged();
        });

        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        ClickListeners.setOnClick(root, new RadioRowClickListener(binding));
    }

    public interface OnChildCheckChangeListener {
    }
}
