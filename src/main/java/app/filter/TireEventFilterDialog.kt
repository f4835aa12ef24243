/*
 * Adds a tire-brand list to the base filter dialog's filter lists and fills it with the session
 * user's brands fetched from the server. On apply, the company and branch ids from the base dialog
 * go to the listener, along with the adapter's selected brand id.
 */
package app.filter

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.MyRetrofit
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.adapters.TireBrandFilterAdapter
import utils.SessionManager

/**
 * The tire event filter: the companies and branches of the chosen vehicles, and one tire brand
 * ("All" is id 0).
 */
class TireEventFilterDialog(private val activity: Activity, private val listener: Listener) :
    FilterDialog(activity, null) {

    interface Listener {
        /**
         * index carries the brand id from the adapter, not a row position.
         */
        fun onFilterApplied(companyIds: String, branchIds: String, index: Int)
    }

    val brandAdapter = TireBrandFilterAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val brands = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = brandAdapter
        }
        binding.filterLists.addView(brands,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val session = SessionManager.getInstance(activity)
        // The request runs on the io scheduler and lands on the main thread. Null data clears the
        // list, and an error keeps it as it was and shows a toast.
        MyRetrofit.mobileService(session).getTireBrands(session.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ brandAdapter.setItems(it.data ?: ArrayList()) },
                { Toast.makeText(activity, R.string.oops_something_wrong_server, Toast.LENGTH_LONG).show() })
    }

    override fun onApply(companyIds: String, branchIds: String, vehicleIds: String) {
        // The vehicle ids from the base dialog are not passed on.
        listener.onFilterApplied(companyIds, branchIds, brandAdapter.getSelectedBrandId())
    }
}
