/*
 * Exposes the binding's inflate reference as the row factory ViolationDetailAdapter passes to
 * BaseListAdapter.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayViolationDetailCardItemBinding

internal val ViolationDetailInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayViolationDetailCardItemBinding =
        LayViolationDetailCardItemBinding::inflate
