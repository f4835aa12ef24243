/*
 * Shows a single-choice list of strings as radio rows on top of BaseListAdapter. The choice is
 * stored as a string and compared without regard to case with each item while binding, so a row is
 * checked when its text matches. Checking a radio button, or tapping a row (which toggles its
 * button), stores that row's text and rebinds every row. The getters map the stored string back to
 * the list's own spelling or index, falling back to the first item.
 */
package ui.adapters;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.binding.LayFilterRadioBinding;

import app.list.BaseListAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import extensions.ClickListeners;

public final class RadioFilterAdapter extends BaseListAdapter<String, LayFilterRadioBinding> {
    private String selectedItem = "";

    public RadioFilterAdapter() {
        super(FilterRadioInflater.INSTANCE);
    }

    public final void setSelected(String str) {
        Intrinsics.checkNotNullParameter(str, "sSelected");
        this.selectedItem = str;
        notifyDataSetChanged();
    }

    // Falls back to the first item when nothing matches the selection.
    public final String getSelectedItem() {
        int size = getCopyAll().size();
        int i = 0;
        while (true) {
            if (i >= size) {
                String first = getCopyAll().get(0);
                Intrinsics.checkNotNullExpressionValue(first, "getCopyAll()[0]");
                return first;
            }
            int i2 = i + 1;
            if (StringsKt.equals(this.selectedItem, getCopyAll().get(i), true)) {
                String match = getCopyAll().get(i);
                Intrinsics.checkNotNullExpressionValue(match, "getCopyAll()[i]");
                return match;
            }
            i = i2;
        }
    }

    /**
     * Returns 0 both for a match at index 0 and for no match at all, so callers cannot tell the
     * two apart.
     */
    public final int getSelectedIndex() {
        int size = getCopyAll().size();
        int i = 0;
        while (i < size) {
            int i2 = i + 1;
            if (StringsKt.equals(this.selectedItem, getCopyAll().get(i), true)) {
                return i;
            }
            i = i2;
        }
        return 0;
    }

    @Override
    public void bindItem(LayFilterRadioBinding layFilterRadioBinding, String str, int i) {
        Intrinsics.checkNotNullParameter(layFilterRadioBinding, "binding");
        Intrinsics.checkNotNullParameter(str, "item");
        layFilterRadioBinding.tvFilterTitle.setText(str);
        // The listener is removed before setChecked so setting the state while binding does not
        // fire onItemChecked and start another notifyDataSetChanged.
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener(null);
        layFilterRadioBinding.rbFilter.setChecked(StringsKt.equals(this.selectedItem, str, true));
        layFilterRadioBinding.rbFilter.setOnCheckedChangeListener((compoundButton, z) -> onItemChecked(this, str, compoundButton, z));
        RelativeLayout root = layFilterRadioBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // Tapping anywhere on the row toggles the radio button, which in turn fires the
        // checked-change listener set above.
        ClickListeners.setOnClick(root, new RadioToggleClickHandler(layFilterRadioBinding));
    }

    /**
     * Runs for both checking and unchecking. Either way this item becomes the selection, so
     * toggling the selected row off leaves it selected after the rebind.
     */
    private static void onItemChecked(RadioFilterAdapter radioFilterAdapter, String str, CompoundButton compoundButton, boolean z) {
        Intrinsics.checkNotNullParameter(radioFilterAdapter, "this$0");
        Intrinsics.checkNotNullParameter(str, "$item");
        radioFilterAdapter.selectedItem = str;
        radioFilterAdapter.notifyDataSetChanged();
    }
}
