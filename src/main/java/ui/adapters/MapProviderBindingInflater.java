/*
 * Singleton three-argument function that inflates an ItemMapProviderBinding from a LayoutInflater,
 * an optional parent and an attach-to-parent flag; MapTypeAdapter hands INSTANCE to
 * BaseListAdapter as its row factory.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.binding.ItemMapProviderBinding;

final class MapProviderBindingInflater extends Lambda<ItemMapProviderBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, ItemMapProviderBinding> {
    public static final MapProviderBindingInflater INSTANCE = new MapProviderBindingInflater();

    MapProviderBindingInflater() {
        // Arity 3 tells the Kotlin Lambda base how many arguments invoke takes.
        super(3);
    }

    @Override
    public ItemMapProviderBinding invoke(LayoutInflater p0, ViewGroup p1, Boolean p2) {
        // Unboxes the flag, so a null Boolean throws here.
        return invoke(p0, p1, p2.booleanValue());
    }

    @NotNull
    public final ItemMapProviderBinding invoke(@NotNull LayoutInflater p0, @Nullable ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ItemMapProviderBinding.inflate(p0, p1, p2);
    }
}
