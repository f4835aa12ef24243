/*
 * Binds vehicle filter rows with a name and a status, highlights the row at position 0, and hides
 * the divider on the last row. Views are recycled, so the first time a TextView is seen its
 * colours and size are saved in a weak map. Rows after the first get those saved values back, so
 * the highlight does not carry over to other rows.
 */
package ui.adapters;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.LayRagDetailItemBinding;

import app.list.BaseListAdapter;

import vehiclefilter.VehicleFilter;

public final class RagDetailAdapter extends BaseListAdapter<VehicleFilter, LayRagDetailItemBinding> {
    /**
     * Weak keys let entries go away along with their views. Each value holds the view's
     * ColorStateList at index 0 and its text size in px, as a Float, at index 1.
     */
    private final Map<TextView, Object[]> defaultStyles = new WeakHashMap<>();

    public RagDetailAdapter() {
        super(RagDetailInflater.INSTANCE);
    }

    /**
     * Saves the style only the first time a view is seen. bindItem calls this before any
     * restyling, so even a view first bound at position 0 saves its layout style, not the
     * highlight.
     */
    private void keepDefaultStyle(TextView view) {
        if (!defaultStyles.containsKey(view)) {
            defaultStyles.put(view, new Object[]{view.getTextColors(), view.getTextSize()});
        }
    }

    /**
     * Requires keepDefaultStyle to have run for this view first. The size is restored in px
     * because getTextSize returns px.
     */
    private void restoreDefaultStyle(TextView view) {
        Object[] style = defaultStyles.get(view);
        view.setTextColor((ColorStateList) style[0]);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) style[1]);
    }

    @Override
    public void bindItem(LayRagDetailItemBinding binding, VehicleFilter item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.nameText.setText(item.getName());
        binding.statusText.setText(item.getVehicleStatus());
        // Only position 0 is restyled, with 15sp text and its own colours; other rows get back
        // the text size and colours their views had when first bound.
        keepDefaultStyle(binding.nameText);
        keepDefaultStyle(binding.statusText);
        if (position == 0) {
            binding.nameText.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.colorEditText));
            // The one-argument setTextSize uses sp units.
            binding.nameText.setTextSize(15.0f);
            binding.statusText.setTextSize(15.0f);
            binding.statusText.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.colorFleetIdleApproxTotalValue));
        } else {
            restoreDefaultStyle(binding.nameText);
            restoreDefaultStyle(binding.statusText);
        }
        // The last row hides its divider and every other
        // row shows one.
        binding.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
