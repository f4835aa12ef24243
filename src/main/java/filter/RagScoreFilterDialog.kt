/*
 * A full-screen loading dialog with three lists: RAG bands built on the device, and companies and
 * branches fetched from the server. onCreate attaches the adapters, fills the bands and starts
 * loadCompanies. The answer goes through FilterDialog.filterList and then
 * FilterDialog.showCompanies, which fills the company and branch adapters. Apply closes the dialog
 * and passes the selected company ids, branch ids and band to the listener.
 */
package filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import api.MyRetrofit
import app.binding.DialogRagScoreFilterBinding
import app.dialog.LoadingDialog
import app.filter.FilterDialog
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.adapters.BelroTecAdapter
import ui.adapters.BranchFilterAdapter
import ui.adapters.CompanyFilterAdapter
import utils.SessionManager
import welratec.trakzee.models.BelroTecItem

/**
 * Lets the user choose the RAG band, the companies and the branches of the RAG score report. The
 * companies and branches are those of the user's vehicles, by name; at first all are chosen.
 */
class RagScoreFilterDialog(
    private val activity: Activity,
    private val listener: FilterListener,
) : LoadingDialog(activity, true, R.style.FullScreenDialogFilter) {

    interface FilterListener {
        fun onFilterApplied(companyIds: String, branchIds: String, belroTecIds: String)
    }

    /**
     * Inflated when the dialog is built, so its views exist before onCreate sets them as the
     * content.
     */
    private val binding = DialogRagScoreFilterBinding.inflate(activity.layoutInflater)
    private val ragAdapter = BelroTecAdapter()
    private val companyAdapter = CompanyFilterAdapter(activity)
    private val branchAdapter = BranchFilterAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.rvRagScore.adapter = ragAdapter
        binding.rvCompany.adapter = companyAdapter
        binding.rvBranch.adapter = branchAdapter
        // The first band is the All option. The shown titles come from resources, while the filter
        // values stay fixed English words.
        ragAdapter.setRagScores(arrayListOf(
            BelroTecItem(filterTitle = activity.getString(R.string.all), filterValue = "All"),
            BelroTecItem(filterTitle = activity.getString(R.string.rag_red), filterValue = "Red"),
            BelroTecItem(filterTitle = activity.getString(R.string.rag_amber), filterValue = "Amber"),
            BelroTecItem(filterTitle = activity.getString(R.string.rag_green), filterValue = "Green"),
        ))
        binding.btnApply.setOnClickListener {
            // The dialog is dismissed first. The adapters are fields, so their selections can
            // still be read after dismissal.
            dismiss()
            listener.onFilterApplied(
                companyAdapter.getSelectedCompanyIds(),
                branchAdapter.getSelectedIds(),
                ragAdapter.selectedFilter,
            )
        }
        // The fetch starts after the adapters are attached, so showCompanies fills lists that are
        // already on screen.
        loadCompanies()
    }

    /** The companies and branches of the user's vehicles. */
    private fun loadCompanies() {
        // The busy state is shown before the call, and both the success and error paths clear it.
        setBusy(true)
        val session = SessionManager.getInstance(activity)
        // The call runs on the io scheduler, and its answer is handled on the main thread, where
        // the adapters may be touched.
        MyRetrofit.mobileService(session)
            .getFilterVehicle(session.userId, "2205")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                setBusy(false)
                // A null data list is treated as empty.
                FilterDialog.showCompanies(FilterDialog.filterList(response.data.orEmpty()), companyAdapter, branchAdapter)
            }, {
                setBusy(false)
                // On failure the company and branch lists stay as they were and only the toast
                // reports it.
                Toast.makeText(activity, R.string.oops_something_wrong_server, Toast.LENGTH_LONG).show()
            })
    }
}
