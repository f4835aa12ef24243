/*
 * Gives the label shown for each row of FilterDialog2's reseller list: the item's spinner text,
 * after checking that the item is not null.
 */
package app.filter;

import kotlin.jvm.internal.Intrinsics;

import app.list.BaseListAdapter;

import welratec.trakzee.models.SpinnerItem;

public final class ResellerTextMapper implements BaseListAdapter.ItemLabelProvider<SpinnerItem> {
    ResellerTextMapper() {
    }

    @Override
    public String apply(SpinnerItem spinnerItem) {
        Intrinsics.checkNotNullParameter(spinnerItem, "item");
        return spinnerItem.getSpinnerText();
    }
}
