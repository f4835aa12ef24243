/*
 * Shows dash-cam snapshot items in a RecyclerView, one row per item with its inserted time, a
 * mm:ss length and a thumbnail. setSnapshots replaces the list and redraws everything.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder hands off to the holder's bind,
 * which reads the item at the holder's current binding position. The length comes from preparing a
 * MediaPlayer on the item's URL during bind, and the thumbnail is loaded through
 * ImageLoaderHelper. Tapping a row passes that row's item to the OnVideoClickListener given to the
 * constructor.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DashCamSnapshotBinding;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.marutigpsindia.marutigpstrack.R;

import utils.SessionManager;

import extensions.ImageLoaderHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.DashCamSnapshotItem;

public final class DashCamSnapshotAdapter extends RecyclerView.Adapter<DashCamSnapshotAdapter.SnapshotViewHolder> {
    private final Context context;
    private final OnVideoClickListener listener;
    private ArrayList<DashCamSnapshotItem> snapshotList;

    public interface OnVideoClickListener {
        void onVideoClick(DashCamSnapshotItem item);
    }

    public DashCamSnapshotAdapter(Context context, OnVideoClickListener onVideoClickListener, SessionManager sessionManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onVideoClickListener, "onVideoClickListener");
        // The session manager is only null-checked here and is not stored.
        Intrinsics.checkNotNullParameter(sessionManager, "helper");
        this.context = context;
        this.listener = onVideoClickListener;
        this.snapshotList = new ArrayList<>();
    }

    /**
     * prepare() is synchronous, so this returns only after the media at the URL has been opened,
     * and it runs once for every bind of a row. Only IOException is caught; any other exception
     * from the player reaches the caller.
     */
    private String fetchDuration(String str) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            long duration;
            try {
                mediaPlayer.setDataSource(this.context, Uri.parse(str));
                mediaPlayer.prepare();
                duration = (long) mediaPlayer.getDuration();
            } finally {
                mediaPlayer.release();
            }
            Locale locale = Locale.ENGLISH;
            // Whole minutes, then the seconds left over. For 125000 ms that is 2 minutes and 125 -
            // 120 = 5 seconds, giving "02:05". Minutes are not capped at 59, so 3723000 ms gives
            // "62:03".
            Object[] objArr = {Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))};
            String format = String.format(locale, "%02d:%02d", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            return format;
        } catch (IOException exception) {
            // A clip whose media cannot be loaded or prepared shows no length.
            return "";
        }
    }

    public final void setSnapshots(ArrayList<DashCamSnapshotItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "urlList");
        // Keeps the caller's list instead of copying it, so later changes to that list show up in
        // the count and in binds.
        this.snapshotList = arrayList;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.snapshotList.size();
    }

    @Override
    public void onBindViewHolder(SnapshotViewHolder snapshotViewHolder, int i) {
        // The position argument is ignored; bind looks up its item by getBindingAdapterPosition
        // instead.
        Intrinsics.checkNotNullParameter(snapshotViewHolder, "viewHolder");
        snapshotViewHolder.bind();
    }

    @Override
    public SnapshotViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        DashCamSnapshotBinding binding = DashCamSnapshotBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…(context), parent, false)");
        return new SnapshotViewHolder(binding);
    }

    // Throws a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final class SnapshotViewHolder extends RecyclerView.ViewHolder {
        private final DashCamSnapshotBinding binding;

        public SnapshotViewHolder(DashCamSnapshotBinding dashCamSnapshotBinding) {
            super(dashCamSnapshotBinding.getRoot());
            Intrinsics.checkNotNullParameter(dashCamSnapshotBinding, "binding");
            this.binding = dashCamSnapshotBinding;
        }

        /**
         * Looks up the item by the holder's position at click time, not at bind time. NO_POSITION,
         * for a holder no longer tied to an adapter position, ends the click without calling the
         * listener.
         */
        private static void onItemClick(DashCamSnapshotAdapter dashCamSnapshotAdapter, SnapshotViewHolder snapshotViewHolder, View view) {
            Intrinsics.checkNotNullParameter(dashCamSnapshotAdapter, "this$0");
            Intrinsics.checkNotNullParameter(snapshotViewHolder, "this$1");
            OnVideoClickListener videoClickListener = dashCamSnapshotAdapter.listener;
            int position = snapshotViewHolder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Object obj = dashCamSnapshotAdapter.snapshotList.get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "urlList[bindingAdapterPosition]");
            videoClickListener.onVideoClick((DashCamSnapshotItem) obj);
        }

        public final void bind() {
            DashCamSnapshotAdapter dashCamSnapshotAdapter = DashCamSnapshotAdapter.this;
            SnapshotViewHolder snapshotViewHolder = this;
            // The divider is hidden only on the last row: with 5 items, only position 4 loses it.
            if (getBindingAdapterPosition() == dashCamSnapshotAdapter.snapshotList.size() - 1) {
                this.binding.viewDivider.setVisibility(View.GONE);
            } else {
                this.binding.viewDivider.setVisibility(View.VISIBLE);
            }
            this.binding.tvInsertedTime.setText(dashCamSnapshotAdapter.snapshotList.get(getBindingAdapterPosition()).getInsertedTime());
            this.binding.tvDuration.setText(dashCamSnapshotAdapter.fetchDuration(dashCamSnapshotAdapter.snapshotList.get(getBindingAdapterPosition()).getSnapShotUrl()));
            // A new click listener is set on every bind and replaces the one from the previous
            // item.
            this.binding.layoutItem.setOnClickListener(view -> onItemClick(dashCamSnapshotAdapter, snapshotViewHolder, view));
            AppCompatImageView appCompatImageView = this.binding.ivPlaybackVideo;
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivPlaybackVideo");
            // The item is captured before the asynchronous load so the callback refers to the item
            // from this bind.
            DashCamSnapshotItem snapshotItem = dashCamSnapshotAdapter.snapshotList.get(getBindingAdapterPosition());
            ImageLoaderHelper.loadImage(appCompatImageView, dashCamSnapshotAdapter.snapshotList.get(getBindingAdapterPosition()).getSnapShotUrl(), new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the placeholder drawable is shown. Returning false leaves the
                    // request unhandled, so Glide still applies its own failure handling to the
                    // target.
                    SnapshotViewHolder.this.getBinding().ivPlaybackVideo.setImageDrawable(ContextCompat.getDrawable(dashCamSnapshotAdapter.getContext(), R.drawable.kyc_placeholder));
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    SnapshotViewHolder.this.getBinding().ivPlaybackVideo.setImageBitmap(bitmap);
                    // Stores the loaded bitmap on the item this row was bound to, so
                    // the item keeps the thumbnail.
                    snapshotItem.setBitmap(bitmap);
                    // Returning false also lets Glide set the bitmap on its target, after it has
                    // already been set directly above.
                    return false;
                }
            });
        }

        public final DashCamSnapshotBinding getBinding() {
            return this.binding;
        }
    }
}
