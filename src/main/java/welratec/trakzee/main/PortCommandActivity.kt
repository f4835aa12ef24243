package welratec.trakzee.main

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiResponse
import app.binding.ActivityVehiclePortBinding
import app.list.BaseActivity
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.HistoryAdapter
import welratec.trakzee.models.PortCommandItem
import java.util.Locale

/**
 * A vehicle port's screen (immobilize, door or boot): the port's state in words, the command that
 * changes it (lock "on", unlock "off"), sent after a confirmation, and the port's command history.
 * The device command server cannot be had: the stub server stands in for it.
 */
abstract class PortCommandActivity : BaseActivity<ActivityVehiclePortBinding>(ActivityVehiclePortBinding::inflate) {

    /** The server's name of the port. */
    abstract val port: String
    abstract val titleRes: Int
    /** The words of the port's state: locked ("on") and unlocked ("off"). */
    abstract val onRes: Int
    abstract val offRes: Int
    /** Whether the vehicle's settings let the command be sent. */
    open val commandAllowed: Boolean get() = true

    private val historyAdapter by lazy { HistoryAdapter(this) }
    private var state = ""
    private val vehicleId get() = intent.extras?.get("vehicleId")?.toString().orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(getString(titleRes))
        binding.tvVehicleNumber.text = intent.getStringExtra("vehicleNumber")
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter
        binding.btnPortCommand.setOnClickListener { confirmCommand() }
        showLoading()
        apiService.getPortCommands(sessionManager.userId, vehicleId, port)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(answer())
    }

    /** Shows the server's message, if any, and the port's state and history as it answers them. */
    private fun answer() = object : ApiCallback<ApiResponse<PortCommandItem>>(this) {
        override fun onSuccess(response: ApiResponse<PortCommandItem>) {
            if (response.message.isNotEmpty()) showMessage(response.message)
            response.data?.let { show(it) }
        }
    }

    private fun show(item: PortCommandItem) {
        state = item.portState.lowercase(Locale.ENGLISH)
        binding.tvPortState.text = getString(when (state) {
            "on" -> onRes
            "off" -> offRes
            else -> R.string.port_not_fitted
        })
        binding.btnPortCommand.setText(if (state == "on") R.string.port_unlock else R.string.port_lock)
        binding.btnPortCommand.isVisible = commandAllowed && (state == "on" || state == "off")
        historyAdapter.setItems(item.history)
        binding.tvNoHistory.isVisible = item.history.isEmpty()
    }

    private fun confirmCommand() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.port_confirm, binding.btnPortCommand.text,
                getString(titleRes).lowercase(Locale.ENGLISH), binding.tvVehicleNumber.text))
            .setPositiveButton(R.string.yes) { _, _ -> sendCommand(if (state == "on") "off" else "on") }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun sendCommand(command: String) {
        if (!isNetworkAvailable()) return showNoInternetDialog()
        showLoading()
        apiService.sendPortCommand(mapOf("user_id" to sessionManager.userId, "vehicle_id" to vehicleId,
            "imei_no" to intent.extras?.get("imeiNo")?.toString().orEmpty(), "port" to port, "command" to command))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(answer())
    }
}
