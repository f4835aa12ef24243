/*
 * Drives a single-selection list of SpinnerItem rows, each with text, an optional image, a check
 * box and optionally a play/pause button. Selection is held as an id string: setItems or
 * setSelectedId set it, a row tap sets it through RootClickListener and reports it to the item
 * click listener, and binding checks the matching row and records its text. A second id string
 * tracks which row is playing; its button toggles that id and reports the new state. Each change
 * calls notifyDataSetChanged, so all rows are rebound from these fields.
 */
package ui.adapters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.binding.ItemSingleSelectionDialogBinding;

import extensions.ClickListeners;

import app.list.BaseListAdapter;

import com.bumptech.glide.Glide;
import com.marutigpsindia.marutigpstrack.R;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import kotlin.Unit;

import welratec.trakzee.models.SpinnerItem;

import kotlin.jvm.functions.Function1;

public final class SpinnerAdapter extends BaseListAdapter<SpinnerItem, ItemSingleSelectionDialogBinding> {

    public static final Companion Companion = new Companion(null);

    private final Context context;
    /**
     * Starts at "0"; compared with each item's spinner id, ignoring case, when a row is bound.
     */
    private String selectedId;
    /**
     * Filled in when the row whose id matches selectedId is bound or when a row is tapped;
     * setSelectedId alone does not change it.
     */
    private String selectedText;
    private boolean showPlayPause;
    /**
     * Id of the row showing the pause icon; empty means no row is playing.
     */
    private String playingId;
    private OnItemClickListener itemClickListener;
    private OnPlayPauseClickListener playPauseListener;

    public SpinnerAdapter(Context mContext) {
        super(SpinnerBindingInflater.INSTANCE);
        context = mContext;
        selectedId = "0";
        selectedText = "";
        playingId = "";
    }

    public final void setItems(ArrayList<SpinnerItem> alBranch, String selectedId) {
        Intrinsics.checkNotNullParameter(alBranch, "alBranch");
        Intrinsics.checkNotNullParameter(selectedId, "selectedId");
        setItems(alBranch);
        this.selectedId = selectedId;
        // Without a given selection the first item is selected
        if (alBranch.size() > 0 && StringsKt.equals(this.selectedId, "", true)) {
            this.selectedId = alBranch.get(0).getSpinnerId();
        }
        notifyDataSetChanged();
    }

    public final String getSelectedId() {
        return selectedId;
    }

    public final String getSelectedText() {
        return selectedText;
    }

    public final void setShowPlayPause(boolean showPlayPause) {
        this.showPlayPause = showPlayPause;
    }

