/*
 * Lists OBD parameters as name and value rows. It uses BaseListAdapter for the item list and
 * ObdParameterInflater for the row views, and setParameters replaces the rows.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;

import app.binding.LayObdParameterBinding;

import welratec.trakzee.models.ObdParameterData;

import app.list.BaseListAdapter;

public final class ObdParameterAdapter extends BaseListAdapter<ObdParameterData, LayObdParameterBinding> {
    public ObdParameterAdapter(Context mContext) {
        super(ObdParameterInflater.INSTANCE);
        // The context is only null-checked and is not kept, so nothing in the adapter depends on
        // it.
        Intrinsics.checkNotNullParameter(mContext, "mContext");
    }

    @Override
    public void bindItem(LayObdParameterBinding layObdParameterBinding, ObdParameterData obdParameterData, int position) {
        Intrinsics.checkNotNullParameter(layObdParameterBinding, "binding");
        Intrinsics.checkNotNullParameter(obdParameterData, "item");
        layObdParameterBinding.tvName.setText(obdParameterData.getName());
        layObdParameterBinding.tvValue.setText(obdParameterData.getValue());
    }

    public final void setParameters(ArrayList<ObdParameterData> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        // notifyDataSetChanged has to follow setItems so the list redraws with the new rows.
        setItems(arrayList);
        notifyDataSetChanged();
    }
}
