/*
 * Shows a checkable list of video channels with an "All" row at the top, and reports which channel
 * numbers are ticked. submitVideos stores the list to show and keeps a second list that holds the
 * same VideoData objects without the "All" row. It inserts that row if the input lacks one. Row
 * clicks flip the selected flag on these shared objects, keep the "All" row in step with the
 * channels, then redraw every row. getSelection reads the flags from the channel-only list, so the
 * "All" row itself never counts as a channel.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ChannelItemBinding;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.widget.CustomTextView;

import utils.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import welratec.trakzee.models.VideoData;
import welratec.trakzee.widget.CustomCheckBox;

public final class ChannelSelectionAdapter extends RecyclerView.Adapter<ChannelSelectionAdapter.ChannelViewHolder> {
    /**
     * These are the rows as displayed. After submitVideos this is the very list the caller passed
     * in, so inserting the "All" row at index 0 also changes the caller's list.
     */
    private ArrayList<VideoData> videos;
    /**
     * Holds the channels without the leading "All" row. ArrayList.addAll copies references, so
     * these are the same VideoData objects as in videos, and a flag set through one list is seen
     * through the other.
     */
    private ArrayList<VideoData> allVideos;
    private final Context context;

    @NotNull
    public Pair<ArrayList<String>, ArrayList<VideoData>> getSelection() {
        // Channel numbers come only from allVideos. For example, channels A and C ticked out of A,
        // B and C gives a first list of two numbers.
        ArrayList selectedChannels = new ArrayList();
        // The second element is a new list of the displayed rows, "All" row included. A caller can
        // reorder it without shifting the adapter's rows, but the VideoData objects inside are
        // shared.
        ArrayList videoList = new ArrayList();
        videoList.addAll(videos);
        Iterator iterator = allVideos.iterator();

        while(iterator.hasNext()) {
            VideoData video = (VideoData)iterator.next();
            if (video.isSelected()) {
                selectedChannels.add(video.getChannelNumber());
            }
        }

        return new Pair(selectedChannels, videoList);
    }

    public void onBindViewHolder(@NotNull ChannelViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The last row gets no divider. The visible branch is needed because a view that was
        // hidden for an earlier last row may be bound again at another position.
        if (position == videos.size() - 1) {
            viewHolder.getDividerView().setVisibility(View.GONE);
        } else {
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        }
        viewHolder.getTitleView().setText(((VideoData)this.videos.get(position)).getChannelTitle());
        viewHolder.getCheckBox().setChecked(((VideoData)this.videos.get(position)).isSelected());
        // The handler captures position at bind time. The notifyDataSetChanged call at its end
        // rebinds every row, which replaces each handler.
        viewHolder.getSelectionView().setOnClickListener(v -> {
            // The "All" row toggles every channel; any other row updates the "All" row's state
            if (StringsKt.equals(viewHolder.getTitleView().getText().toString(), context.getResources().getString(R.string.all), true)) {
                // When the "All" row is tapped, every row in videos, the "All" row included, takes
                // the new checkbox state.
                viewHolder.getCheckBox().setChecked(!viewHolder.getCheckBox().isChecked());
                for (VideoData video : videos) {
                    video.setSelected(viewHolder.getCheckBox().isChecked());
                }
            } else {
                viewHolder.getCheckBox().setChecked(!viewHolder.getCheckBox().isChecked());
                videos.get(position).setSelected(viewHolder.getCheckBox().isChecked());
                // Compares the count of ticked channels with the count of all channels. With three
                // channels, two already ticked and the third just ticked, 3 == 3, so the "All" row
                // becomes checked. Unticking any one gives 2 != 3 and clears it.
                boolean allSelected = getSelection().getFirst().size() == allVideos.size();
                // Relies on index 0 being the "All" row, which submitVideos places there.
                videos.get(0).setSelected(allSelected);
            }

            // Redraws all rows so each checkbox, the "All" row's among them, shows its updated
            // flag.
            notifyDataSetChanged();
        });
    }

    @NotNull
    public ChannelViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ChannelItemBinding binding = ChannelItemBinding.inflate((LayoutInflater)LayoutInflater.from(this.context), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026(context), parent, false)");
        return new ChannelViewHolder(binding);
    }

    public int getItemCount() {
        return videos.size();
    }

    /**
     * urlList must hold at least one entry, because its first title is read to decide whether an
     * "All" row is needed.
     */
    public final void submitVideos(@NotNull ArrayList<VideoData> urlList) {
        Intrinsics.checkNotNullParameter(urlList, "urlList");

        this.videos = urlList;
        // The copy is taken before the "All" row is inserted, so in this branch allVideos holds
        // channels only.
        allVideos.clear();
        allVideos.addAll(urlList);

        // The "All" row is added unless the first entry's title already equals the All label.
        if (!StringsKt.equals(((VideoData)urlList.get(0)).getChannelTitle(), this.context.getString(R.string.all), true)) {
            VideoData model = new VideoData();
            model.setVideoUrl("");
            String allTitle = context.getString(R.string.all);
            Intrinsics.checkNotNullExpressionValue(allTitle, "context.getString(R.string.all)");
            model.setChannelTitle(allTitle);
            // The new row starts checked only if every channel arrives already selected. For
            // example, 4 of 4 ticked gives true and 3 of 4 gives false.
            boolean allSelected = true;
            if (getSelection().getFirst().size() != allVideos.size()) {
                allSelected = false;
            }
            model.setSelected(allSelected);
            videos.add(0, model);
        } else {
            // The list's own "All" row is no channel.
            allVideos.remove(0);
        }

        notifyDataSetChanged();
    }

    public ChannelSelectionAdapter(@NotNull Context context, @NotNull SessionManager sessionHelper) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sessionHelper, "sessionHelper");
        this.context = context;
        videos = new ArrayList();
        allVideos = new ArrayList();
    }

    /**
     * Holds the title, checkbox, clickable area and divider taken from one inflated row binding.
     */
    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView titleView;
        private CustomCheckBox checkBox;
        private View selectionView;
        private View dividerView;

        @NotNull
        public final CustomCheckBox getCheckBox() {
            return this.checkBox;
        }

        @NotNull
        public final CustomTextView getTitleView() {
            return this.titleView;
        }

        @NotNull
        public final View getSelectionView() {
            return this.selectionView;
        }

        @NotNull
        public final View getDividerView() {
            return this.dividerView;
        }

        public ChannelViewHolder(@NotNull ChannelItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            CustomTextView title = binding.tvChannelTitle;
            Intrinsics.checkNotNullExpressionValue(title, "binding.tvChannelTitle");
            this.titleView = title;
            CustomCheckBox channelCheckBox = binding.cbChannel;
            Intrinsics.checkNotNullExpressionValue(channelCheckBox, "binding.cbChannel");
            this.checkBox = channelCheckBox;
            View view = binding.viewChannelSelection;
            Intrinsics.checkNotNullExpressionValue(view, "binding.viewChannelSelection");
            this.selectionView = view;
            view = binding.viewDivider;
            Intrinsics.checkNotNullExpressionValue(view, "binding.viewDivider");
            this.dividerView = view;

        }
    }
}
