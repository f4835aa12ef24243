/*
 * Shows EcoDrivingSummary entries as radio rows, checking each row whose filter value matches the
 * stored choice. Checking a row's radio, or tapping the row itself, stores that row's value and
 * redraws every row so that only matching rows show checked. Callers read the choice with
 * getSelectedFilter and set it with setSelectedFilter.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import app.binding.LayFilterRadioBinding;

import welratec.trakzee.models.EcoDrivingSummaryItem;

import app.list.BaseListAdapter;

import extensions.ClickListeners;

public final class EcoDrivingFilterAdapter extends BaseListAdapter<EcoDrivingSummaryItem.EcoDrivingSummary, LayFilterRadioBinding> {
    private EcoFilterCheckListener onChildCheckChange;
    private final Context context;
    /**
     * The current choice, compared with each item's filter value when rows are bound; it starts as
     * "All".
     */
    private String filterValue;

    public interface EcoFilterCheckListener {
    }

    public EcoDrivingFilterAdapter(Context mContext) {
        super(EcoDrivingFilterInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.filterValue = "All";
        this.filterValue = "All";
    }

    public final String getSelectedFilter() {
        return this.filterValue;
    }

    public final void setSelectedFilter(String sSelected) {
        Intrinsics.checkNotNullParameter(sSelected, "sSelected");
        this.filterValue = sSelected;
        notifyDataSetChanged();
    }

    public final void setFilterItems(ArrayList<EcoDrivingSummaryItem.EcoDrivingSummary> belroTecItems) {
        Intrinsics.checkNotNullParameter(belroTecItems, "belroTecItems");
        // Appends to the existing items without clearing them first, so a second call adds the
        // entries again.
        belroTecItems.forEach(this::add);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(final LayFilterRadioBinding binding, final EcoDrivingSummaryItem.EcoDrivingSummary item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvFilterTitle.setText(item.getFilterTitle());
        // The first row gets black text and every later row gets the rating color.
        if (position > 0) {
            binding.tvFilterTitle.setTextColor(ContextCompat.getColor(this.context, com.marutigpsindia.marutigpstrack.R.color.colorEcoDrivingRating));
        } else {
            binding.tvFilterTitle.setTextColor(ContextCompat.getColor(this.context, com.marutigpsindia.marutigpstrack.R.color.colorBlack));
        }
        // The old listener is removed before setChecked because a recycled row still carries the
        // listener of the item it showed before, which would otherwise store that item's value.
        binding.rbFilter.setOnCheckedChangeListener(null);
        // The match ignores case, so a stored "all" checks a row whose value is "All".
        binding.rbFilter.setChecked(StringsKt.equals(this.filterValue, item.getFilterValue(), true));
        binding.rbFilter.setOnCheckedChangeListener((compoundButton, z) -> onFilterChecked(this, item, compoundButton, z));
        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // Tapping anywhere on the row toggles the radio, which reaches onFilterChecked through the
        // listener set above.
        ClickListeners.setOnClick(root, new EcoFilterRowClickHandler(binding));
    }

    public final void clearFilter() {
        getFilter().filter("");
    }

    private static final void onFilterChecked(final EcoDrivingFilterAdapter this$0, final EcoDrivingSummaryItem.EcoDrivingSummary item,
                                              CompoundButton compoundButton, boolean z) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // The checked flag is not read, so unchecking also stores this item's value, and the
        // rebind then shows the row checked again.
        this$0.filterValue = item.getFilterValue();
        this$0.notifyDataSetChanged();
    }

    public final void setOnChildCheckChangeListener(EcoFilterCheckListener onChildCheckChange) {
        Intrinsics.checkNotNullParameter(onChildCheckChange, "onChildCheckChange");
        this.onChildCheckChange = onChildCheckChange;
    }
}
