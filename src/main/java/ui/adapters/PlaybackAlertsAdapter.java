/*
 * Lists a trip's playback alerts. Each row shows the icon IdleIconFactory picks for the alert type
 * next to the type text. Tapping the row panel passes the alert and its position to the
 * OnMoreAlertClickListener given at construction, which must be non-null.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.binding.LayPlaybackAlertsBinding;
import app.list.BaseListAdapter;

import welratec.trakzee.models.TripWisePlaybackItem;

import utils.IdleIconFactory;

public final class PlaybackAlertsAdapter extends BaseListAdapter<TripWisePlaybackItem.Trip.Alert, LayPlaybackAlertsBinding> {
    @NotNull
    private final OnMoreAlertClickListener listener;

    public PlaybackAlertsAdapter(@NotNull OnMoreAlertClickListener onMoreAlertRecycleItemClick) {
        super(PlaybackAlertsBindingInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(onMoreAlertRecycleItemClick, "onMoreAlertRecycleItemClick");
        this.listener = onMoreAlertRecycleItemClick;
    }


    @Override
    public void bindItem(@NotNull LayPlaybackAlertsBinding binding, @NotNull TripWisePlaybackItem.Trip.Alert item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");

        IdleIconFactory iconFactory = new IdleIconFactory(binding.getRoot().getContext());
        // getAlertIcon maps the alert type string to a drawable resource id, and the same string
        // is shown verbatim as the label.
        int iconRes = iconFactory.getAlertIcon(item.getType());
        binding.ivAlertIcon.setImageResource(iconRes);
        binding.tvAlertType.setText(item.getType());

        binding.panelAlert.setOnClickListener((v) -> {
            PlaybackAlertsAdapter.onAlertRowClick(PlaybackAlertsAdapter.this, item, position, v);
        });
    }

    /**
     * Static helper that the row click lambda calls; position is the one captured at bind time,
     * not re-read from the holder.
     */
    private static final void onAlertRowClick(PlaybackAlertsAdapter adapter, TripWisePlaybackItem.Trip.Alert item, int position, View v) {
        adapter.listener.onAlertClick(item, position);
    }

    public interface OnMoreAlertClickListener {
        void onAlertClick(TripWisePlaybackItem.Trip.Alert alert, int position);
    }
}
