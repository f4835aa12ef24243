/*
 * Shows a list of strings, each row holding a text label and an action button, with rows inflated
 * through AddActionInflater. Pressing a row's button passes the position captured when that row
 * was bound to the listener given to setItemClickListener. Callers replace rows with setData, drop
 * one with removeAt, and test membership with containsItem.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import java.util.ArrayList;

import app.binding.LayAddActionBinding;

import app.list.BaseListAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class AddActionAdapter extends BaseListAdapter<String, LayAddActionBinding> {
    private Function1<? super Integer, Unit> itemClickListener;

    public AddActionAdapter() {
        super(AddActionInflater.INSTANCE);
    }

    /**
     * Calls the listener, if one is set, with the bound position. It then removes the button's
     * click listener, so further presses do nothing until the row is bound again.
     */
    private static final void onRowClicked(final AddActionAdapter this$0, final int position,
                                           LayAddActionBinding binding, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(binding, "$binding");
        Function1 listener = this$0.itemClickListener;
        if (listener != null) {
            listener.invoke(position);
        }
        binding.btnAction.setOnClickListener(null);
    }

    /**
     * Removes the same index from both getItems and getAllItems, so the two lists must line up.
     * Later rows are rebound because each click handler holds its old position: with 5 rows and
     * position 1, rows 1 to 3 of the 4 left are refreshed.
     */
    public final void removeAt(int position) {
        getItems().remove(position);
        getAllItems().remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    public final void setData(ArrayList<String> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        clearItems();
        for (String datum : data) {
            // Each element is null-checked after clearItems has run, so a null entry throws and
            // leaves only the earlier entries added.
            Intrinsics.checkNotNullExpressionValue(datum, "datum");
            add(datum);
        }

        notifyDataSetChanged();
    }

    public final void setItemClickListener(Function1<? super Integer, Unit> listener) {
        itemClickListener = listener;
    }

    public final boolean containsItem(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Only getItems is searched, using String equality.
        return getItems().contains(data);
    }

    @Override
    public void bindItem(final LayAddActionBinding binding, String item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvAction.setText(item);
        binding.btnAction.setOnClickListener(view -> onRowClicked(this, position, binding, view));
    }
}
