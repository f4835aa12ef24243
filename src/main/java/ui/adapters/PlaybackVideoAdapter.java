/*
 * RecyclerView adapter that lists playback video segments, each row showing its duration and a
 * "from - to" time range, with the divider hidden on the last row. setUrlList replaces the backing
 * list and rebinds all rows. A tap on a row looks up the item at that row's bound position and
 * passes it to the listener, which must be non-null. The context argument is null-checked but not
 * stored.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PlaybackVideoItemBinding;

import java.util.ArrayList;

import welratec.trakzee.models.PlaybackVideoListItem;

public final class PlaybackVideoAdapter extends RecyclerView.Adapter<PlaybackVideoAdapter.VideoViewHolder> {
    private final PlaybackVideoAdapter.OnVideoClickListener videoClickListener;
    /**
     * Starts empty, so getItemCount is 0 until setUrlList is called.
     */
    private ArrayList<PlaybackVideoListItem> urlList;

    public PlaybackVideoAdapter(Context context, PlaybackVideoAdapter.OnVideoClickListener onVideoClickListener) {

        super();

        Intrinsics.checkNotNullParameter(context, "context");

        Intrinsics.checkNotNullParameter(onVideoClickListener, "onVideoClickListener");

        this.videoClickListener = onVideoClickListener;

        this.urlList = new ArrayList<>();

    }

    /**
     * Looks up the item when the tap happens, from whatever list urlList holds at that moment.
     */
    private static final void onItemClick(PlaybackVideoAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        PlaybackVideoAdapter.OnVideoClickListener listener = adapter.videoClickListener;
        PlaybackVideoListItem item = adapter.urlList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "urlList[position]");
        listener.onVideoClick(item);
    }

    public final void setUrlList(ArrayList<PlaybackVideoListItem> urlList) {

        Intrinsics.checkNotNullParameter(urlList, "urlList");

        // Keeps the caller's list by reference rather than copying it, then notifies so every row
        // is rebound.
        this.urlList = urlList;
        notifyDataSetChanged();

    }

    @Override
    public PlaybackVideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView attaches the returned view itself.
        PlaybackVideoItemBinding inflate = PlaybackVideoItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026.context), parent, false)");

        return new VideoViewHolder(inflate);

    }
    @Override
    public int getItemCount() {
        return this.urlList.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, final int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Only the final index hides the divider; with three items, position 2 hides it and
        // positions 0 and 1 show it. A row that stops being last is set back to visible.
        if (i == this.urlList.size() - 1) {
            viewHolder.getBinding().viewDivider.setVisibility(View.GONE);
        } else {
            viewHolder.getBinding().viewDivider.setVisibility(View.VISIBLE);
        }
        viewHolder.getBinding().tvDuration.setText(this.urlList.get(i).getDuration());
        viewHolder.getBinding().tvDateTime.setText(this.urlList.get(i).getFromDateTime() + " - " + this.urlList.get(i).getToDateTime());
        // The listener captures the position bound here, so a row that is not rebound after list
        // changes still reports that position.
        viewHolder.getBinding().layoutVideoItem.setOnClickListener(view -> {
            onItemClick(PlaybackVideoAdapter.this, i, view);
        });

    }

    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        private final PlaybackVideoItemBinding binding;

        public VideoViewHolder(PlaybackVideoItemBinding binding) {

            super(binding.getRoot());

            Intrinsics.checkNotNullParameter(binding, "binding");

            this.binding = binding;
        }

        public final PlaybackVideoItemBinding getBinding() {
            return this.binding;
        }
    }


    public interface OnVideoClickListener {
        void onVideoClick(PlaybackVideoListItem playbackVideoListItem);
    }
}
