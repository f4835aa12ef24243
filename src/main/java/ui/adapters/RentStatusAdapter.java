/*
 * A single-choice filter list over the rent_status string array, built on BaseListAdapter with
 * RentStatusItemInflater creating each row. selectedStatus holds the chosen text, and bindItem
 * checks the row that matches it, ignoring case. Tapping the radio button, or the row through
 * RentRowClickListener, makes that row's text the selection and redraws the list. findSelectedItem
 * and getSelectedIndex turn the stored text back into an item or a position.
 */
package ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.LayFilterRadioBinding;

import extensions.ClickListeners;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class RentStatusAdapter extends BaseListAdapter<String, LayFilterRadioBinding> {
    private final Context context;
    private String pendingSelection;
    private String selectedStatus = "";

    public RentStatusAdapter(Context mContext) {
        super(RentStatusItemInflater.INSTANCE);
        this.context = mContext;
        String[] stringArray = mContext.getResources().getStringArray(R.array.rent_status);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, Arrays.copyOf(stringArray, stringArray.length));
        setItems(arrayList);
        // The first array entry is the initial selection; an empty array would make get(0) throw.
        Object obj = arrayList.get(0);
        this.selectedStatus = (String) obj;
    }

    @Override
    public void bindItem(LayFilterRadioBinding layFilterRadioBinding, String str, int i) {
        layFilterRadioBinding.tvFilterTitle.setText(str);
        // The listener is removed before setChecked so that checking a row during binding does not
        // call onStatusChecked and start another redraw.
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener(null);
        layFilterRadioBinding.rbFilter.setChecked(StringsKt.equals(this.selectedStatus, str, true));
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener((button, z) -> onStatusChecked(this, str, button, z));
        // viewAllIndicator is visible only on the entry equal to the all string, ignoring case.
        if (StringsKt.equals(str, this.context.getString(R.string.all), true)) {
            layFilterRadioBinding.viewAllIndicator.setVisibility(StringsKt.equals(str, this.context.getString(R.string.all), true) ? View.VISIBLE : View.INVISIBLE);
        } else {
            layFilterRadioBinding.viewAllIndicator.setVisibility(View.INVISIBLE);
        }
        RelativeLayout root = layFilterRadioBinding.getRoot();
        ClickListeners.setOnClick(root, new RentRowClickListener(layFilterRadioBinding));
    }

    /**
     * Runs on uncheck as well as check. Either way str becomes the selection, so tapping an
     * already chosen row toggles it off and the redraw checks it again.
     */
    private static final void onStatusChecked(RentStatusAdapter rentStatusAdapter, String str, CompoundButton compoundButton, boolean z) {
        rentStatusAdapter.pendingSelection = "";
        rentStatusAdapter.selectedStatus = str;
        rentStatusAdapter.notifyDataSetChanged();
    }

    public final void setSelectedStatus(String str) {
        this.selectedStatus = str;
        notifyDataSetChanged();
    }

    /**
     * Matches ignoring case and returns the list's own entry. For example, a selection of "paid"
     * against items "All", "Paid" gives "Paid"; with no match it falls back to the first item.
     */
    public final String findSelectedItem() {
        int size = getItems().size();
        int i = 0;
        while (true) {
            if (i >= size) {
                String str = (String) getItems().get(0);
                return str;
            }
            int i2 = i + 1;
            if (StringsKt.equals(this.selectedStatus, (String) getItems().get(i), true)) {
                String str2 = (String) getItems().get(i);
                return str2;
            }
            i = i2;
        }
    }

    /**
     * Returns 0 when nothing matches, which is the same result as a match on the first item.
     */
    public final int getSelectedIndex() {
        int size = getItems().size();
        int i = 0;
        while (i < size) {
            int i2 = i + 1;
            if (!StringsKt.equals(this.selectedStatus, (String) getItems().get(i), true)) {
                i = i2;
            } else {
                return i;
            }
        }
        return 0;
    }
}
