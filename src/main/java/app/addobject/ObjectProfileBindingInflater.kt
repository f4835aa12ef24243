/*
 * Wraps ObjectProfileBinding.inflate as a three-argument function, so the binding factory can be
 * passed as a value to a binding fragment.
 */
package app.addobject

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ObjectProfileBinding

internal object ObjectProfileBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ObjectProfileBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ObjectProfileBinding {
        return ObjectProfileBinding.inflate(inflater, parent, attachToParent)
    }

}
