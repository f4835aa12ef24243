/*
 * Fills a BaseAdapter-backed list with fuel port names, one text row per FuelInfo entry.
 * setFuelList swaps in a new list and tells the attached view to redraw.
 */
package ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import app.binding.FuelPortBinding;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.FuelInfo;

public final class FuelPortAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<FuelInfo> fuelList = new ArrayList<>();

    public FuelPortAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void setFuelList(ArrayList<FuelInfo> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "alData");
        // Keeps the caller's list reference instead of copying it.
        this.fuelList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.fuelList.size();
    }

    @Override
    public Object getItem(int i) {
        Object obj = this.fuelList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "alData[position]");
        return obj;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @SuppressLint({"ViewHolder"})
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh binding is inflated on every call and the recycled view argument is ignored; the
        // SuppressLint annotation silences the lint warning about that.
        FuelPortBinding binding = FuelPortBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…(context), parent, false)");
        binding.tvPortName.setText(this.fuelList.get(i).getPortName());
        AppCompatTextView root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
