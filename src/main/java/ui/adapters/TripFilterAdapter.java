/*
 * Lists VehicleFilter rows for trip filtering as a name with a checkbox and records the user's
 * choice. The constructor turns on single-select mode, where one id is held in selectedValue and a
 * row is checked when its id matches. In the other branch each row's active flag is toggled, and
 * an "All" row with id 0 is kept in step with the rest. submitFilterItems sorts the rows and adds
 * that "All" row, and getSelectedIds reports the choice as a string.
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

public final class TripFilterAdapter extends BaseListAdapter<VehicleFilter, LayFilterBinding> {
    /**
     * Starts at 0, the id of the inserted "All" row, so that row shows checked until another id is
     * set.
     */
    private int selectedValue;
    private boolean singleSelectMode;
    private TripChildCheckChangeListener childCheckListener;
    private final Context mContext;


    public TripFilterAdapter(Context mContext) {
        super(TripFilterBindingInflater.INSTANCE);
        this.mContext = mContext;
        singleSelectMode = true;
    }

    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // The stored id is returned even when it is 0, so choosing "All" gives "0". In the other
        // branch, ids from getAllItems() are joined and the id-0 row is skipped.
        if (singleSelectMode) {
            return String.valueOf(selectedValue);
        } else {
            for (VehicleFilter item : getAllItems()) {
                if (item.getId() != 0 && item.getActive()) {
                    // This flag is true once ids already holds text, so ids after the first get a
                    // leading comma. Active ids 2 and 8 give "2,8", and no active rows give "".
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
        // The old listener is removed first so that setChecked on a reused row view does not
        // trigger the listener of the item it showed before.
        binding.checkBox.setOnCheckedChangeListener(null);
        binding.tvName.setText(item.getName());
        if (singleSelectMode) {
            binding.checkBox.setChecked(item.getId() == selectedValue);
        } else {
            binding.checkBox.setChecked(item.getActive());
        }

        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (singleSelectMode) {
                // The id is stored on check or uncheck alike, and the redraw checks rows against
                // it. So the checkbox moves the selection but cannot clear it.
                selectedValue = item.getId();
                notifyDataSetChanged();
            } else {
                Log.e("TAG", "populateItem: check all");
                item.setActive(isChecked);
                // Both getItems() and getAllItems() are updated, so the rows on screen and the
                // list read by getSelectedIds agree.
                updateChildren(isChecked, item, getItems());
                notifyDataSetChanged();
                updateChildren(isChecked, item, getAllItems());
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
                    childCheckListener.onChildCheckChanged(item.getId() == selectedValue, item.getId(), position);
                }
            } else {
                // Flipping the checkbox fires the checkbox listener above, so a row click takes
                // the same path as tapping the box.
                binding.checkBox.setChecked(!item.getActive());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Keeps the "All" row in step with the rest. When parent has id 0, every item takes the new
     * state. Otherwise the first id-0 item is unchecked, regardless of isChecked.
     */
    private void updateChildren(boolean isChecked, VehicleFilter parent, ArrayList<VehicleFilter> children) {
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
     * Does not redraw any rows; setSelectedValueAndRefresh also makes the visible checkboxes
     * follow the new value.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setSelectedValueAndRefresh(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public interface TripChildCheckChangeListener {
        void onChildCheckChanged(boolean checked, int id, int position);
    }

    /**
     * Sorts the caller's list in place by name, then adds an inactive "All" row at position 0 only
     * when the first sorted row's id is not 0. Example: Van (7) and Car (2) become All, Car, Van,
     * and an empty list stays empty.
     */
    public void submitFilterItems(ArrayList<VehicleFilter> filterItems) {
        if (filterItems.size() > 1) {
            CollectionsKt.sortWith(filterItems, new TripFilterNameComparator<VehicleFilter>());
        }

        setItems(filterItems);
        if (filterItems.size() > 0 && filterItems.get(0).getId() != 0) {
            insertItem(0, new VehicleFilter(mContext.getString(R.string.all), 0, 0, 0, null, false));
        }
        notifyDataSetChanged();
    }


}
