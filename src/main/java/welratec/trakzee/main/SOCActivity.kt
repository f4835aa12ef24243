/*
 * Lists the socData entries of a vehicle's TooltipBean with an ObdParameterAdapter and shows the
 * no-data view when socData is null. The intent supplies the bean under "SOCItem" and the toolbar
 * title under "SOCTitle".
 */
package welratec.trakzee.main

import ui.adapters.ObdParameterAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.list.BaseActivity
import app.binding.ActivitySocBinding
import welratec.trakzee.models.TooltipBean

class SOCActivity :
    BaseActivity<ActivitySocBinding>(ActivitySocBinding::inflate) {

    private lateinit var adapter: ObdParameterAdapter
    private lateinit var tooltipBean: TooltipBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setupToolbar()
        setupViews()
        if (intent != null) {
            // The cast needs a TooltipBean under "SOCItem". tooltipBean must be set here because
            // socData is read from it below.
            tooltipBean = intent.getSerializableExtra("SOCItem") as TooltipBean
            intent.getStringExtra("SOCTitle")?.let { setToolbarTitle(it) }
        }
        adapter = ObdParameterAdapter(this)
        binding.recyclerView.adapter = adapter

        tooltipBean.socData?.let {
            adapter.setParameters(it)
        } ?: run {
            binding.noDataLayout.noDataView.visibility = View.VISIBLE
        }
    }

    private fun setupViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }
}
