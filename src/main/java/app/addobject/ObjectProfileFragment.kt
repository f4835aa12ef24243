/*
 * Shows and edits the profile fields of one tracked object held in an activity-scoped
 * AddEditObjectViewModel. Each item the view model emits is copied into addEditObjectItem and
 * written to the views, and then setUpViews rebuilds the dialogs, calendars and click handlers and
 * fetches the object type list from the API. Picking a date updates the matching calendar, item
 * field and view, while typed text is copied back into the item only in onPause. The calendars
 * must be set by setUpViews before onDateTimePicked or validateDates read them, and
 * dateTargetIndex tells the shared picker callback which date it is filling.
 */
package app.addobject

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResponse
import app.binding.ObjectProfileBinding
import app.list.BaseBindingFragment
import app.list.DateTimePickDialog
import app.list.SingleChoiceDialog
import listener.SingleChoiceListener
import network.ApiCallback
import app.reminder.AddEditObjectViewModel
import util.DateFormatter
import utils.IdleIconFactory
import utils.Flags
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.detail.componentes.ReportDetailTextView
import welratec.trakzee.models.AddEditObjectItem
import welratec.trakzee.models.ObjectItem
import welratec.trakzee.models.SpinnerItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale

/**
 * The binding is inflated through ObjectProfileBindingInflater, and the fragment itself is the
 * listener that the date picker calls back.
 */
