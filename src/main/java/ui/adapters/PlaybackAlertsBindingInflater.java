/*
 * Singleton three-argument function that inflates a LayPlaybackAlertsBinding from a
 * LayoutInflater, an optional parent and an attach-to-parent flag; PlaybackAlertsAdapter passes
 * INSTANCE to BaseListAdapter to create its rows.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.binding.LayPlaybackAlertsBinding;

final class PlaybackAlertsBindingInflater extends Lambda<LayPlaybackAlertsBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayPlaybackAlertsBinding> {
    public static final PlaybackAlertsBindingInflater INSTANCE = new PlaybackAlertsBindingInflater();

    PlaybackAlertsBindingInflater() {
        // Arity 3 matches the Function3 interface it implements.
        super(3);
    }

    @Override
    public LayPlaybackAlertsBinding invoke(LayoutInflater p0, ViewGroup p1, Boolean p2) {
        return invoke(p0, p1, p2.booleanValue());
    }

    @NotNull
    public final LayPlaybackAlertsBinding invoke(@NotNull LayoutInflater p0, @Nullable ViewGroup p1, boolean p2) {
        // The inflater must be non-null, while the parent may be null.
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayPlaybackAlertsBinding.inflate(p0, p1, p2);
    }
}
