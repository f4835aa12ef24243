package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.binding.DialogFilterBinding
import app.dialog.LoadingDialog
import com.marutigpsindia.marutigpstrack.R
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
    private var deviceTypes: List<DeviceTypeItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.cbSelectAll.setOnCheckedChangeListener { _, checked ->
            deviceTypes.indices.forEach { binding.lvVehicles.setItemChecked(it, checked) }
        }
        binding.btnApply.setOnClickListener {
            val chosen = deviceTypes.filterIndexed { i, _ -> binding.lvVehicles.isItemChecked(i) }
            dismiss()
            listener.onFilterApplied(SessionManager.getInstance(activity).companyId.toString(), "0",
                chosen.joinToString(",") { it.deviceModelId.toString() })
        }
        binding.lvVehicles.adapter =
            ArrayAdapter(activity, android.R.layout.simple_list_item_multiple_choice, deviceTypes.map { it.deviceModel })
        binding.cbSelectAll.isChecked = true
    }

    /** The device types offered, all chosen. */
    fun setDeviceTypes(list: ArrayList<DeviceTypeItem>) {
        deviceTypes = list
    }
}