class ObjectProfileFragment : BaseBindingFragment<ObjectProfileBinding>(ObjectProfileBindingInflater),
    DateTimePickDialog.DateTimePickListener {

    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share this instance and its item.
     */
    private lateinit var addObjectViewModel: AddEditObjectViewModel
    private lateinit var objectTypeList: ArrayList<SpinnerItem>
    /**
     * Object types keyed by categoryId and filled by loadObjectTypes; the type dialog listener
     * reads the vehicle type id and image URL from it.
     */
    private lateinit var objectTypeHashtable: Hashtable<Int, ObjectItem>
    private lateinit var singleChoiceDialog: SingleChoiceDialog
    /**
     * Working copy that is edited in place and replaced whenever the view model emits a new item.
     */
    private lateinit var addEditObjectItem: AddEditObjectItem
    /**
     * The three date calendars are parsed from the item in setUpViews and replaced by
     * onDateTimePicked; validateDates compares them.
     */
    private lateinit var calManufacture: Calendar
    private lateinit var calPurchase: Calendar
    private lateinit var calInstallation: Calendar
    /**
     * Category id kept as text and shown as checked in the type dialog; a value starting with "0"
     * triggers the fallback in loadObjectTypes.
     */
    private lateinit var selectedCategoryId: String
    private lateinit var dateTimePickDialog: DateTimePickDialog

    // 0: manufacture date, 1: purchase date, 2: installation date
    private var dateTargetIndex: Int = 0

    companion object ObjectProfileCompanion {
        /** The picker's parts: the day, or the day with its hour and minute. */
        private const val DATE_FIELDS = 1
        private const val DATE_TIME_FIELDS = 7
    }

    override fun getScreenName(): String {
        return "object_profile"
    }

    /**
     * Clears the success flag when the view is hidden, as is also done after a date is picked or
     * the picker is dismissed.
     */
    override fun onViewHidden() {
        addObjectViewModel.setSuccess(false)
    }

    /**
     * Only the view model, an empty type table and a placeholder item are set here; views, dialogs
     * and calendars are built once the first item is observed.
     */
    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        addObjectViewModel =
            ViewModelProvider(requireActivity()).get(AddEditObjectViewModel::class.java)
        objectTypeHashtable = Hashtable()
        addEditObjectItem = AddEditObjectItem()

        addObjectViewModel.getAddEditObject().observe(
            viewLifecycleOwner,
            { item ->
                onAddEditObjectChanged(
                    item
                )
            })
        // A busy value of true closes the date picker through onDismissRequested.
        addObjectViewModel.getBusy().observe(
            viewLifecycleOwner,
            { aBoolean ->
                onDismissRequested(
                    aBoolean
                )
            })

        // Needed so that onPrepareOptionsMenu is called and can hide the menu items.
        setHasOptionsMenu(true)
    }

    /**
     * Runs after every emitted item, so each emission creates new dialogs, a new empty type list
     * and new calendars from the item's date strings, and sends another type request.
     */
    private fun setUpViews() {
        binding!!.etMileageDuration.valueEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
        singleChoiceDialog = SingleChoiceDialog(requireActivity(), R.style.FullScreenDialogFilter)
        objectTypeList = ArrayList()
        calManufacture = parseDateOrNow(addEditObjectItem.manufactureDate)
        calPurchase = parseDateOrNow(addEditObjectItem.purchaseDate)
        // The installation date is parsed with date and time because its picker and its formatting
        // include hour and minute.
        calInstallation = parseDateOrNow(addEditObjectItem.installationDate, true)

        selectedCategoryId = addEditObjectItem.categoryId.toString()
        dateTimePickDialog = DateTimePickDialog(requireActivity())
        dateTimePickDialog.setTitle(resources.getString(R.string.date))

        // The type list fills asynchronously, so opening the type dialog before the response
        // arrives shows an empty list.
        loadObjectTypes()

        binding!!.tvObjectType.setOnValueTextViewClick {
            showObjectTypeDialog(
                objectTypeList,
                selectedCategoryId,
                getString(R.string.object_type)
            )
        }

        // Each date click sets dateTargetIndex so onDateTimePicked knows which calendar and field
        // to update, seeds the picker with that calendar, and sets the success flag to true while
        // the picker is open.
        binding!!.tvManufactureDate.setOnValueTextViewClick {
            Flags.hideKeyboard(requireActivity(), binding!!.tvManufactureDate)
            dateTargetIndex = 0
            dateTimePickDialog.setStartDate(calManufacture.time)
            dateTimePickDialog.setHourVisible(false)
            dateTimePickDialog.setMinuteVisible(false)
            // Any picker already showing is closed before it is shown again with the new settings.
            dateTimePickDialog.dismiss()
            dateTimePickDialog.show(this, DATE_FIELDS)
            addObjectViewModel.setSuccess(true)
        }

        binding!!.tvPurchaseDate.setOnValueTextViewClick {
            Flags.hideKeyboard(requireActivity(), binding!!.tvPurchaseDate)
            dateTargetIndex = 1
            dateTimePickDialog.setStartDate(calPurchase.time)
            dateTimePickDialog.setHourVisible(false)
            dateTimePickDialog.setMinuteVisible(false)
            dateTimePickDialog.dismiss()
            dateTimePickDialog.show(this, DATE_FIELDS)
            addObjectViewModel.setSuccess(true)
        }

        binding!!.tvInstallationDate.setOnValueTextViewClick {
            Flags.hideKeyboard(requireActivity(), binding!!.tvInstallationDate)
            dateTargetIndex = 2
            dateTimePickDialog.setStartDate(calInstallation.time)
            // Only the installation picker shows hour and minute.
            dateTimePickDialog.setHourVisible(true)
            dateTimePickDialog.setMinuteVisible(true)
            dateTimePickDialog.dismiss()
            dateTimePickDialog.show(this, DATE_TIME_FIELDS)
            addObjectViewModel.setSuccess(true)
        }

        // A chosen type copies the category, vehicle model id and image URL from the table, stores
        // the chosen name, then redraws the type field.
        singleChoiceDialog.setOnItemSelectedListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                selectedCategoryId = checkId
                if (objectTypeHashtable.containsKey(selectedCategoryId.toInt())) {
                    val objectItem = objectTypeHashtable[checkId.toInt()]!!
                    addEditObjectItem.vehicleModelId = objectItem.vehicleTypeId!!.toInt()
                    addEditObjectItem.categoryId = checkId.toInt()
                    addEditObjectItem.imageUrl = objectTypeHashtable[checkId.toInt()]!!.imageUrl!!
                }
                addEditObjectItem.objectType = checkName
                setObjectTypeAndImage(checkName, objectTypeHashtable[checkId.toInt()]!!.imageUrl!!)
            }

        })

        binding!!.etMileageDistance.valueEditText?.keyListener = DigitsKeyListener.getInstance("0123456789.")
        binding!!.etMileageDuration.valueEditText?.keyListener = DigitsKeyListener.getInstance("0123456789.")

    }

    private fun showObjectTypeDialog(
        list: ArrayList<SpinnerItem>,
        selectedId: String,
        title: String
    ) {
        singleChoiceDialog.setDialogTitle(title)
        singleChoiceDialog.setItems(list, selectedId)
        singleChoiceDialog.show()
    }

    /**
     * The !! requires a non-null item. Views are filled before setUpViews runs, so the date fields
     * show the item's raw strings, which setUpViews then parses into calendars.
     */
    private fun onAddEditObjectChanged(item: AddEditObjectItem?) {
        addEditObjectItem = item!!
        setDataToViews()

        setUpViews()


    }

    /**
     * Null and false are ignored.
     */
    private fun onDismissRequested(aBoolean: Boolean?) {
        if (aBoolean != null && aBoolean) {
            dateTimePickDialog.dismiss()
        }
    }

    /**
     * Mileage values are shown through toString, so a value of 12.0 appears as "12.0".
     */
    private fun setDataToViews() {
        binding!!.etPlateNumber.valueText = addEditObjectItem.plateNumber

        Log.e("TAG", "setData: ${addEditObjectItem.objectType}")
        Log.e("TAG", "setData: ${addEditObjectItem.imageUrl}")
        setObjectTypeAndImage(addEditObjectItem.objectType, addEditObjectItem.imageUrl)
        binding!!.tvManufactureDate.valueText = addEditObjectItem.manufactureDate
        binding!!.tvPurchaseDate.valueText = addEditObjectItem.purchaseDate
        binding!!.tvInstallationDate.valueText = addEditObjectItem.installationDate
        binding!!.etMileageDistance.valueText = addEditObjectItem.mileageBasedOnDistance.toString()
        binding!!.etMileageDuration.valueText = addEditObjectItem.mileageBasedOnDuration.toString()
        binding!!.etRegistrationNumber.valueText = addEditObjectItem.registrationNumber
        binding!!.etVinNo.valueText = addEditObjectItem.vinNo
        binding!!.etEngineNo.valueText = addEditObjectItem.engineNo
    }

    /**
     * Builds a fallback icon name by removing spaces from the type name and lowercasing it, so
     * "Heavy Truck" becomes "heavytruck", and passes it to IdleIconFactory.getIcon.
     */
    private fun setObjectTypeAndImage(objectType: String, imageUrl: String) {
        val vehicleIcon = IdleIconFactory(requireActivity())
        val objectTypeImage = ContextCompat.getDrawable(
            requireActivity(),
            vehicleIcon.getIcon(
                objectType.replace(" ", "").trim().toLowerCase(
                    Locale.getDefault()
                ), ""
            )
        )
        // A non-empty URL is loaded by Glide at 50x50 and set as the left drawable when ready; the
        // local icon is used only when the URL is empty.
        if (imageUrl != "") {
            Glide.with(requireActivity()).load(imageUrl)
                .into(object : CustomTarget<Drawable>(50, 50) {
                    // Nothing needs releasing here because the drawable is only set on the view.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        binding!!.tvObjectType?.valueTextView?.setCompoundDrawablesWithIntrinsicBounds(
                            resource, null, null, null
                        )
                    }
                })
        } else {
            binding!!.tvObjectType?.valueTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                objectTypeImage,
                null,
                null,
                null
            )
        }
        // Text and padding are set immediately, even while the remote image is still loading.
        binding!!.tvObjectType?.valueText = objectType
        binding!!.tvObjectType?.valueTextView?.compoundDrawablePadding =
            requireActivity().resources.getDimension(R.dimen.object_type_start_margin).toInt()
    }

    /**
     * Returns the current time when s is empty or fails to parse; the exception is only printed.
     * With finaldate the pattern is the session date format plus getTimePattern, so "dd/MM/yyyy"
     * with 12-hour time gives "dd/MM/yyyy hh:mm:ss a".
     */
    private fun parseDateOrNow(s: String, finaldate: Boolean = false): Calendar {
        val format = SimpleDateFormat(sessionManager.dateFormat, Locale.getDefault())
        val cal = Calendar.getInstance()
        try {
            if (finaldate) {
                val format1 =
                    SimpleDateFormat(sessionManager.dateFormat + " " + getTimePattern(), Locale.getDefault())
                if (s.isNotEmpty()) {
                    cal.time = format1.parse(s)
                }
            } else {
                if (s.isNotEmpty()) {
                    cal.time = format.parse(s)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cal
    }

    /**
     * Without a network only the no-internet dialog is shown. Otherwise the request runs on the IO
     * scheduler and the callback runs on the main thread.
     */
    private fun loadObjectTypes() {
        if (isNetworkAvailable()) {
            showLoading()

            apiService.getObjectTypes(sessionManager.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<ObjectItem>>>(requireActivity()) {
                    override fun onSuccess(descriptionResponse: ApiResponse<ArrayList<ObjectItem>>) {
                        if (descriptionResponse.isSuccess) {
                            val list = descriptionResponse.data
                            if (list != null) {
                                for (i in 0 until list.size) {
                                    val objectItem: ObjectItem = list[i]
                                    // Every item is stored by categoryId, but only items with a
                                    // vehicle type are added to the dialog list; a repeated
                                    // categoryId replaces the earlier table entry.
                                    objectTypeHashtable[objectItem.categoryId] = objectItem
                                    val typeNature =
                                        if (objectItem.vehicleType != null) objectItem.vehicleType else null
                                    if (objectItem.vehicleType != null) {
                                        objectTypeList.add(
                                            SpinnerItem(
                                                objectItem.categoryId.toString(),
                                                objectItem.vehicleType!!,
                                            )
                                        )
                                    }
                                }

                                // No category chosen yet: fall back to the default object type
                                if (selectedCategoryId.startsWith("0")) {
                                    // The fixed id must be present in the response, because first
                                    // throws NoSuchElementException when no element matches.
                                    selectedCategoryId = "2129"
                                    val item = list.first { it.categoryId.toString() == selectedCategoryId }
                                    item.vehicleTypeId?.let {
                                        addEditObjectItem.vehicleModelId = it.toInt()
                                    }

                                    // The empty URL makes setObjectTypeAndImage use the local icon
                                    // for "Default".
                                    setObjectTypeAndImage("Default", "")
                                }
                            }
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Edited text fields are copied into the item only here, before the super call. An empty
     * mileage field stores 0.0.
     */
    override fun onPause() {
        addEditObjectItem.plateNumber = binding!!.etPlateNumber.valueText!!
        addEditObjectItem.registrationNumber = binding!!.etRegistrationNumber.valueText!!
        addEditObjectItem.vinNo = binding!!.etVinNo.valueText!!
        addEditObjectItem.engineNo = binding!!.etEngineNo.valueText!!
        if (binding!!.etMileageDistance.valueText!!.isEmpty()) {
            addEditObjectItem.mileageBasedOnDistance = 0.0
        } else {
            addEditObjectItem.mileageBasedOnDistance =
                binding!!.etMileageDistance.valueText!!.toDouble()
        }
        if (binding!!.etMileageDuration.valueText!!.isEmpty()) {
            addEditObjectItem.mileageBasedOnDuration = 0.0
        } else {
            addEditObjectItem.mileageBasedOnDuration =
                binding!!.etMileageDuration.valueText!!.toDouble()
        }
        super.onPause()
    }

    /**
     * Hides the apply, save and add items on this page; the safe call skips any item that findItem
     * does not find.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_apply)?.isVisible = false
        menu.findItem(R.id.menu_save)?.isVisible = false
        menu.findItem(R.id.menu_add)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * A timeFormat of "12", in any case, adds the AM/PM marker; any other value gives "hh:mm:ss".
     */
    private fun getTimePattern(): String {
        return if (!sessionManager.timeFormat
                .equals("12", ignoreCase = true)
        ) "hh:mm:ss" else "hh:mm:ss a"
    }

    /**
     * Only calFrom is used. Manufacture and purchase dates are formatted with the date format
     * alone, and installation with date plus time, which matches how parseDateOrNow reads them
     * back.
     */
    override fun onDateTimePicked(calFrom: Calendar, calTo: Calendar) {
        val targetedDate: String
        val targetedField: ReportDetailTextView
        when (dateTargetIndex) {
            0 -> {
                calManufacture = calFrom
                targetedDate =
                    DateFormatter.format(sessionManager.dateFormat, calManufacture.time)
                addEditObjectItem.manufactureDate = targetedDate
                targetedField = binding!!.tvManufactureDate

            }

            1 -> {
                calPurchase = calFrom
                targetedDate = DateFormatter.format(sessionManager.dateFormat, calPurchase.time)
                addEditObjectItem.purchaseDate = targetedDate
                targetedField = binding!!.tvPurchaseDate
            }

            else -> {
                calInstallation = calFrom
                targetedDate = DateFormatter.format(
                    sessionManager.dateFormat + " " + getTimePattern(),
                    calInstallation.time
                )
                addEditObjectItem.installationDate = targetedDate
                targetedField = binding!!.tvInstallationDate
            }
        }
        targetedField?.valueText = targetedDate
        dateTimePickDialog.dismiss()
        addObjectViewModel.setSuccess(false)
    }

    override fun onDateTimeReset() {}

    /**
     * Dismissal does the same cleanup as a pick but changes no date.
     */
    override fun onDismissed() {
        dateTimePickDialog.dismiss()
        addObjectViewModel.setSuccess(false)
    }

    /**
     * Returns true after showing a message when a date order rule is broken, and false otherwise.
     * With all three dates set, purchase before manufacture is reported first, then installation
     * before either. For example, manufacture 10 Mar and purchase 5 Mar give the purchase message
     * and true. Emptiness is checked on the field text, while the comparisons use the calendars.
     */
    fun validateDates(): Boolean {

        if (binding!!.tvManufactureDate.valueText!!.isNotEmpty()) {
            if (binding!!.tvPurchaseDate.valueText!!.isNotEmpty()) {
                if (binding!!.tvInstallationDate.valueText!!.isNotEmpty()) {
                    val message: String
                    if (calPurchase.before(calManufacture)) {
                        message = getString(R.string.add_object_purchase_date_validation_message)
                    } else if ((calInstallation.before(calManufacture) == true || calInstallation.before(
                            calPurchase
                        ))
                    ) {
                        message =
                            getString(R.string.add_object_installation_date_validation_message_one)
                    } else {
                        return false
                    }
                    showMessage(message)
                    return true
                }
            }
        }
        // When only two dates are set, just that pair is compared; with fewer than two dates set
        // the method returns false.
        if (binding!!.tvManufactureDate.valueText!!.isNotEmpty() && binding!!.tvPurchaseDate.valueText!!.isNotEmpty()) {
            if (calPurchase.before(calManufacture)) {
                showMessage(getString(R.string.add_object_purchase_date_validation_message))
                return true
            } else {
                return false
            }
        } else {

            if (binding!!.tvManufactureDate.valueText!!.isNotEmpty() && binding!!.tvInstallationDate.valueText!!.isNotEmpty()) {
                if (calInstallation.before(calManufacture)) {
                    showMessage(getString(R.string.add_object_installation_date_validation_message_one))
                    return true
                } else {
                    return false
                }
            } else {
                if (binding!!.tvPurchaseDate.valueText!!.isNotEmpty() && binding!!.tvInstallationDate.valueText!!.isNotEmpty()) {
                    if (calInstallation.before(calPurchase)) {
                        showMessage(getString(R.string.add_object_installation_date_validation_message_two))
                        return true
                    } else {
                        return false
                    }
                } else {
                    return false
                }
            }


        }
    }

}
