/*
 * Shows a list of strings as single-choice radio rows. The choice is kept as text in selectedItem
 * and compared ignoring case, so each bind checks the row whose text matches. Checking a row's
 * button stores that row's text and redraws every row, which unchecks the others. Tapping the row
 * itself flips the button through RadioRowClickListener, and FilterRadioInflater builds the row
 * views.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.util.List;

import kotlin.text.StringsKt;

import app.binding.LayFilterRadioBinding;

import extensions.ClickListeners;

import app.list.BaseListAdapter;

public final class FilterRadioAdapter extends BaseListAdapter<String, LayFilterRadioBinding> {
    private String selectedItem = "";

    public FilterRadioAdapter() {
        super(FilterRadioInflater.INSTANCE);
    }

    /**
     * isChecked is not read, so any change of the button's state makes this row's text the
     * selection before all rows redraw.
     */
    private static final void onItemChecked(FilterRadioAdapter filterRadioAdapter, String str, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(filterRadioAdapter, "this$0");
        Intrinsics.checkNotNullParameter(str, "$item");
        filterRadioAdapter.selectedItem = str;
        filterRadioAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose text equals the selection ignoring case, or 0 when none
     * matches.
     */
    public final int getSelectedIndex() {
        List items = getCopyAll();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (StringsKt.equals(this.selectedItem, (String) items.get(i), true)) {
                return i;
            }
        }
        return 0;
    }

    public final String getSelectedItem() {
        List items = getCopyAll();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (StringsKt.equals(this.selectedItem, (String) items.get(i), true)) {
                return (String) items.get(i);
            }
        }
        // With no match the first item is returned; an empty list makes get(0) throw.
        Object obj = getCopyAll().get(0);
        Intrinsics.checkNotNullExpressionValue(obj, "getCopyAll()[0]");
        return (String) obj;
    }

    @Override
    public void bindItem(LayFilterRadioBinding layFilterRadioBinding, String str, int position) {
        Intrinsics.checkNotNullParameter(layFilterRadioBinding, "binding");
        Intrinsics.checkNotNullParameter(str, "item");
        layFilterRadioBinding.tvFilterTitle.setText(str);
        // The listener is removed before setChecked, so restoring a recycled button's state does
        // not fire onItemChecked and trigger another redraw during binding.
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        layFilterRadioBinding.rbFilter.setChecked(StringsKt.equals(this.selectedItem, str, true));
        FilterRadioAdapter adapter = this;
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener((compoundButton, isChecked) -> onItemChecked(adapter, str, compoundButton, isChecked));
        RelativeLayout root = layFilterRadioBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        ClickListeners.setOnClick(root, new RadioRowClickListener(layFilterRadioBinding));
    }

    /**
     * Any string is accepted; one that matches no item leaves every row unchecked.
     */
    public final void setSelected(String str) {
        Intrinsics.checkNotNullParameter(str, "sSelected");
        this.selectedItem = str;
        notifyDataSetChanged();
    }
}
