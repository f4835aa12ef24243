/*
 * Shows a single-choice list of filter rows, each a title plus a radio button, and remembers the
 * chosen filter value in selectedFilter, which starts as "All". bindItem checks a row's radio when
 * its filter value equals selectedFilter, ignoring case. A change to any radio stores that row's
 * value and rebinds every row, so only matching rows remain checked. Tapping a row's root toggles
 * its radio, which goes through the same change listener. Items come from setRagScores, and rows
 * are inflated by the shared FilterRadioInflater handed to BaseListAdapter.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.binding.LayFilterRadioBinding;

import app.list.BaseListAdapter;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import extensions.ClickListeners;

import welratec.trakzee.models.BelroTecItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import android.view.View;
import android.widget.RadioButton;

public final class BelroTecAdapter extends BaseListAdapter<BelroTecItem, LayFilterRadioBinding> {
    /**
     * Compared ignoring case, so "all" or "ALL" as an item value also matches this default.
     */
    private String selectedFilter = "All";
    private BelroTecAdapter.OnChildCheckChangeListener childCheckListener;

    public BelroTecAdapter() {
        super(BelroTecAdapter.FilterRadioInflater.inflater);
        selectedFilter = "All";
    }

    /**
     * The checked flag is ignored, so both checking and unchecking select this item. For example,
     * tapping the root of the checked row unchecks it, which stores the same value again; the
     * rebind then checks it back.
     */
    private static final void onFilterChecked(BelroTecAdapter adapter, BelroTecItem item, CompoundButton button, boolean z) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        adapter.selectedFilter = item.getFilterValue();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindItem(LayFilterRadioBinding binding, BelroTecItem item, int pos) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");

        binding.tvFilterTitle.setText(item.getFilterTitle());
        // Removing the listener before setChecked keeps the programmatic check from calling
        // onFilterChecked, which would trigger another notifyDataSetChanged during binding.
        binding.rbFilter.setOnCheckedChangeListener(null);
        boolean checked = StringsKt.equals(selectedFilter, item.getFilterValue(), true);

        binding.rbFilter.setChecked(checked);
        binding.rbFilter.setOnCheckedChangeListener((button, z) -> {
            onFilterChecked(BelroTecAdapter.this, item, button, z);
        });

        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // A tap anywhere on the row toggles the radio and so fires the change listener set just
        // above.
        ClickListeners.setOnClick(root, new BelroTecAdapter.RadioToggleClickHandler(binding));
    }

    /**
     * Runs the adapter's Filter with an empty query; selectedFilter is left unchanged.
     */
    public final void clearFilter() {
        getFilter().filter("");
    }

    public final void setChildCheckListener(BelroTecAdapter.OnChildCheckChangeListener onChildCheckChange) {
        Intrinsics.checkNotNullParameter(onChildCheckChange, "onChildCheckChange");
        childCheckListener = onChildCheckChange;
    }

    /**
     * Rebinds all rows so the check marks follow the new value; a value that matches no item
     * leaves every radio unchecked.
     */
    public final void setSelectedFilter(String sSelected) {
        Intrinsics.checkNotNullParameter(sSelected, "sSelected");
        selectedFilter = sSelected;

        notifyDataSetChanged();
    }

    /**
     * Replaces the items and rebinds, keeping selectedFilter, so the previous choice stays checked
     * if a new item carries the same value.
     */
    public final void setRagScores(ArrayList<BelroTecItem> belroTecItems) {
        Intrinsics.checkNotNullParameter(belroTecItems, "belroTecItems");
        setItems(belroTecItems);
        notifyDataSetChanged();
    }

    public final String getSelectedFilter() {
        return selectedFilter;
    }

    public interface OnChildCheckChangeListener {
    }

    /**
     * Single shared instance that BaseListAdapter calls as a three-argument function to create
     * each row binding.
     */
    static final class FilterRadioInflater extends Lambda implements Function3 {

        public static final BelroTecAdapter.FilterRadioInflater inflater = new BelroTecAdapter.FilterRadioInflater();

        FilterRadioInflater() {
            super(3);
        }

        public final LayFilterRadioBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
            Intrinsics.checkNotNullParameter(layoutInflater, "p0");

            return LayFilterRadioBinding.inflate(layoutInflater, parent, attachToParent);
        }

        @Override
        public java.lang.Object invoke(Object layoutInflater, Object parent, Object attachToParent) {
            // The third argument is unboxed from Boolean, so it must not be null.
            return this.inflate((LayoutInflater) layoutInflater, (ViewGroup) parent, (Boolean) attachToParent);
        }
    }

    static final class RadioToggleClickHandler extends Lambda implements Function1 {
        final LayFilterRadioBinding binding;

        RadioToggleClickHandler(LayFilterRadioBinding binding) {
            super(1);
            this.binding = binding;
        }

        /**
         * Flips the current state instead of setting it to true, so a second tap on the same row
         * unchecks it before the rebind rechecks it.
         */
        public final void toggleChecked(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            RadioButton rbFilter = this.binding.rbFilter;
            rbFilter.setChecked(!rbFilter.isChecked());
        }

        @Override
        public java.lang.Object invoke(java.lang.Object view) {
            this.toggleChecked((View) view);
            return Unit.INSTANCE;
        }
    }
}
