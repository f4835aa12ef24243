/*
 * Binds each MapTypeBean to a checkbox row that shows the map name and is checked when the bean is
 * the default map. A check change is reported to the base adapter's item click listener with the
 * row position and bean.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import android.view.View;
import android.widget.CompoundButton;

import org.jetbrains.annotations.NotNull;

import app.binding.ItemMapProviderBinding;
import app.list.BaseListAdapter;

import welratec.trakzee.models.MapTypeBean;

public final class MapTypeAdapter extends BaseListAdapter<MapTypeBean, ItemMapProviderBinding> {
    public MapTypeAdapter() {
        super(MapProviderBindingInflater.INSTANCE);
    }

    @Override
    public void bindItem(@NotNull ItemMapProviderBinding binding, @NotNull MapTypeBean item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.cbMapProvider.setText(item.getMapName());
        // Dropping the previous listener first stops the setChecked below, on a recycled row, from
        // firing a change event for another row's item.
        binding.cbMapProvider.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        binding.cbMapProvider.setChecked(item.isDefaultMap());
        // The lambda captures position and item as of this bind.
        binding.cbMapProvider.setOnCheckedChangeListener((button, isChecked) -> onProviderChecked(binding, this, position, item, button, isChecked));
        // The last row hides its divider but keeps
        // its space.
        binding.viewDivider.setVisibility(position == getItems().size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private static final void onProviderChecked(ItemMapProviderBinding binding, MapTypeAdapter adapter, int position, MapTypeBean item, CompoundButton v, boolean isChecked) {
        binding.cbMapProvider.setChecked(isChecked);
        // When no item click listener is set, nothing happens beyond the checkbox state.
        Function2<Integer, MapTypeBean, Unit> listener = adapter.getOnItemClick();
        if (listener != null) {
            listener.invoke(position, item);
        }
    }
}
