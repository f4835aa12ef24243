/*
 * Lists DtcDescription entries as rows of a label and a value, with rows inflated through
 * DtcDescriptionInflater's shared instance.
 */
package ui.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.binding.LayHealthIssueErrorCodeBinding;

import welratec.trakzee.models.DtcDescription;

import app.list.BaseListAdapter;

public final class DtcDescriptionAdapter extends BaseListAdapter<DtcDescription, LayHealthIssueErrorCodeBinding> {
    public DtcDescriptionAdapter() {
        super(DtcDescriptionInflater.INSTANCE);
    }

    /**
     * Replaces the items with the list.
     */
    public final void setItems(ArrayList<DtcDescription> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        super.setItems(arrayList);
        // Redraws all rows, since no finer change notice is given for the replaced contents.
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(LayHealthIssueErrorCodeBinding binding, DtcDescription item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        // The indicator is hidden and takes no space in this list.
        binding.viewIndicator.setVisibility(View.GONE);
        // Both texts are taken straight from the item with no formatting.
        binding.tvLabel.setText(item.getLabel());
        binding.tvValue.setText(item.getValue());
    }
}
