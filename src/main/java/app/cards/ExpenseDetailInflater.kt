/*
 * Exposes the binding's inflate reference as the row factory ExpenseDetailAdapter passes to
 * BaseListAdapter.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.LayExpenseCardDetailsItemBinding

internal val ExpenseDetailInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayExpenseCardDetailsItemBinding =
        LayExpenseCardDetailsItemBinding::inflate
