/*
 * Shows the status strings from the system_log_status_code array as a single-choice radio list,
 * keeping the choice in selectedItem. Binding checks the row whose text equals that string,
 * ignoring case. A check change makes that row's text the selection and rebinds the list.
 */
package ui.adapters;

import android.content.Context;
import android.widget.RelativeLayout;
import app.binding.LayFilterRadioBinding;
import com.marutigpsindia.marutigpstrack.R;
import extensions.ClickListeners;
import java.util.ArrayList;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.list.BaseListAdapter;

public final class RadioFilterAdapter2 extends BaseListAdapter<String, LayFilterRadioBinding> {

    private String selectedItem = "";
    private String lastSelected;

    public RadioFilterAdapter2(Context mContext) {
        super(RadioFilterInflater.INSTANCE);
        String[] statuses = mContext.getResources().getStringArray(R.array.system_log_status_code);
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, statuses);
        setItems(arrayList);
        // Starts with the first status selected, so the array resource must not be empty.
        selectedItem = arrayList.get(0);
    }

    public void setSelectedItem(String sSelected) {
        selectedItem = sSelected;
        notifyDataSetChanged();
    }

    public String getSelectedOption() {
        int i;
        // Returns the list's own spelling of the selection; with no case-insensitive match it
        // falls back to the first item, as getSelectedIndex falls back to 0.
        String place_holder = getCopyAll().get(0);

        for (i = 0; i < getCopyAll().size(); i++) {
            if (StringsKt.equals(selectedItem, getCopyAll().get(i), true)) {
                place_holder = getCopyAll().get(i);
                break;
            }
        }
        return place_holder;
    }

    public int getSelectedIndex() {
        int i;
        int position = 0;
        // For items [All, Error] and a selection of "error", the loop stops at 1.
        for (i = 0; i < getCopyAll().size(); i++) {
            if (StringsKt.equals(selectedItem, getCopyAll().get(i), true)) {
                position = i;
                break;
            }
        }

        return position;
    }

    @Override
    public void bindItem(LayFilterRadioBinding binding, final String item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvFilterTitle.setText(item);
        // The listener is removed before setChecked, because setting the checked state fires it
        // and would otherwise change the selection and rebind during binding.
        binding.rbFilter.setOnCheckedChangeListener(null);
        binding.rbFilter.setChecked(StringsKt.equals(selectedItem, item, true));
        binding.rbFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            lastSelected = "";
            selectedItem = item;
            notifyDataSetChanged();
        });

        RelativeLayout relativeLayout = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.root");
        ClickListeners.setOnClick(relativeLayout, new RadioRowClickListener(binding));
    }
}
