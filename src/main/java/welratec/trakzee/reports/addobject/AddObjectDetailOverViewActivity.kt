/*
 * Adds or edits an object; which one depends on whether the "vehicle_id" extra is present. The
 * screen holds three pieces of state: addEditObjectItem, filled by the view model's observer;
 * AttachmentHolder.documents, a shared document list; and the profile and sensor fragments, which
 * take turns in one container. When editing, the object is fetched first, then its port
 * specifications, and only then is it published to the model, whose observer fills the device
 * fields. save checks the profile's dates and the device fields, then removes the profile page at
 * once. A coroutine then stores pending documents locally before sending the object, and any
 * failure brings the profile page back.
 */
package welratec.trakzee.reports.addobject

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.addobject.ObjectProfileFragment
import app.addobject.ObjectSensorFragment
import app.api.ApiResponse
import app.binding.ActivityAddObjectDetailOverviewBinding
import app.list.BaseActivity
import app.reminder.AddEditObjectViewModel
import com.google.gson.Gson
import com.marutigpsindia.marutigpstrack.R
import document.DocumentAttachment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import network.ApiCallback
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.models.AddEditObjectItem
import welratec.trakzee.models.PortSpecificationItem
import welratec.trakzee.models.DefaultItem
import welratec.trakzee.roomdatabase.AppDatabase

/**
 * The add/edit object screen: the object's device (number, IMEI, SIM) over its pages (the profile,
 * sensors and documents); saving sends the object with its documents to the server, and the
 * overview reloads. An extra "vehicle_id" edits that object, else a new one is added.
 */
