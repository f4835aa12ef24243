package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import welratec.trakzee.databinding.LayLockunlockDetailsCardItemBinding

internal val LockUnlockDetailInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayLockunlockDetailsCardItemBinding =
        LayLockunlockDetailsCardItemBinding::inflate
