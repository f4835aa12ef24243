/*
 * Lists error entries as title and subtitle rows, built from the row binding that ErrorInflater
 * creates.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import app.list.BaseListAdapter;

import app.binding.LayHealthIssueErrorCodeBinding;

import java.util.ArrayList;

public final class ErrorAdapter extends BaseListAdapter<welratec.trakzee.models.Error, LayHealthIssueErrorCodeBinding> {
    public ErrorAdapter(boolean flag) {
        super(ErrorInflater.INSTANCE);
    }

    public final void setErrors(ArrayList<welratec.trakzee.models.Error> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        // Hands the whole list to setItems, then redraws every row, since no diff is computed
        // here.
        setItems(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(LayHealthIssueErrorCodeBinding binding, welratec.trakzee.models.Error item, int position) {
        // Both parameters are checked non-null, so a null entry in the list throws when its row is
        // bound.
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvTitle.setText(item.getTitle());
        binding.tvSubtitle.setText(item.getSubtitle());
    }
}
