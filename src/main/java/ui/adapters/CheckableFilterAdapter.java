/*
 * Shows VehicleFilter rows as a name with a checkbox and records which ones the user picks. In
 * single-select mode, which is the default, one id is kept in selectedValue. Otherwise each row
 * keeps its own active flag, and an "All" row with id 0 is kept in step with the rest.
 * submitFilterItems sorts the rows by name and puts that "All" row on top. bindItem makes checkbox
 * changes and row clicks update the state, redraw the rows and call the listener if one is set.
 * getSelectedIds turns the current state into a string for the caller.
 */
package ui.adapters;

import android.content.Context;
import android.util.Log;

import app.binding.LayFilterBinding;

import com.marutigpsindia.marutigpstrack.R;

import app.list.BaseListAdapter;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import extensions.ClickListeners;

import vehiclefilter.VehicleFilter;

public final class CheckableFilterAdapter extends BaseListAdapter<VehicleFilter,LayFilterBinding> {
    /**
     * Starts at 0, which is the id of the inserted "All" row, so in single-select mode that row
     * shows checked until another id is set.
     */
    private int selectedValue;
    private boolean singleSelectMode;
    private OnChildCheckChangeListener childCheckListener;
    private final Context mContext;


    public CheckableFilterAdapter(Context mContext) {
        super(FilterItemBindingInflater.INSTANCE);
        this.mContext = mContext;
        singleSelectMode = true;
    }

    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // In single-select mode the stored id is returned even when it is 0, so choosing "All"
        // gives "0". Multi-select walks getAllItems(), skips the id-0 row and joins the active
        // ids.
        if (singleSelectMode) {
            return String.valueOf(selectedValue);
        } else {
            for (VehicleFilter item : getAllItems()) {
                if (item.getId() != 0 && item.getActive()) {
                    // This flag is true once ids already holds text, so every id after the first
                    // gets a leading comma. Active ids 4 and 9 give "4,9", and no active rows give
                    // "".
                    boolean isEmpty = ids.length() > 0;
                    int data = item.getId();
                    String append = (isEmpty) ? "," + data : String.valueOf(data);
                    ids.append(append);
                }
            }
            return ids.toString();
        }
    }

    @Override
    public void bindItem(LayFilterBinding binding, VehicleFilter item, int position) {
        // The old listener is removed first so that setChecked on a reused row view does not fire
        // the listener left by the item it showed before.
        binding.checkBox.setOnCheckedChangeListener(null);
        binding.tvName.setText(item.getName());
        if (singleSelectMode) {
            binding.checkBox.setChecked(item.getId() == selectedValue);
        } else {
            binding.checkBox.setChecked(item.getActive());
        }

        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (singleSelectMode) {
                // The id is stored whether the box was checked or unchecked, and the redraw checks
                // every row against it. So in this mode the checkbox moves the selection to
                // another row but cannot clear it.
                selectedValue = item.getId();
                notifyDataSetChanged();
            } else {
                Log.e("TAG", "populateItem: check all");
                item.setActive(isChecked);
                // The active flags are updated in both getItems() and getAllItems(), so the rows
                // on screen and the list read by getSelectedIds agree.
                updateChildren(isChecked,item, getItems());
                notifyDataSetChanged();
                updateChildren(isChecked,item, getAllItems());
            }
            if (childCheckListener != null) {
                childCheckListener.onChildCheckChanged(isChecked, item.getId(), position);
            } else {
                Log.e("TAG", "populateItem: onChildCheckChange null");
            }
        });

        ClickListeners.setOnClick(binding.getRoot(), it -> {
            if (singleSelectMode) {
                this.setSelectedValue(item.getId());
                notifyDataSetChanged();
                if (childCheckListener != null) {
                    childCheckListener.onChildCheckChanged(true, item.getId(), position);
                }
            } else {
                // Flipping the checkbox fires the checkbox listener above, so a row click in
                // multi-select mode follows the same path as tapping the box.
                binding.checkBox.setChecked(!item.getActive());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Keeps the "All" row consistent with the rest. When parent has id 0, every item in the list
     * takes the new state. Otherwise the first id-0 item is unchecked, whatever isChecked is.
     * Example: checking "All" activates rows 3 and 5, then unchecking 5 leaves 3 active and "All"
     * inactive.
     */
    private void updateChildren(boolean isChecked,VehicleFilter parent, ArrayList<VehicleFilter> children) {
        boolean isParent = parent.getId() == 0;
        if (!isParent) {
            for (VehicleFilter child : children) {
                if (child.getId() == 0) {
                    child.setActive(false);
                    break;
                }
            }
        } else {
            for (VehicleFilter child : children) {
                child.setActive(isChecked);
            }
        }
    }

    public void clearFilter() {
        getFilter().filter("");
    }

    /**
     * Does not redraw any rows; use setSelectedValueAndRefresh when the visible checkboxes must
     * follow the new value.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * Switching modes does not redraw, so rows keep their shown state until they are bound again.
     */
    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }

    public void setOnChildCheckChangeListener(OnChildCheckChangeListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    public void setSelectedValueAndRefresh(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public interface OnChildCheckChangeListener {
        void onChildCheckChanged(boolean checked, int id, int position);
    }

    /**
     * Sorts the caller's list in place by name, then inserts an inactive "All" row only when the
     * first sorted row's id is not 0. Example: Truck (5) and Bus (3) become All, Bus, Truck. An
     * empty list stays empty, with no "All" row.
     */
    public void submitFilterItems(ArrayList<VehicleFilter> filterItems) {
        if (filterItems.size() > 1) {
            CollectionsKt.sortWith(filterItems, new FilterItemNameComparator<VehicleFilter>());
        }

        setItems(filterItems);
        if (filterItems.size() > 0 && filterItems.get(0).getId() != 0) {
            insertItem(0, new VehicleFilter(mContext.getString(R.string.all), 0, 0, 0, null, false));
        }
        notifyDataSetChanged();
    }


}
