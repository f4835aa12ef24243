/*
 * Shows a checkable list of vehicle filters and reports which ids are chosen, in either
 * single-select or multi-select mode. Single-select keeps one selectedId and checks only the
 * matching row. Multi-select keeps an active flag on each VehicleFilter, with id 0 acting as an
 * entry that checks or unchecks every item. Row taps and checkbox changes update this state,
 * rebind the list through notifyDataSetChanged and notify the optional OnChildCheckListener.
 * getSelectedIds then turns the state into a string.
 */
package ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.binding.LayFilterBinding;

import app.list.BaseListAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import extensions.ClickListeners;

import vehiclefilter.VehicleFilter;

public final class ObjectFilterAdapter extends BaseListAdapter<VehicleFilter, LayFilterBinding> {
    /**
     * The checked row's id in single-select mode; it starts at 0 and multi-select mode ignores it.
     */
    private int selectedId;
    /**
     * True by default. bindItem, the row tap handler, onItemChecked and getSelectedIds all branch
     * on it, so set it before rows bind.
     */
    private boolean singleSelect = true;
    private OnChildCheckListener listener;

    public interface OnChildCheckListener {
        void onChildCheckChanged(boolean isChecked, int id, int position);
    }

    public ObjectFilterAdapter(Context mContext) {
        super(FilterBindingFactory.INSTANCE);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
    }

    /**
     * Does not rebind; setSelectedIdAndRefresh also redraws the visible rows.
     */
    public final void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public final void setSelectedIdAndRefresh(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public final void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public final void setOnChildCheckListener(OnChildCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public final void submitFilteredItems(ArrayList<VehicleFilter> filterItems) {
        Intrinsics.checkNotNullParameter(filterItems, "filterItems");
        // Sorts the caller's list in place by name before it becomes the adapter's items, so the
        // caller also sees the new order.
        if (filterItems.size() > 1) {
            CollectionsKt.sortWith(filterItems, new NameComparator());
        }
        setItems(filterItems);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(final LayFilterBinding binding, final VehicleFilter item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        // Clearing the listener first stops the setChecked calls below from firing onItemChecked
        // for whatever item the recycled row showed before.
        binding.checkBox.setOnCheckedChangeListener(null);
        binding.tvName.setText(item.getName());
        // In single-select mode only the row whose id equals selectedId is checked; otherwise each
        // row mirrors its item's active flag.
        if (this.singleSelect) {
            binding.checkBox.setChecked(item.getId() == this.selectedId);
        } else {
            binding.checkBox.setChecked(item.getActive());
        }
        // The listener captures this row's item and position, so a later check change acts on the
        // item bound here.
        binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ObjectFilterAdapter.onItemChecked(ObjectFilterAdapter.this, item, position, compoundButton, isChecked);
            }
        });
        RelativeLayout relativeLayout = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.root");
        ClickListeners.setOnClick(relativeLayout, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                onClick(it);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // A single-select tap selects the item and always reports isChecked as true, even
                // when that row was already selected.
                if (ObjectFilterAdapter.this.singleSelect) {
                    ObjectFilterAdapter.this.setSelectedId(item.getId());
                    ObjectFilterAdapter.this.notifyDataSetChanged();
                    if (ObjectFilterAdapter.this.listener != null) {
                        ObjectFilterAdapter.OnChildCheckListener onChildCheckListener = ObjectFilterAdapter.this.listener;
                        Intrinsics.checkNotNull(onChildCheckListener);
                        onChildCheckListener.onChildCheckChanged(true, item.getId(), position);
                        return;
                    }
                    return;
                }
                // A multi-select tap sets the checkbox to the opposite of the item's flag; the
                // resulting change event runs onItemChecked with the new state.
                binding.checkBox.setChecked(!item.getActive());
            }
        });
    }

    private static final void onItemChecked(ObjectFilterAdapter this$0, VehicleFilter item, int position, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // In single-select mode unchecking a row still makes it the selected one, so the rebind
        // checks it again.
        if (this$0.singleSelect) {
            this$0.selectedId = item.getId();
            this$0.notifyDataSetChanged();
        } else {
            Log.e("TAG", "populateItem: check all");
            // The item's flag is set first, then the id 0 rule is applied to the shown items, the
            // list rebinds, and the same rule is applied to getAllItems, which getSelectedIds
            // reads.
            item.setActive(isChecked);
            this$0.applyCheckToItems(isChecked, item, this$0.getItems());
            this$0.notifyDataSetChanged();
            this$0.applyCheckToItems(isChecked, item, this$0.getAllItems());
        }
        if (this$0.listener != null) {
            OnChildCheckListener onChildCheckListener = this$0.listener;
            Intrinsics.checkNotNull(onChildCheckListener);
            onChildCheckListener.onChildCheckChanged(isChecked, item.getId(), position);
            return;
        }
        Log.e("TAG", "populateItem: onChildCheckChange null");
    }

    // Id 0 is the "all" entry: checking it applies to every item, any other item unchecks it.
    private final void applyCheckToItems(boolean isChecked, VehicleFilter item, ArrayList<VehicleFilter> currentItems) {
        VehicleFilter vehicleFilter;
        // Example: unchecking the id 0 entry clears the flag of every item in the list, including
        // its own. A null list throws NullPointerException.
        if (item.getId() == 0) {
            Intrinsics.checkNotNull(currentItems);
            for (VehicleFilter child : currentItems) {
                child.setActive(isChecked);
            }
            return;
        }
        // For any other id the search stops at the first entry with id 0 and marks it inactive
        // whatever isChecked is; a list with no such entry is left unchanged.
        Intrinsics.checkNotNull(currentItems);
        Iterator<VehicleFilter> it = currentItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                vehicleFilter = null;
                break;
            }
            vehicleFilter = it.next();
            if (vehicleFilter.getId() == 0) {
                break;
            }
        }
        VehicleFilter allNode = vehicleFilter;
        if (allNode != null) {
            allNode.setActive(false);
        }
    }

    public final String getSelectedIds() {
        String s;
        StringBuilder sb = new StringBuilder();
        // Single-select returns selectedId as text, for example "0" when nothing has been chosen.
        if (this.singleSelect) {
            s = String.valueOf(this.selectedId);
        } else {
            // Multi-select joins the active ids from getAllItems in list order, skipping id 0.
            // Example: active ids 0, 4 and 9 give "4,9"; no active items give an empty string.
            for (VehicleFilter filter : getAllItems()) {
                if (filter.getId() != 0 && filter.getActive()) {
                    boolean isMultiple = sb.length() > 0;
                    sb.append(isMultiple ? Intrinsics.stringPlus(",", Integer.valueOf(filter.getId())) : String.valueOf(filter.getId()));
                }
            }
            s = sb.toString();
            Intrinsics.checkNotNullExpressionValue(s, "{\n            for (item \u2026tems.toString()\n        }");
        }
        return s;
    }

    public final void applyFilter() {
        // Runs the base adapter's filter with an empty query.
        getFilter().filter("");
    }
}
