package app.reminder

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import vehiclefilter.VehicleFilter
import welratec.trakzee.models.SpinnerItem

/**
 * The filters the reports offer, for the user's current project: its vehicles and their
 * categories, and the switch the support screens share.
 */
class FilterViewModel : BaseViewModel() {

    val filters = MutableLiveData<Resource<ArrayList<VehicleFilter>>>()
    val categories = MutableLiveData<Resource<ArrayList<SpinnerItem>>>()
    /** Tells the screens that show filters to take them again. */
    val refresh = MutableLiveData<Boolean>()
    val switchValue = MutableLiveData<Boolean>()

    /** Forgets the filter the user chose (its ids belong to the former project). */
    fun resetFilters() {
        filters.value = Resource.Success(ArrayList())
        categories.value = Resource.Success(ArrayList())
    }

    fun loadFilters() = request(api.getVehicleFilters(sessionManager.userId), { filters.value = it }) {
        filters.value = Resource.Success(it.data ?: ArrayList())
    }

    fun loadCategories() = request(api.getVehicleCategories(sessionManager.userId), { categories.value = it }) {
        categories.value = Resource.Success(it.data ?: ArrayList())
    }

    fun refreshFilters() {
        refresh.value = true
    }
}