    @Override
    public void bindItem(ItemSingleSelectionDialogBinding binding, SpinnerItem item, int position) {

        binding.txtText.setText(item.getSpinnerText());
        // Fresh layout params on every bind reset the text margin a recycled row may carry.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginStart = (int)context.getResources().getDimension(R.dimen.object_type_start_margin);

        // An image id of 0 means no icon: the text starts flush and the icon is hidden; otherwise
        // the text is pushed right by the object_type_start_margin dimension and Glide loads the
        // item's image URL.
        if (item.getImageId() == 0) {
            params.setMargins(0,0,0,0);
            binding.txtText.setLayoutParams(params);
            binding.imgIcon.setVisibility(View.GONE);
            binding.imgIcon.setBackgroundDrawable(null);
        } else {
            params.setMargins(marginStart,0,0,0);
            binding.txtText.setLayoutParams(params);
            binding.imgIcon.setVisibility(View.VISIBLE);

            Glide.with(
                    context
            ).load(
                    item.getImageUrl()
            ).into(
                    binding.imgIcon
            );
        }

        // Besides the check box, the item's own checked flag is written so the model matches what
        // is shown.
        if (StringsKt.equals(selectedId, item.getSpinnerId(), true)) {
            binding.chkSingle.setChecked(true);
            item.setChecked(true);
            selectedText = item.getSpinnerText();
        } else {
            binding.chkSingle.setChecked(false);
            item.setChecked(false);
        }

        if (showPlayPause) {
            // Items with id "0" or "13" keep the button's space but show no play/pause button.
            if (StringsKt.equals(item.getSpinnerId(), "0", true) || StringsKt.equals(item.getSpinnerId(), "13", true)) {
                binding.imgPlayPause.setVisibility(View.INVISIBLE);
            } else {
                binding.imgPlayPause.setVisibility(View.VISIBLE);
            }

            binding.imgPlayPause.setImageResource(StringsKt.equals(playingId, item.getSpinnerId(), true) ?R.drawable.ic_playback_detail_pause
                    : R.drawable.ic_playback_detail_play);
            // The toggle only happens when a play/pause listener is set; without one, clicks
            // change nothing.
            binding.imgPlayPause.setOnClickListener(view -> {
                if (playPauseListener != null) {
                    // Clicking the playing item stops it, any other item starts playing
                    if (StringsKt.equals(playingId, item.getSpinnerId(), true)) {
                        playingId = "";
                    } else {
                        playingId = item.getSpinnerId();
                    }
                    OnPlayPauseClickListener onPlayPauseClickListener = playPauseListener;
                    if (onPlayPauseClickListener != null) {
                        // The last argument is true when an item is now playing. Example:
                        // playingId "" and a click on "5" sets "5" and reports true; a second
                        // click on "5" clears it and reports false.
                        onPlayPauseClickListener.onPlayPauseClick(item.getSpinnerId(), item.getSpinnerText(), StringsKt.equals(playingId, "", true) ^ true);
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            binding.imgPlayPause.setVisibility(View.INVISIBLE);
        }

        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        ClickListeners.setOnClick(root, new RootClickListener(item));
    }

    /**
     * Clears the playing marker and redraws so every button shows the play icon again.
     */
    public final void clearPlayingId() {
        playingId = "";
        notifyDataSetChanged();
    }

    public final void setItemClickListener(OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        itemClickListener = onItemClickListener;
    }

    public final void setPlayPauseListener(OnPlayPauseClickListener onPlayPauseClickListener) {
        Intrinsics.checkNotNullParameter(onPlayPauseClickListener, "onPlayPauseClickListener");
        playPauseListener = onPlayPauseClickListener;
    }

    /**
     * Unlike clearPlayingId, this does not redraw; the new marker shows on the next rebind.
     */
    public final void setPlayingId(String x) {
        Intrinsics.checkNotNullParameter(x, "<set-?>");
        playingId = x;
    }

    public final void setSelectedId(String selectedId) {
        Intrinsics.checkNotNullParameter(selectedId, "selectedId");
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * These static accessors let RootClickListener read the listener and write the private
     * selection fields.
     */
    public static final OnItemClickListener itemClickListenerOf(SpinnerAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static final void assignSelectedId(SpinnerAdapter adapter, String selectedId) {
        adapter.selectedId = selectedId;
    }

    public static final void assignSelectedText(SpinnerAdapter adapter, String selectedText) {
        adapter.selectedText = selectedText;
    }

    public interface OnItemClickListener {
        void onItemClick(String selectedId);
    }

    public interface OnPlayPauseClickListener {
        void onPlayPauseClick(String id, String text, boolean isToPlay);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Row click handler: it selects the tapped item and its text, redraws the list, then passes
     * the new id to the item click listener if one is set.
     */
    final class RootClickListener extends Lambda implements Function1 {
        private final SpinnerItem item;

        RootClickListener(SpinnerItem item) {
            super(1);
            this.item = item;
        }

        public final void toggle(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            SpinnerAdapter.assignSelectedId(SpinnerAdapter.this, item.getSpinnerId());
            SpinnerAdapter.assignSelectedText(SpinnerAdapter.this, item.getSpinnerText());
            SpinnerAdapter.this.notifyDataSetChanged();
            if (SpinnerAdapter.itemClickListenerOf(SpinnerAdapter.this) != null) {
                OnItemClickListener listener = SpinnerAdapter.itemClickListenerOf(SpinnerAdapter.this);
                if (listener != null) {
                    listener.onItemClick(SpinnerAdapter.this.getSelectedId());
                }
            }
        }

        @Override
        public Object invoke(Object p1) {
            toggle((View) p1);
            // Returns Unit because it is called as a Kotlin function of one argument.
            return Unit.INSTANCE;
        }
    }
}
