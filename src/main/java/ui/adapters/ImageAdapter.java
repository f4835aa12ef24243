/*
 * Binds image items into rows: the icon factory's loader gets the row context, the image view, the
 * loading view and the item's URL, and the channel name and caption go into their text views.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import app.binding.LayLive2g4gImageItemBinding;

import app.list.BaseListAdapter;

import welratec.trakzee.models.Image;

import utils.IdleIconFactory;

public final class ImageAdapter extends BaseListAdapter<Image, LayLive2g4gImageItemBinding> {

    public ImageAdapter() {
        super(ImageInflater.INSTANCE);
    }

    @Override
    public void bindItem(LayLive2g4gImageItemBinding binding, Image item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");

        IdleIconFactory.factory.loadImage(binding.getRoot().getContext(), binding.iv2g4gImage, binding.loadingImage, item.getImageUrl());
        binding.channelName.setText(item.getChannelName());
        binding.imageCaption.setText(item.getImageCaption());
    }
}
