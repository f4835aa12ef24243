/*
 * Fills drawer-style rows with each menu option's name and an icon, and reports row taps through
 * the base adapter's item click callback. The icon factory, built once from the adapter's context,
 * turns each item's image value into a drawable resource id, and that id is loaded on every bind.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.binding.LayDrawerItemBinding;

import app.list.BaseListAdapter;

import kotlin.Unit;

import welratec.trakzee.models.OptionMenuItem;

import utils.IdleIconFactory;

import kotlin.jvm.functions.Function2;

public final class OptionMenuAdapter extends BaseListAdapter<OptionMenuItem, LayDrawerItemBinding> {
    private final Context context;
    /**
     * Built in the constructor from the same context, then reused for every row.
     */
    private final IdleIconFactory imageHelper;

    public OptionMenuAdapter(Context context) {
        super(DrawerItemInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
        this.imageHelper = new IdleIconFactory(context);
    }

    @Override
    public void bindItem(LayDrawerItemBinding binding, final OptionMenuItem item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvTitle.setText(item.getName());
        // The resource id from the factory is resolved against the adapter's context on each bind.
        binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(this.context, this.imageHelper.toIconRes(item.getImage())));
        // Position and item are captured when the row is bound and reported unchanged on the tap.
        binding.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                OptionMenuAdapter.onItemClick(OptionMenuAdapter.this, position, item, view);
            }
        });
    }

    /**
     * When no callback has been set on the base adapter, the tap is ignored.
     */
    private static void onItemClick(OptionMenuAdapter this$0, int position, OptionMenuItem item, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function2<Integer, OptionMenuItem, Unit> itemClickListener = this$0.getOnItemClick();
        if (itemClickListener == null) {
            return;
        }
        Integer valueOf = Integer.valueOf(position);
        itemClickListener.invoke(valueOf, item);
    }
}
