/*
 * Glide listener for the camera tooltip's snapshot image that hides the loading spinner once the
 * request ends; loadCameraSnapshot attaches it to the request that loads into the same binding's
 * image view.
 */
package app.list;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import app.binding.CameraTooltipBinding;

// Hides the progress bar when the snapshot is loaded; on failure hides the snapshot as well.
public final class CameraSnapshotListener implements RequestListener<Drawable> {
    /**
     * The tooltip views this listener changes. It is the same binding whose ivCameraSnapshot is
     * the Glide target.
     */
    final CameraTooltipBinding binding;

    CameraSnapshotListener(CameraTooltipBinding cameraTooltipBinding) {
        this.binding = cameraTooltipBinding;
    }

    @Override // request.RequestListener
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {

        this.binding.pBar.setVisibility(View.GONE);
        // Returning false leaves the event unhandled, so Glide still sets the drawable on the
        // target image view.
        return false;
    }

    @Override // request.RequestListener
    public boolean onLoadFailed(GlideException e, Object obj, Target<Drawable> target, boolean z) {
        this.binding.pBar.setVisibility(View.GONE);
        this.binding.ivCameraSnapshot.setVisibility(View.GONE);
        // Returning false lets Glide go on with the target's own failure handling after the views
        // are hidden.
        return false;
    }
}
