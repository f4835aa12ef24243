/*
 * Exposes the binding's inflate reference as the row factory LockUnlockDetailAdapter passes to
 * BaseListAdapter.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayLockunlockDetailsCardItemBinding

internal val LockUnlockDetailInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayLockunlockDetailsCardItemBinding =
        LayLockunlockDetailsCardItemBinding::inflate
