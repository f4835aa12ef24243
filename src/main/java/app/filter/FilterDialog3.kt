/*
 * A full-screen filter of device types that reuses the vehicle filter's layout: it hides the
 * select-all box and the old list and puts the type adapter where the vehicles would be. Types
 * handed to setDeviceTypes all start chosen. Apply closes the dialog, then reports the session's
 * company, the branch "0" and the chosen type ids.
 */
package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.binding.DialogFilterBinding
import app.dialog.LoadingDialog
import com.marutigpsindia.marutigpstrack.R
import ui.adapters.DeviceTypeFilterAdapter
import utils.SessionManager
import welratec.trakzee.models.DeviceTypeItem

/** Lets the user choose the device types the object overview shows, of the user's company. */
class FilterDialog3(
    private val activity: Activity,
    private val listener: FilterListener,
) : LoadingDialog(activity, true, R.style.FullScreenDialogFilter) {

    interface FilterListener {
        fun onFilterApplied(companyIds: String, branchIds: String, typeIds: String)
    }

    private val binding = DialogFilterBinding.inflate(activity.layoutInflater)
    val typeAdapter = DeviceTypeFilterAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cbSelectAll.visibility = View.GONE
        binding.lvVehicles.visibility = View.GONE
        binding.rvVehicles.adapter = typeAdapter
        binding.btnApply.setOnClickListener {
            dismiss()
            // The company id is read from the session at the moment Apply is pressed, and the
            // dialog is already dismissed when the listener runs.
            listener.onFilterApplied(SessionManager.getInstance(activity).companyId.toString(), "0",
                typeAdapter.getSelectedIds())
        }
    }

    /** The device types offered under "All", all chosen. */
    fun setDeviceTypes(list: ArrayList<DeviceTypeItem>) {
        // Marks the caller's own items as checked before the adapter gets them.
        list.forEach { it.isCheck = true }
        typeAdapter.setItems(list)
    }
}
