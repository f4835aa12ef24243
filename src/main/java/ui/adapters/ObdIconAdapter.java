/*
 * Shows OBD parameter icons in a RecyclerView. Each icon's image comes from IdleIconFactory using
 * the item's icon key, and its tint comes from the item's value. setIcons replaces the list and
 * redraws, and bind reads the item at the holder's current binding position. Only the value "on"
 * gives the good-health colour; every other value, including null, gives the critical colour.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ObdIconBinding;

import com.marutigpsindia.marutigpstrack.R;

import utils.IdleIconFactory;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.ObdParametersIcon;

public final class ObdIconAdapter extends RecyclerView.Adapter<ObdIconAdapter.ObdIconViewHolder> {
    private final Context context;
    private ArrayList<ObdParametersIcon> icons;
    private final IdleIconFactory iconMapper;

    public ObdIconAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.icons = new ArrayList<>();
        // One mapper is built per adapter from its context and shared by all holders.
        this.iconMapper = new IdleIconFactory(context);
    }

    /**
     * Matching is exact and case-sensitive, so "ON", "" or "idle" all fall through to the critical
     * colour, the same colour as "off".
     */
    private int colorFor(String str) {
        if (Intrinsics.areEqual(str, "off")) {
            return ContextCompat.getColor(this.context, R.color.colorHealthCritical);
        }
        if (Intrinsics.areEqual(str, "on")) {
            return ContextCompat.getColor(this.context, R.color.colorHealthGood);
        }
        return ContextCompat.getColor(this.context, R.color.colorHealthCritical);
    }

    public final void setIcons(ArrayList<ObdParametersIcon> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        // Keeps the caller's list reference instead of copying it.
        this.icons = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ObdIconViewHolder obdIconViewHolder, int i) {
        // The position argument is ignored; bind reads getBindingAdapterPosition.
        Intrinsics.checkNotNullParameter(obdIconViewHolder, "holder");
        obdIconViewHolder.bind();
    }

    @Override
    public int getItemCount() {
        return this.icons.size();
    }

    @Override
    public ObdIconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ObdIconBinding binding = ObdIconBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…(context), parent, false)");
        return new ObdIconViewHolder(binding);
    }

    public final class ObdIconViewHolder extends RecyclerView.ViewHolder {
        private final ObdIconBinding binding;

        public ObdIconViewHolder(ObdIconBinding obdIconBinding) {
            super(obdIconBinding.getRoot());
            Intrinsics.checkNotNullParameter(obdIconBinding, "binding");
            this.binding = obdIconBinding;
            ImageView view = obdIconBinding.ivObd;
            Intrinsics.checkNotNullExpressionValue(view, "binding.ivObd");
        }

        public final void bind() {
            ObdIconAdapter obdIconAdapter = ObdIconAdapter.this;
            Object obj = obdIconAdapter.icons.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "list[bindingAdapterPosition]");
            ObdParametersIcon obdParametersIcon = (ObdParametersIcon) obj;
            this.binding.ivObd.setImageResource(obdIconAdapter.iconMapper.getIconRes(obdParametersIcon.getIcon()));
            ImageView imageView = this.binding.ivObd;
            String value = obdParametersIcon.getValue();
            // A missing value becomes "", which colorFor maps to the critical colour.
            if (value == null) {
                value = "";
            }
            // SRC_IN keeps the icon's alpha shape and replaces its colours with the tint.
            imageView.setColorFilter(obdIconAdapter.colorFor(value), PorterDuff.Mode.SRC_IN);
        }
    }
}
