/*
 * Lists video channels in a RecyclerView by title, with a divider after every row except the last.
 * Tapping a title sends that row's VideoData and its channel number as a two-digit string to the
 * OnChannelClickListener. setVideos replaces the list and redraws. The Context parameter is only
 * null-checked and is not stored.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.VideoChannelBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.VideoData;

public final class VideoChannelAdapter extends RecyclerView.Adapter<VideoChannelAdapter.ChannelViewHolder> {
    private final OnChannelClickListener listener;
    private ArrayList<VideoData> videoList;

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final VideoChannelBinding binding;

        public ChannelViewHolder(VideoChannelBinding videoChannelBinding) {
            super(videoChannelBinding.getRoot());
            Intrinsics.checkNotNullParameter(videoChannelBinding, "binding");
            this.binding = videoChannelBinding;
        }

        /**
         * Uses the position captured when the row was bound, not the holder's current position, to
         * pick both the item and its channel number.
         */
        private static void onChannelClick(VideoChannelAdapter videoChannelAdapter, int i, View view) {
            Intrinsics.checkNotNullParameter(videoChannelAdapter, "this$0");
            OnChannelClickListener channelClickListener = videoChannelAdapter.listener;
            Object obj = videoChannelAdapter.videoList.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "urlList[position]");
            Locale locale = Locale.ENGLISH;
            // The channel number is parsed as an int and zero-padded to two digits: "3" becomes
            // "03", "12" stays "12", and "123" gives "123". A non-numeric value makes parseInt
            // throw NumberFormatException.
            Object[] objArr = {Integer.valueOf(Integer.parseInt(videoChannelAdapter.videoList.get(i).getChannelNumber()))};
            String format = String.format(locale, "%02d", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            channelClickListener.onChannelSelected((VideoData) obj, format);
        }

        public final VideoChannelBinding getBinding() {
            return this.binding;
        }
    }

    public interface OnChannelClickListener {
        void onChannelSelected(VideoData videoData, String str);
    }

    public VideoChannelAdapter(Context context, OnChannelClickListener onChannelClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onChannelClickListener, "onChannelClickListener");
        this.listener = onChannelClickListener;
        this.videoList = new ArrayList<>();
    }

    public final void setVideos(ArrayList<VideoData> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "urlList");
        // Keeps the caller's list reference instead of copying it.
        this.videoList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, int i) {
        Intrinsics.checkNotNullParameter(channelViewHolder, "viewHolder");
        // Only the last row hides its divider: with 3 items, that is position 2.
        if (i == this.videoList.size() - 1) {
            channelViewHolder.getBinding().viewDivider.setVisibility(View.GONE);
        } else {
            channelViewHolder.getBinding().viewDivider.setVisibility(View.VISIBLE);
        }
        channelViewHolder.getBinding().tvChannelTitle.setText(this.videoList.get(i).getChannelTitle());
        // The lambda captures this bind's position i, so the click reports the item that was at i
        // when the row was bound.
        channelViewHolder.getBinding().tvChannelTitle.setOnClickListener(view -> ChannelViewHolder.onChannelClick(this, i, view));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflates with the parent's context, since the adapter does not keep the one passed to
        // its constructor.
        VideoChannelBinding binding = VideoChannelBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f….context), parent, false)");
        return new ChannelViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }
}
