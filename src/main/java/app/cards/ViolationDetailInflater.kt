package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import welratec.trakzee.databinding.LayViolationDetailCardItemBinding

/**
 * Inflate function reference that BaseListAdapter uses to create each card binding.
 */
internal val ViolationDetailInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayViolationDetailCardItemBinding =
        LayViolationDetailCardItemBinding::inflate
