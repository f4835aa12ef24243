package util

import android.view.View

/** Runs the block when the view is tapped. */
fun View.setOnClick(block: (View) -> Unit) = setOnClickListener { block(it) }
