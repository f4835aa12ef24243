/*
 * Shows a bottom sheet over the profile whose content is the about-us layout, with no logic or
 * state.
 */
package welratec.trakzee.fragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogAboutUsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** What the app is, in a sheet over the profile. */
class AboutUsBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * The root is not attached here because the fragment manager attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogAboutUsBinding.inflate(inflater, container, false).root
}
