/*
 * Sets up four lists, asks the server once for the vehicle's OBD details on an I/O thread, and
 * fills three of them on the main thread. The fourth list, the error descriptions, is filled only
 * from taps: the error list's click listener hands it the tapped error's descriptions, so it
 * starts empty and is replaced on each tap.
 */
package welratec.trakzee.main

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiResponse
import app.binding.ActivityObdParameterBinding
import app.list.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import ui.adapters.DtcDescriptionAdapter
import ui.adapters.ErrorAdapter
import ui.adapters.ObdDataAdapter
import ui.adapters.ObdIconAdapter
import welratec.trakzee.models.ObdParameterDetail
import welratec.trakzee.models.TooltipBean

/**
 * The OBD parameters of the vehicle of the tooltip it is handed (extras ObdParameterItem,
 * ObdParameterTitle): its states as icons, its readings, and its error codes; a tapped error code
 * shows its description.
 */
class OBDParameterActivity : BaseActivity<ActivityObdParameterBinding>(ActivityObdParameterBinding::inflate) {

    /**
     * These two are built on first access, which happens in onCreate, because they take the
     * activity itself; the other two adapters need no context and are built with the activity.
     */
    private val iconAdapter by lazy { ObdIconAdapter(this) }
    private val dataAdapter by lazy { ObdDataAdapter(this) }
    private val errorAdapter = ErrorAdapter(false)
    private val dtcAdapter = DtcDescriptionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setToolbarTitle(intent.getStringExtra("ObdParameterTitle").orEmpty())
        binding.rvObdIcons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvObdIcons.adapter = iconAdapter
        binding.rvObdData.layoutManager = LinearLayoutManager(this)
        binding.rvObdData.adapter = dataAdapter
        binding.rvErrors.layoutManager = LinearLayoutManager(this)
        binding.rvErrors.adapter = errorAdapter
        binding.rvDtc.layoutManager = LinearLayoutManager(this)
        binding.rvDtc.adapter = dtcAdapter
        // Each tap replaces the whole description list with the tapped error's descriptions; the
        // clicked position is ignored.
        errorAdapter.setOnItemClickListener { _, error -> dtcAdapter.setItems(error.descriptions) }

        val tooltip = intent.getSerializableExtra("ObdParameterItem") as? TooltipBean
        showLoading()
        // A missing tooltip or missing vehicle info does not stop the request; it goes out with
        // vehicle id 0.
        apiService.getObdParameters(sessionManager.userId, tooltip?.vehicleInfo?.vehicleId ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ObdParameterDetail>>(this) {
                override fun onSuccess(response: ApiResponse<ObdParameterDetail>) {
                    // A response without data leaves all three lists as they were.
                    val detail = response.data ?: return
                    iconAdapter.setIcons(detail.icons)
                    dataAdapter.setItems(detail.parameters)
                    errorAdapter.setErrors(detail.errors)
                }
            })
    }
}