class AddObjectDetailOverView :
    BaseActivity<ActivityAddObjectDetailOverviewBinding>(ActivityAddObjectDetailOverviewBinding::inflate) {

    /**
     * Set only by the view model's observer; both save and the document button read it.
     */
    lateinit var addEditObjectItem: AddEditObjectItem
    private lateinit var model: AddEditObjectViewModel
    /**
     * The two pages are single instances kept for the activity's life. The isAdded checks stop a
     * page from replacing itself.
     */
    private val profile = ObjectProfileFragment()
    private val sensors = ObjectSensorFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val vehicleId = intent.getStringExtra("vehicle_id")
        setToolbarTitle(getString(if (vehicleId == null) R.string.add_object else R.string.edit_object))
        // The device activation views are hidden in both add and edit mode.
        binding.groupDeviceActivation.visibility = View.GONE
        binding.viewDeviceActivation.visibility = View.GONE
        binding.viewDocument.setOnClickListener {
            startActivity(Intent(this, ObjectDocumentActivity::class.java).putExtra("objectItem", addEditObjectItem))
        }
        model = ViewModelProvider(this).get(AddEditObjectViewModel::class.java)
        // The observer also fires for a value the model kept across recreation, so the device
        // fields are filled again after a rotation.
        model.addEditObject.observe(this) { item ->
            addEditObjectItem = item
            binding.panelObjectGeneral.etVehicleNumber.setText(item.vehicleNumber)
            binding.panelObjectGeneral.etImeiNumber.setText(item.imeiNumber)
            binding.panelObjectGeneral.etSimNumber.setText(item.simNumber)
        }
        binding.viewProfile.setOnClickListener { showProfile() }
        binding.viewSensors.setOnClickListener {
            if (!sensors.isAdded) supportFragmentManager.beginTransaction().replace(R.id.fragment, sensors).commit()
        }
        // A button, not a menu item: the profile page hides the menu's save.
        findViewById<View>(R.id.btnSave).setOnClickListener { save() }
        showProfile()
        apiService.getDocumentTypes(sessionManager.userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<DefaultItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<DefaultItem>>) {
                    // With no data, the value already stored in sessionManager is left unchanged.
                    response.data?.let { sessionManager.documentTypes = it }
                }
            })
        if (model.addEditObject.value != null) {
            // The view model kept the object, with its edits, across the recreation.
        } else if (vehicleId == null) {
            // Empties the shared document holder, so documents left from a previously opened
            // object do not carry over to the new one.
            AttachmentHolder.documents = ArrayList()
            model.setAddEditObject(AddEditObjectItem())
        } else {
            showLoading()
            // Editing needs two requests in a row: the object, then its port specifications. The
            // model gets the object only when both succeed.
            apiService.getObjectDetail(sessionManager.userId, vehicleId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<AddEditObjectItem>>(this) {
                    override fun onSuccess(response: ApiResponse<AddEditObjectItem>) {
                        response.data?.let { loadPortSpecifications(it) }
                    }
                })
        }
    }

    /** The sensors of the object's device model, before the object: the sensor page matches its ports against them. */
    private fun loadPortSpecifications(item: AddEditObjectItem) {
        apiService.getPortSpecification(sessionManager.userId, item.deviceModelId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<PortSpecificationItem>>>(this) {
                override fun onSuccess(response: ApiResponse<ArrayList<PortSpecificationItem>>) {
                    model.setPortSpecifications(response.data ?: ArrayList())
                    // The holder gets a new list with the object's documents, not the object's own
                    // list.
                    AttachmentHolder.documents = ArrayList(item.documents)
                    model.setAddEditObject(item)
                }
            })
    }

    private fun showProfile() {
        if (!profile.isAdded) supportFragmentManager.beginTransaction().replace(R.id.fragment, profile).commit()
    }

    /** Sends the object, with the profile page's values taken in as it leaves the screen. */
    private fun save() {
        // validateDates returning true stops the save. When the sensors page is showing, the
        // profile is not added and its dates are not checked.
        if (profile.isAdded && profile.validateDates()) return
        val general = binding.panelObjectGeneral
        addEditObjectItem.vehicleNumber = general.etVehicleNumber.text.toString().trim()
        addEditObjectItem.imeiNumber = general.etImeiNumber.text.toString().trim()
        addEditObjectItem.simNumber = general.etSimNumber.text.toString().trim()
        // The vehicle number and IMEI are required; an empty SIM number is allowed.
        if (addEditObjectItem.vehicleNumber.isEmpty() || addEditObjectItem.imeiNumber.isEmpty()) {
            showMessage(getString(R.string.enter_object_and_imei))
            return
        }
        // commitNow removes the profile synchronously, so its values are in addEditObjectItem
        // before the coroutine below serializes it.
        supportFragmentManager.beginTransaction().remove(profile).commitNow()
        showLoading()
        // The coroutine is tied to the activity's lifecycle. Documents are stored first, and only
        // then is the object sent.
        lifecycleScope.launch { saveDocuments(); send() }
    }

    private fun send() {
        apiService.saveObject(sessionManager.userId, Gson().toJson(addEditObjectItem))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnError { showProfile() }
            .subscribe(object : ApiCallback<ApiResponse<Any>>(this) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    showMessage(response.message)
                    if (response.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // The server rejected the object, so the profile page returns and the user
                        // can edit and save again.
                        showProfile()
                    }
                }
            })
    }

    // Stores the documents that are neither uploaded nor deleted yet in the local database
    suspend fun saveDocuments() {
        // A non-empty holder replaces the item's documents. An empty holder leaves the existing list
        // in place.
        if (AttachmentHolder.documents.isNotEmpty()) {
            // After this assignment the item and the holder refer to the same list object.
            addEditObjectItem.documents = AttachmentHolder.documents
        }
        val list = mutableListOf<DocumentAttachment>()
        // Only documents that are neither uploaded nor deleted are kept. For example, from three
        // documents — a new one, an uploaded one, and a new one marked deleted — one is stored.
        for (i in addEditObjectItem.documents) {
            if (!i.uploaded) {
                if (!i.deleted) {
                    list.add(i)
                }
            }
        }
        val dao = AppDatabase.getInstance(this).documentDao()
        dao.insertAll(list)
    }
}
