/*
 * Screen that gathers an announcement's text, receivers, channels, priority and schedule and saves
 * it through AnnouncementViewModel, or, with edit extras, changes only the schedule of an existing
 * one. init wires the dialogs, registers LiveData observers and starts the fetches that fill
 * announcementForList and adminItems. Receiver picks store comma-separated ids in fields such as
 * adminId, where "-1" means no pick, and each pick rebuilds the lists for the level below from
 * adminItems. Saving runs validateForm, an optional missing-contact confirmation, then
 * buildAddAnnouncementData; a successful result finishes with RESULT_OK.
 */
package welratec.trakzee.reports.addannouncement

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.detail.componentes.ReportDetailTextView
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import ui.adapters.ReceiverListAdapter
import alert.AlertDialogBuilder
import network.ApiCallback
import app.list.BaseActivity
import network.MapBuilder
import network.Resource
import app.binding.ActivityAddAnnouncementBinding
import app.list.DateTimePickDialog
import base.MultiSelectionDialog as SearchableListDialog
import app.list.SingleChoiceDialog
import errors.ErrorHandler
import listener.SingleChoiceListener
import app.api.ApiResponse
import welratec.trakzee.extra.AttachmentHolder
import welratec.trakzee.models.AddAnnouncementItem
import welratec.trakzee.models.AddAnnouncementItemNew
import welratec.trakzee.models.AnnouncementForItem
import welratec.trakzee.models.AnnouncementOverViewItem
import welratec.trakzee.models.AnnouncementReceiver
import welratec.trakzee.models.SaveAnnouncementItem
import welratec.trakzee.models.SpinnerItem
import util.DateFormatter
import app.reminder.AnnouncementViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Both date pickers report to this activity through DateTimePickListener, so a single
 * onDateTimePicked serves start and end dates and isStartPicking tells them apart.
 */
class AddAnnouncementActivity :
    BaseActivity<ActivityAddAnnouncementBinding>(ActivityAddAnnouncementBinding::inflate),
    DateTimePickDialog.DateTimePickListener {

    private lateinit var monthDialog: SingleChoiceDialog
    /**
     * SearchableListDialog is an import alias for MultiSelectionDialog, so weekDaysDialog and
     * addUserDataDialog can hold several checked items, and the ids they return are matched with
     * idIn as comma-separated strings.
     */
    private lateinit var weekDaysDialog: SearchableListDialog
    private lateinit var announcementForDialog: SingleChoiceDialog
    private lateinit var addUserDataDialog: SearchableListDialog
    /**
     * Nullable and created only after the SingleSelectionListener class is declared in init, so
     * every use goes through a safe call; loadContacts relies on it already existing when
     * setupReceiverOptions runs.
     */
    private var contactDialog: SearchableListDialog? = null
    private lateinit var scheduleDialog: SingleChoiceDialog
    private lateinit var startDatePicker: DateTimePickDialog
    private lateinit var endDatePicker: DateTimePickDialog
    private lateinit var mAnnouncementViewModel: AnnouncementViewModel
    /**
     * Set to true by the start-date click and false by the end-date click just before the picker
     * opens; onDateTimePicked reads it to decide whether fromCal or toCal receives the picked
     * date.
     */
    private var isStartPicking = false
    /**
     * 0 for a new announcement; populateEditForm sets 1. The value is copied into saveItems.mode
     * on save.
     */
    private var mode = 0
    /**
     * Holds the day choice for the weekly and monthly schedules: checked weekday ids such as "2,4"
     * for schedule "3", or a single day of the month such as "15" for schedule "4". It is read by
     * allSelectedDaysInRange, toScheduleMillis and sent as saveItems.days.
     */
    private var days = "1"
    /**
     * One of the ids "0" to "4" from buildScheduleTypeItems; the schedule listener, validateForm
     * and populateEditForm branch on it, and buildAddAnnouncementData sends it as an Int, so it
     * must stay numeric.
     */
    private var scheduleType = "0"
    /**
     * Checked ids of the contact dialog as a string; loadContacts passes it back as the
     * preselection when the list is reloaded.
     */
    private var selectedContactId = ""
    /**
     * Filled from the contact dialog only when isLocked is true, and sent as branch_id by
     * loadContacts.
     */
    private var branchId = ""
    /**
     * When true, a contact pick is treated as a branch and reloads the "driver" contacts, and
     * validateForm reads only the first channel checkbox for users above role 1.
     */
    private var isLocked = false
    /**
     * Nested tree of admins, each with sub users and resellers, resellers with sub users and
     * companies, companies with sub users and drivers. It is replaced on each admin fetch result
     * and is the single source for every level list below.
     */
    private var adminItems = ArrayList<AddAnnouncementItemNew>()

    /**
     * SpinnerItem lists shown by addUserDataDialog, one per receiver level. Each is cleared and
     * refilled when the level above is picked or when an announcement-for choice is made.
     */
    private var adminList = ArrayList<SpinnerItem>()
    private var adminSubUserList = ArrayList<SpinnerItem>()
    private var resellerList = ArrayList<SpinnerItem>()
    private var resellerSubUserList = ArrayList<SpinnerItem>()
    private var companyList = ArrayList<SpinnerItem>()
    private var companySubUserList = ArrayList<SpinnerItem>()
    private var driverList = ArrayList<SpinnerItem>()
    /**
     * Fixed receiver type texts passed as the first argument of each AnnouncementReceiver; they
     * are plain strings, not resources, so they do not follow the device language.
     */
    private var adminLabel = "Admin"
    private var adminSubaccountLabel = "Admin Subaccount"
    private var resellerLabel = "Reseller"
    private var resellerSubaccountLabel = "Reseller Subaccount"
    private var companyLabel = "Company"
    private var companySubaccountLabel = "Company Subaccount"
    private var driverLabel = "Driver"
    /**
     * Every id below starts at "-1", meaning nothing picked. resetField restores "-1", and
     * buildAddAnnouncementData leaves out any level still at "-1".
     */
    private var announcementForId = "-1"
    private var adminId = "-1"
    private var resellerId = "-1"
    private var companyId = "-1"
    private var adminSubUserId = "-1"
    private var resellerSubUserId = "-1"
    private var companySubUserId = "-1"
    private var driverId = "-1"
    /**
     * Both start as today with hour, minute and second set to zero in init; they bound the
     * pickers, are compared in validateForm and scanned by allSelectedDaysInRange.
     */
    private var fromCal: Calendar = Calendar.getInstance()
    private var toCal: Calendar = Calendar.getInstance()
    /**
     * Contacts from the latest loadContacts response whose isContact or isEmail flag is false.
     */
    private lateinit var alContact: ArrayList<SpinnerItem>
    /**
     * Names of picked contacts that are also in alContact; a non-empty list makes the save action
     * show showMissingContactDialog before saving.
     */
    private lateinit var alMissingContact: ArrayList<String>


    /**
     * Order matters here: the ViewModel, lists and saveItems must exist before any observer or
     * network callback can fire, and contactDialog must be created before setupReceiverOptions
     * calls loadContacts.
     */
    private fun init() {
        setupToolbar()
        setToolbarTitle(getString(R.string.announcement_detail))
        binding.rdTvAnnouncementFor.valueTextView?.hint = getString(R.string.select)
        binding.rdTvAdmin.valueTextView?.hint = getString(R.string.select)
        binding.rdTvAdminSubUser.valueTextView?.hint = getString(R.string.select)
        binding.rdTvReseller.valueTextView?.hint = getString(R.string.select)
        binding.rdTvResellerSubUser.valueTextView?.hint = getString(R.string.select)
        binding.rdTvCompany.valueTextView?.hint = getString(R.string.select)
        binding.rdTvCompanySubUser.valueTextView?.hint = getString(R.string.select)
        binding.rdTvDriverNew.valueTextView?.hint = getString(R.string.select)
        // Scoped to this activity, so the same AnnouncementViewModel instance and its LiveData are
        // returned while the activity lives.
        mAnnouncementViewModel = ViewModelProvider(this).get(AnnouncementViewModel::class.java)
        monthDialog = SingleChoiceDialog(this, R.style.FullScreenDialogFilter)
        weekDaysDialog = SearchableListDialog(this, R.style.FullScreenDialogFilter)
        announcementForDialog = SingleChoiceDialog(this, R.style.FullScreenDialogFilter)
        startDatePicker = DateTimePickDialog(this, false)
        endDatePicker = DateTimePickDialog(this, false)
        addUserDataDialog = SearchableListDialog(this, R.style.FullScreenDialogFilter)
        // These collections are lateinit; creating them here, before any fetch starts, keeps the
        // callbacks that clear and refill them from hitting uninitialized properties.
        alAnnouncementVia = ArrayList()
        alContact = ArrayList()
        alMissingContact = ArrayList()
        // A fresh SaveAnnouncementItem per screen, stamped with the session's user and project;
        // later steps add dates, file path, receivers and text to this same object.
        saveItems = SaveAnnouncementItem()
        saveItems.userId = sessionManager.userId
        saveItems.projectId = sessionManager.projectId
        // Each observer is registered before its fetch starts, so the result is delivered to
        // onAnnouncementForResult even when it arrives right away.
        mAnnouncementViewModel.getAnnouncementForLiveData()
            .observe(this) { onAnnouncementForResult(it) }

        loadAnnouncementForData()
        mAnnouncementViewModel.getAdminLiveData()
            .observe(this) { onAdminItemsResult(it) }

        loadAdminData()
        // Midnight of today for both bounds; the pickers use fromCal as their minimum, and equal
        // bounds mean a one-day range in allSelectedDaysInRange.
        fromCal.set(Calendar.HOUR_OF_DAY, 0)
        fromCal.set(Calendar.MINUTE, 0)
        fromCal.set(Calendar.SECOND, 0)
        toCal.set(Calendar.HOUR_OF_DAY, 0)
        toCal.set(Calendar.MINUTE, 0)
        toCal.set(Calendar.SECOND, 0)

        // Handles the contact dialog's apply. With isLocked the pick becomes branchId and, if not
        // empty, reloads the driver contacts; otherwise the pick becomes selectedContactId and
        // alMissingContact is rebuilt.
        class SingleSelectionListener : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                if (isLocked) {
                    branchId = contactDialog?.getCheckedIds().toString()
                    if (!branchId.equals("", ignoreCase = true)) {
                        loadContacts("driver")
                    }
                } else {
                    // Rebuilds the missing list from scratch on each pick. Example: checked ids
                    // "4,9" with alContact ids 9 and 12 gives alMissingContact holding only the
                    // name of contact 9.
                    selectedContactId = contactDialog?.getCheckedIds().toString()
                    alMissingContact.clear()
                    // Same list object as alContact, not a copy.
                    val contactList = alContact
                    for (contactItem in contactList) {
                        if (idIn(selectedContactId, contactItem.spinnerId)) {
                            alMissingContact.add(contactItem.spinnerText)
                        }
                    }
                }

                // The field shows the name passed by the dialog for either branch above.
                binding.rdTvSubLevel.valueText = checkName
            }
        }

        // Registered after the listener class so the class can read contactDialog when a pick
        // arrives.
        contactDialog = SearchableListDialog(this, R.style.FullScreenDialogFilter)
        contactDialog?.setListener(SingleSelectionListener())
        binding.rdTvSubLevel.setOnValueTextViewClick {
            contactDialog?.show()
        }
        // Fills priority options, channel checkboxes and the contact list for the user's role.
        if (!isEditMode) {
            setupReceiverOptions()
        }

        // Default matches setCheckedRadioButton(2) in setupReceiverOptions, which
        // onPriorityChanged maps to "low"; priority is lateinit, so it has to be set before any
        // save.
        priority = "low"
        // The radio group passes the index of the checked button, which onPriorityChanged turns
        // into the priority text.
        binding.rdRbPriority.setOnValueCheckChangeListener { group: RadioGroup, checkedId: Int ->
            onPriorityChanged(
                group,
                checkedId
            )
        }
        // Shows the date and day fields each schedule type needs. "0" hides all, "1" shows one
        // date labelled as a date, "2" shows start and end, "3" and "4" also show the day field
        // with a weekday or month-day dialog.
        scheduleDialog = SingleChoiceDialog(this, R.style.FullScreenDialogFilter)
        scheduleDialog.setOnItemSelectedListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                binding.rdTvSchedule.valueText = scheduleDialog.getCheckedName()
                scheduleType = checkId
                when (checkId) {
                    "0" -> {
                        binding.rdTvDays.visibility = View.GONE
                        binding.rdTvStartDate.visibility = View.GONE
                        binding.rdTvEndDate.visibility = View.GONE
                        // These returns leave onItemSelected, so types "0" and "1" skip the
                        // start-date relabel at the end of the listener.
                        return
                    }

                    "1" -> {
                        binding.rdTvDays.visibility = View.GONE
                        binding.rdTvStartDate.visibility = View.VISIBLE
                        binding.rdTvEndDate.visibility = View.GONE

                        binding.rdTvStartDate.setLabelText(getString(R.string.date))
                        return
                    }

                    "2" -> {
                        binding.rdTvDays.visibility = View.GONE
                        binding.rdTvStartDate.visibility = View.VISIBLE
                        // Daily needs start and end but no day field; it falls through to the
                        // start-date relabel.
                        binding.rdTvEndDate.visibility = View.VISIBLE
                    }

                    "3" -> {
                        // The weekday dialog is refilled with days preselected, so a previous
                        // weekday choice is shown again.
                        showDateFields()
                        weekDaysDialog.setData(buildWeekDayItems(), days)
                        weekDaysDialog.setSelectedIds(days)
                        binding.rdTvDays.valueText = weekDaysDialog.getCheckedNames()
                        binding.rdTvDays.setLabelText(getString(R.string.day_of_week))
                    }

                    "4" -> {
                        showDateFields()
                        // The month dialog is rebuilt for the current month with days preselected,
                        // and its checked name becomes the field text.
                        monthDialog.setItems(buildMonthDayItems(), days)
                        binding.rdTvDays.valueText = monthDialog.getCheckedName()
                        binding.rdTvDays.setLabelText(getString(R.string.day_of_month))
                    }

                    else -> return
                }
                // Reached only by types "2", "3" and "4"; it restores the start label that type
                // "1" changed to a plain date label.
                binding.rdTvStartDate.setLabelText(getString(R.string.start_date))
            }
        })
        scheduleDialog.setDialogTitle(getString(R.string.schedule))
        // scheduleType starts at "0", so the field first shows the first schedule item as checked.
        scheduleDialog.setItems(buildScheduleTypeItems(), scheduleType)
        binding.rdTvSchedule.valueText = scheduleDialog.getCheckedName()
        binding.rdTvSchedule.setOnValueTextViewClick { scheduleDialog.show() }
        // On an announcement-for pick, shows the receiver fields that choice needs and hides the
        // rest through resetField, which also resets their ids to "-1". "0" shows six fields and
        // leaves the driver field as it was; "1" to "7" add one level more each, with "7" ending
        // at the driver.
        announcementForDialog.setOnItemSelectedListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                binding.rdTvAnnouncementFor.valueText = announcementForDialog.getCheckedName()
                announcementForId = checkId
                when (checkId) {
                    "0" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvAdminSubUser.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        binding.rdTvResellerSubUser.visibility = View.VISIBLE
                        binding.rdTvCompany.visibility = View.VISIBLE
                        binding.rdTvCompanySubUser.visibility = View.VISIBLE
                    }

                    "1" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvReseller)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompany)
                        resetField(binding.rdTvCompanySubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "2" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvAdminSubUser.visibility = View.VISIBLE
                        resetField(binding.rdTvReseller)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompany)
                        resetField(binding.rdTvCompanySubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "3" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompany)
                        resetField(binding.rdTvCompanySubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "4" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        binding.rdTvResellerSubUser.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvCompany)
                        resetField(binding.rdTvCompanySubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "5" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        binding.rdTvCompany.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompanySubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "6" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        binding.rdTvCompany.visibility = View.VISIBLE
                        binding.rdTvCompanySubUser.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvDriverNew)
                    }

                    "7" -> {
                        binding.rdTvAdmin.visibility = View.VISIBLE
                        binding.rdTvCompany.visibility = View.VISIBLE
                        binding.rdTvReseller.visibility = View.VISIBLE
                        binding.rdTvDriverNew.visibility = View.VISIBLE
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompanySubUser)
                    }
                }

                // adminList is rebuilt from adminItems on each pick, so it reflects the latest
                // admin fetch; if that fetch has not returned or failed, the admin dialog opens
                // empty.
                adminList.clear()
                for (adminItem in adminItems) {
                    adminList.add(
                        SpinnerItem(
                            adminItem.adminId.toString(),
                            adminItem.adminName
                        )
                    )
                }

                // Users above role 1 do not pick the upper levels, so their lists are filled here
                // from the whole tree. Role 1 has no branch: its lists fill step by step as each
                // level is picked.
                when (sessionManager.userRole) {
                    // Role 2 hides the admin field and gathers resellers and admin sub users of
                    // every admin; adminId ends as the id of the last admin in adminItems, and
                    // later reseller and company picks match against that id.
                    2 -> {
                        resetField(binding.rdTvAdmin)
                        resellerList.clear()
                        adminSubUserList.clear()
                        for (j in adminItems.indices) {
                            adminId = adminItems[j].adminId.toString()
                            for (i in adminItems[j].reseller.indices) {
                                resellerList.add(
                                    SpinnerItem(
                                        adminItems[j].reseller[i].id.toString(),
                                        adminItems[j].reseller[i].name
                                    )
                                )
                            }
                            for (k in adminItems[j].subUser.indices) {
                                adminSubUserList.add(
                                    SpinnerItem(
                                        adminItems[j].subUser[k].id.toString(),
                                        adminItems[j].subUser[k].name
                                    )
                                )
                            }
                        }
                    }

                    // Role 3 hides admin, admin sub user and reseller fields and gathers reseller
                    // sub users and companies across all admins and resellers; adminId and
                    // resellerId end holding the last ids visited.
                    3 -> {
                        resetField(binding.rdTvAdmin)
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvReseller)
                        resellerSubUserList.clear()
                        companyList.clear()
                        for (i in adminItems.indices) {
                            adminId = adminItems[i].adminId.toString()
                            if (adminId.contains(adminItems[i].adminId.toString())) {
                                for (j in adminItems[i].reseller.indices) {
                                    resellerId = adminItems[i].reseller[j].id.toString()
                                    for (k in adminItems[i].reseller[j].subUser.indices) {
                                        resellerSubUserList.add(
                                            SpinnerItem(
                                                adminItems[i].reseller[j].subUser[k].id.toString(),
                                                adminItems[i].reseller[j].subUser[k].name
                                            )
                                        )
                                    }
                                    for (l in adminItems[i].reseller[j].company.indices) {
                                        companyList.add(
                                            SpinnerItem(
                                                adminItems[i].reseller[j].company[l].id.toString(),
                                                adminItems[i].reseller[j].company[l].name
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Role 4 hides every field above company sub user and gathers company sub
                    // users and drivers across the whole tree; adminId, resellerId and companyId
                    // end holding the last ids visited.
                    4 -> {
                        resetField(binding.rdTvAdmin)
                        resetField(binding.rdTvAdminSubUser)
                        resetField(binding.rdTvReseller)
                        resetField(binding.rdTvResellerSubUser)
                        resetField(binding.rdTvCompany)
                        companySubUserList.clear()
                        driverList.clear()
                        for (i in adminItems.indices) {
                            adminId = adminItems[i].adminId.toString()
                            for (j in adminItems[i].reseller.indices) {
                                resellerId = adminItems[i].reseller[j].id.toString()
                                if (resellerId.contains(adminItems[i].reseller[j].id.toString())) {
                                    for (k in adminItems[i].reseller[j].company.indices) {
                                        companyId = adminItems[i].reseller[j].company[k].id.toString()
                                        if (companyId.contains(adminItems[i].reseller[j].company[k].id.toString())) {
                                            for (l in adminItems[i].reseller[j].company[k].subUser.indices) {
                                                companySubUserList.add(
                                                    SpinnerItem(
                                                        adminItems[i].reseller[j].company[k].subUser[l].id.toString(),
                                                        adminItems[i].reseller[j].company[k].subUser[l].name
                                                    )
                                                )
                                            }
                                            for (l in adminItems[i].reseller[j].company[k].driver.indices) {
                                                driverList.add(
                                                    SpinnerItem(
                                                        adminItems[i].reseller[j].company[k].driver[l].id.toString(),
                                                        adminItems[i].reseller[j].company[k].driver[l].name
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        announcementForDialog.setDialogTitle(getString(R.string.announcement_for))
        binding.rdTvAnnouncementFor.valueText = announcementForDialog.getCheckedName()
        // Items are set on every open because announcementForList is filled asynchronously; this
        // shows the latest list with announcementForId preselected.
        binding.rdTvAnnouncementFor.setOnValueTextViewClick {
            Log.e("TAG", "init: size" + announcementForList.size)
            announcementForDialog.setItems(announcementForList, announcementForId)
            announcementForDialog.show()
        }
        // One listener for all seven receiver fields. AttachmentHolder.selectedUserType, set by
        // the click handler that opened the dialog, decides which level the result belongs to. An
        // empty pick only shows a message and leaves all ids and lists unchanged.
        addUserDataDialog.setListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                if (checkId != "") {
                    showLoading()
                    when (AttachmentHolder.selectedUserType) {
                        "admin" -> {
                            // An admin pick starts the chain over: saved receivers are cleared and
                            // every lower id goes back to "-1" before the sub user and reseller
                            // lists are rebuilt for the picked admins.
                            saveItems.receiverData.clear()
                            adminId = checkId
                            adminSubUserId = "-1"
                            resellerId = "-1"
                            resellerSubUserId = "-1"
                            companyId = "-1"
                            companySubUserId = "-1"
                            driverId = "-1"
                            applyUserDataValue(checkId, binding.rdTvAdmin)
                            adminSubUserList.clear()
                            resellerList.clear()
                            binding.rdTvAdminSubUser.valueText = ""
                            binding.rdTvReseller.valueText = ""
                            binding.rdTvAdminSubUser.valueTextView?.hint = getString(R.string.select)
                            binding.rdTvReseller.valueTextView?.hint = getString(R.string.select)

                            for (i in adminItems.indices) {
                                // adminId can hold several checked ids, so every admin whose id
                                // is one of them matches. The reseller and company
                                // branches below narrow adminItems the same way by adminId,
                                // resellerId and companyId.
                                if (idIn(adminId, adminItems[i].adminId.toString())) {
                                    for (k in adminItems[i].subUser.indices) {
                                        adminSubUserList.add(
                                            SpinnerItem(
                                                adminItems[i].subUser[k].id.toString(),
                                                adminItems[i].subUser[k].name
                                            )
                                        )
                                    }
                                    for (j in adminItems[i].reseller.indices) {
                                        resellerList.add(
                                            SpinnerItem(
                                                adminItems[i].reseller[j].id.toString(),
                                                adminItems[i].reseller[j].name
                                            )
                                        )
                                    }
                                }
                            }

                            // When there is nothing to choose, the field shows the no-data text in
                            // place of the hint; with no resellers, the reseller sub user field
                            // gets the same text.
                            if (adminList.size <= 0 || adminSubUserList.size <= 0
                            ) {
                                binding.rdTvAdminSubUser.valueText = getString(R.string.no_data_available)
                            }

                            if (adminList.size <= 0 || resellerList.size <= 0
                            ) {
                                binding.rdTvReseller.valueText = getString(R.string.no_data_available)
                                binding.rdTvResellerSubUser.valueText = getString(R.string.no_data_available)
                            }
                        }

                        "adminSubuser" -> {
                            // Sub user levels feed no further list, so their pick only records the
                            // id and shows the names.
                            adminSubUserId = checkId
                            applyUserDataValue(checkId, binding.rdTvAdminSubUser)
                        }

                        "reseller" -> {
                            // Rebuilds reseller sub users and companies from resellers that match
                            // resellerId under admins that match adminId. Example: adminId "3",
                            // resellerId "7,8" takes sub users and companies of resellers 7 and 8
                            // under admin 3.
                            resellerId = checkId
                            applyUserDataValue(checkId, binding.rdTvReseller)
                            resellerSubUserList.clear()
                            companyList.clear()
                            binding.rdTvResellerSubUser.valueText = ""
                            binding.rdTvCompany.valueText = ""
                            binding.rdTvResellerSubUser.valueTextView?.hint = getString(R.string.select)
                            binding.rdTvCompany.valueTextView?.hint = getString(R.string.select)
                            for (i in adminItems.indices) {
                                if (idIn(adminId, adminItems[i].adminId.toString())) {
                                    for (j in adminItems[i].reseller.indices) {
                                        if (idIn(resellerId, adminItems[i].reseller[j].id.toString())) {
                                            for (k in adminItems[i].reseller[j].subUser.indices) {
                                                resellerSubUserList.add(
                                                    SpinnerItem(
                                                        adminItems[i].reseller[j].subUser[k].id.toString(),
                                                        adminItems[i].reseller[j].subUser[k].name
                                                    )
                                                )
                                            }
                                            for (l in adminItems[i].reseller[j].company.indices) {
                                                companyList.add(
                                                    SpinnerItem(
                                                        adminItems[i].reseller[j].company[l].id.toString(),
                                                        adminItems[i].reseller[j].company[l].name
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }


                            // With no resellers or no sub users, the reseller sub user field shows
                            // the no-data text; the company check below also marks company sub
                            // user and driver fields.
                            if (resellerList.size <= 0 || resellerSubUserList.size <= 0
                            ) {
                                binding.rdTvResellerSubUser.valueText = getString(R.string.no_data_available)
                            }

                            if (resellerList.size <= 0 || companyList.size <= 0) {
                                binding.rdTvCompany.valueText = getString(R.string.no_data_available)

                                binding.rdTvCompanySubUser.valueText = getString(R.string.no_data_available)
                                binding.rdTvDriverNew.valueText = getString(R.string.no_data_available)
                            }
                        }

                        "resellerSubuser" -> {
                            resellerSubUserId = checkId
                            applyUserDataValue(checkId, binding.rdTvResellerSubUser)
                        }

                        "company" -> {
                            // Rebuilds company sub users and drivers from companies that match
                            // companyId, walking only matching admins and resellers, so a company
                            // is listed only through the admin and reseller ids already picked.
                            companyId = checkId
                            applyUserDataValue(checkId, binding.rdTvCompany)
                            companySubUserList.clear()
                            driverList.clear()
                            binding.rdTvCompanySubUser.valueText = ""
                            binding.rdTvDriverNew.valueText = ""
                            binding.rdTvCompanySubUser.valueTextView?.hint = getString(R.string.select)
                            binding.rdTvDriverNew.valueTextView?.hint = getString(R.string.select)
                            for (i in adminItems.indices) {
                                if (idIn(adminId, adminItems[i].adminId.toString())) {
                                    for (j in adminItems[i].reseller.indices) {
                                        if (idIn(resellerId, adminItems[i].reseller[j].id.toString())) {
                                            for (k in adminItems[i].reseller[j].company.indices) {
                                                if (idIn(companyId, adminItems[i].reseller[j].company[k].id.toString())) {
                                                    for (l in adminItems[i].reseller[j].company[k].subUser.indices) {
                                                        companySubUserList.add(
                                                            SpinnerItem(
                                                                adminItems[i].reseller[j].company[k].subUser[l].id.toString(),
                                                                adminItems[i].reseller[j].company[k].subUser[l].name
                                                            )
                                                        )
                                                    }
                                                    for (m in adminItems[i].reseller[j].company[k].driver.indices) {
                                                        driverList.add(
                                                            SpinnerItem(
                                                                adminItems[i].reseller[j].company[k].driver[m].id.toString(),
                                                                adminItems[i].reseller[j].company[k].driver[m].name
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            // Same empty handling as the other levels: the dependent field shows
                            // the no-data text when either its parent list or its own list is
                            // empty.
                            if (companyList.size <= 0 || companySubUserList.size <= 0
                            ) {
                                binding.rdTvCompanySubUser.valueText = getString(R.string.no_data_available)
                            }

                            if (companyList.size <= 0 || driverList.size <= 0
                            ) {
                                binding.rdTvDriverNew.valueText = getString(R.string.no_data_available)
                            }
                        }

                        "companySubuser" -> {
                            companySubUserId = checkId
                            applyUserDataValue(checkId, binding.rdTvCompanySubUser)
                        }

                        "driver" -> {
                            driverId = checkId
                            applyUserDataValue(checkId, binding.rdTvDriverNew)
                        }
                    }

                    // Loading is shown and hidden around the synchronous list rebuild, so no
                    // network call is pending here.
                    hideLoading()
                } else {
                    showMessage(getString(R.string.select_at_least_one))
                }
                Log.e("TAG", "onApplyClick: $checkId")
                Log.e(
                    "TAG",
                    "onApplyClick: a= $adminId" + "as= $adminSubUserId" + "r= $resellerId" + "rs= $resellerSubUserId" + "c= $companyId" + "cs= $companySubUserId"
                )
            }
        })
        // Each click handler sets selectedUserType before showing the shared dialog, then loads
        // that level's list with its current id string as the preselection, so earlier picks stay
        // checked.
        binding.rdTvAdmin.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "admin"
            addUserDataDialog.setHeaderText(getString(R.string.admin))
            addUserDataDialog.setData(
                adminList,
                adminId
            )
            addUserDataDialog.show()
        }
        binding.rdTvAdminSubUser.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "adminSubuser"
            addUserDataDialog.setHeaderText(getString(R.string.admin_sub_user))
            addUserDataDialog.setData(
                adminSubUserList,
                adminSubUserId
            )
            addUserDataDialog.show()
        }
        binding.rdTvReseller.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "reseller"
            addUserDataDialog.setHeaderText(getString(R.string.reseller))
            addUserDataDialog.setData(
                resellerList,
                resellerId
            )
            addUserDataDialog.show()
        }
        binding.rdTvResellerSubUser.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "resellerSubuser"
            addUserDataDialog.setHeaderText(getString(R.string.reseller_sub_user))
            addUserDataDialog.setData(
                resellerSubUserList,
                resellerSubUserId
            )
            addUserDataDialog.show()
        }
        binding.rdTvCompany.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "company"
            addUserDataDialog.setHeaderText(getString(R.string.company))
            addUserDataDialog.setData(
                companyList,
                companyId
            )
            addUserDataDialog.show()
        }
        binding.rdTvCompanySubUser.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "companySubuser"
            addUserDataDialog.setHeaderText(getString(R.string.company_sub_user))
            addUserDataDialog.setData(
                companySubUserList,
                companySubUserId
            )
            addUserDataDialog.show()
        }
        binding.rdTvDriverNew.setOnValueTextViewClick {
            AttachmentHolder.selectedUserType = "driver"
            addUserDataDialog.setHeaderText(getString(R.string.driver))
            addUserDataDialog.setData(
                driverList,
                driverId
            )
            addUserDataDialog.show()
        }
        // days takes the checked weekday ids as given by the dialog; allSelectedDaysInRange later
        // reads them as comma-separated numbers.
        weekDaysDialog.setListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                binding.rdTvDays.valueText = weekDaysDialog.getCheckedNames()
                days = checkId
            }
        })

        weekDaysDialog.setHeaderText(getString(R.string.days))
        // A month pick is a single day, so days becomes one number such as "15".
        monthDialog.setOnItemSelectedListener(object : SingleChoiceListener {
            override fun onItemSelected(checkId: String, checkName: String) {
                binding.rdTvDays.valueText = monthDialog.getCheckedName()
                days = checkId
            }
        })

        monthDialog.setDialogTitle(getString(R.string.days))
        // Only the weekly and monthly schedules open a dialog; month items are rebuilt on each
        // open so the list matches the current month and days stays preselected.
        binding.rdTvDays.setOnValueTextViewClick {
            if (scheduleType == "3") {
                weekDaysDialog.show()
            } else if (scheduleType == "4") {
                monthDialog.setItems(buildMonthDayItems(), days)
                monthDialog.show()
            }
        }
        // The picker accepts any MIME type, with the attachment text as its title.
        binding.rdTvAttachment.setOnValueTextViewClick {
            openFilePicker(
                "*/*", getString(
                    R.string.attachment
                )
            )
        }
        // Dates only: hour and minute selectors are hidden, and today's midnight from fromCal is
        // passed as the minimum date.
        startDatePicker.setDisplayDays(true)
        startDatePicker.setHourVisible(false)
        startDatePicker.setMinuteVisible(false)
        startDatePicker.setTitle(getString(R.string.start_date))
        startDatePicker.setOnDateSelectListener(this, 31)
        startDatePicker.setMinDate(fromCal.time)
        // isStartPicking is set before display so the pick is routed to fromCal; the picker opens
        // on the current start date.
        binding.rdTvStartDate.setOnValueTextViewClick {
            isStartPicking = true
            startDatePicker.setDateRange(fromCal, fromCal)
            startDatePicker.display()
        }
        endDatePicker.setDisplayDays(true)
        endDatePicker.setHourVisible(false)
        endDatePicker.setMinuteVisible(false)
        endDatePicker.setTitle(getString(R.string.end_date))
        endDatePicker.setMinDate(fromCal.time)
        endDatePicker.setOnDateSelectListener(this, 31)
        // For a new announcement the end picker opens on the start date; in edit mode it keeps the
        // range set in populateEditForm from the stored end date.
        binding.rdTvEndDate.setOnValueTextViewClick {
            if (!isEditMode) {
                endDatePicker.setDateRange(fromCal, fromCal)
            }
            isStartPicking = false
            endDatePicker.display()
        }
        // Save results go to onSaveResult, which finishes on success.
        mAnnouncementViewModel.getSaveLiveData()
            .observe(
                this
            ) { result -> onSaveResult(result) }
        // Edit mode comes from extras; when isEditMode is true the announcementData extra must be
        // present, since the non-null cast throws on a missing value.
        val intent = intent
        if (intent != null) {
            isEditMode = intent.getBooleanExtra("isEditMode", false)
            if (isEditMode) {
                val item = intent.getSerializableExtra("announcementData") as AnnouncementOverViewItem
                populateEditForm(item)
            }
        }
    }

    /**
     * Shows the names the shared dialog holds as checked, or clears the field back to its hint
     * when the pick is empty.
     */
    private fun applyUserDataValue(checkId: String, view: ReportDetailTextView) {
        if (checkId != "") {
            view.valueText = addUserDataDialog.getCheckedNames()
        } else {
            view.valueText = ""
            view.valueTextView?.hint = getString(R.string.select)
        }
    }

    /**
     * Exact match against each comma-separated entry, with spaces trimmed. Example: idIn("3, 7",
     * "7") is true, while idIn("17", "7") is false, unlike a substring check.
     */
    private fun idIn(ids: String, id: String): Boolean {
        return ids.split(",").any { it.trim() == id }
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Hides a receiver field, clears its text and restores the hint, then sets the id tied to that
     * field back to "-1" so it is left out of the saved receivers. A view not listed here only
     * gets the visual reset.
     */
    private fun resetField(view: ReportDetailTextView) {
        view.visibility = View.GONE
        view.valueText = ""
        view.valueTextView?.hint = getString(R.string.select)
        when (view) {
            binding.rdTvAdmin -> adminId = "-1"
            binding.rdTvAdminSubUser -> adminSubUserId = "-1"
            binding.rdTvReseller -> resellerId = "-1"
            binding.rdTvResellerSubUser -> resellerSubUserId = "-1"
            binding.rdTvCompany -> companyId = "-1"
            binding.rdTvCompanySubUser -> companySubUserId = "-1"
            binding.rdTvDriverNew -> driverId = "-1"
        }
    }

    /**
     * True when every selected weekday occurs at least once between fromCal and toCal, both
     * inclusive. Example: Monday to Wednesday collects {2, 3, 4}, so days "1,3" fails because
     * Sunday (1) is absent. days holds comma-separated integers, and empty entries are
     * skipped.
     */
    private fun allSelectedDaysInRange(): Boolean {
        val allDaysPresent = HashSet<Int>()

        var date: Calendar = Calendar.getInstance()
        date.timeInMillis = fromCal.timeInMillis
        val endCalendar: Calendar = Calendar.getInstance()
        endCalendar.timeInMillis = toCal.timeInMillis

        // Collects the weekday of each date from start up to the day before end; when start equals
        // end the loop does not run.
        while (date.before(endCalendar)) {
            allDaysPresent.add(date.get(Calendar.DAY_OF_WEEK))
            date.add(Calendar.DATE, 1)
        }
        // The end date's weekday is added on its own, which makes the range inclusive. Any range
        // of seven or more days collects all seven weekdays.
        allDaysPresent.add(endCalendar.get(Calendar.DAY_OF_WEEK))

        var isDaysAvailable = true
        // Blank entries are dropped, so an empty days string passes; a non-numeric entry would
        // make toInt throw.
        val selectedDays = days.split(",").filter { it.isNotBlank() }
        if (selectedDays.isNotEmpty()) {
            for (day in selectedDays) {
                if (!allDaysPresent.contains(day.toInt())) {
                    isDaysAvailable = false
                }
            }
        }

        return isDaysAvailable
    }

    /**
     * Places the day in days in the month and year of time: days "15" and a time in month MM gives
     * the text "15-MM-yyyy" filled in, which DateFormatter.parseDateToMillis turns into millis.
     */
    private fun toScheduleMillis(time: Date): Long {
        return DateFormatter.parseDateToMillis(
            days + "-" + DateFormatter.format(
                "MM-yyyy",
                time
            )
        )
    }

    /**
     * Inclusive on both ends, comparing epoch millis of the candidate against fromCal and toCal.
     */
    private fun isWithinRange(convertMillis: Long): Boolean {
        return (convertMillis <= toCal.time.time && convertMillis >= fromCal.time.time)
    }

    /**
     * Loading is shown here and hidden in onAdminItemsResult; without a network no fetch starts
     * and adminItems stays empty.
     */
    private fun loadAdminData() {
        if (isNetworkAvailable()) {
            showLoading()
            mAnnouncementViewModel.fetchAdminData()
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Same pattern as loadAdminData: the result arrives in onAnnouncementForResult, which hides
     * the loader.
     */
    private fun loadAnnouncementForData() {
        if (isNetworkAvailable()) {
            showLoading()
            mAnnouncementViewModel.fetchAnnouncementFor()
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Empties the contact dialog, then asks the server for contacts of the given announcement_for
     * type with the session's user, role, project and the current branchId. The request runs on
     * the IO scheduler and the result is handled on the main thread.
     */
    private fun loadContacts(announcement_for: String) {
        if (isNetworkAvailable()) {
            contactDialog?.setData(ArrayList(), "")
            showLoading()
            apiService
                .getAnnouncementContacts(
                    MapBuilder.build(
                        Pair("announcement_for", announcement_for),
                        Pair("user_id", sessionManager.userId),
                        Pair(
                            "user_structure_level",
                            sessionManager.userRole
                        ),
                        Pair("project_id", sessionManager.projectId),
                        Pair("branch_id", branchId)
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<AddAnnouncementItem>?>>(
                        this
                    ) {
                    // Rebuilds alContact and the dialog list from the response; the dialog list
                    // starts with an "All" entry with id "0", and a null data list leaves only
                    // that entry.
                    override fun onSuccess(response: ApiResponse<ArrayList<AddAnnouncementItem>?>) {
                        alContact.clear()
                        val selectedEmployeeList = ArrayList<SpinnerItem>()

                        val addEmployeeItem =
                            SpinnerItem()
                        addEmployeeItem.spinnerId = "0"
                        addEmployeeItem.spinnerText = "All"
                        selectedEmployeeList.add(addEmployeeItem)

                        val addAnnouncementItemList = response.data
                        if (addAnnouncementItemList != null) {
                            for (addAnnouncementItem in addAnnouncementItemList) {
                                val newAddEmployeeItem =
                                    SpinnerItem()
                                newAddEmployeeItem.spinnerId = addAnnouncementItem.id
                                newAddEmployeeItem.spinnerText = addAnnouncementItem.name

                                // A contact joins alContact when either its isContact or its
                                // isEmail flag is false; every contact still goes into the dialog
                                // list.
                                if (!addAnnouncementItem.isContact || !addAnnouncementItem.isEmail) {
                                    alContact.add(
                                        SpinnerItem(
                                            addAnnouncementItem.id,
                                            addAnnouncementItem.name
                                        )
                                    )
                                }
                                selectedEmployeeList.add(newAddEmployeeItem)
                            }
                        }

                        // The new list is set with selectedContactId as the preselection, and the
                        // checked ids and names are then read back from the dialog, so the field
                        // and selectedContactId follow what the dialog holds.
                        contactDialog?.setData(
                            selectedEmployeeList,
                            selectedContactId
                        )
                        selectedContactId = contactDialog?.getCheckedIds().toString()
                        val checkNames = contactDialog?.getCheckedNames()
                        if (checkNames != null) {
                            binding.rdTvSubLevel.valueText = checkNames
                        }
                    }
                })
        } else {
            showNoInternetDialog()
        }
    }


    /**
     * init runs once per creation, after the activity base setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Maps the radio index to priority text: 0 high, 1 medium, 2 low. Any other index leaves
     * priority unchanged.
     */
    private fun onPriorityChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            0 -> {
                priority = "high"
            }

            1 -> {
                priority = "medium"
            }

            2 -> {
                priority = "low"
            }
        }
    }

    /**
     * The list is cleared for both outcomes, so a failure leaves the announcement-for dialog empty
     * and shows the error text. name!! throws if an item has no name.
     */
    private fun onAnnouncementForResult(result: Resource<ArrayList<AnnouncementForItem>>) {
        hideLoading()

        announcementForList.clear()
        when (result) {
            is Resource.Success -> {
                val announcementForItemList = result.data
                for (announcementForItem in announcementForItemList) {
                    announcementForList.add(
                        SpinnerItem(
                            announcementForItem.id.toString(),
                            announcementForItem.name!!
                        )
                    )
                }
            }

            is Resource.Failure -> {
                Toast.makeText(this, "" + result.errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Like onAnnouncementForResult: adminItems is emptied first, so after a failure every receiver
     * list built from it is empty.
     */
    private fun onAdminItemsResult(result: Resource<ArrayList<AddAnnouncementItemNew>>) {
        hideLoading()
        adminItems.clear()
        when (result) {
            is Resource.Success -> {
                adminItems.addAll(result.data)

            }

            is Resource.Failure -> {
                Toast.makeText(this, "" + result.errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Success sets RESULT_OK and closes the screen; a failure goes to ErrorHandler. A result that
     * is neither only hides the loader.
     */
    private fun onSaveResult(result: Resource<*>) {
        hideLoading()
        if (result is Resource.Success<*>) {
            setResult(RESULT_OK)
            finish()
        } else if (result is Resource.Failure) {
            ErrorHandler.handle(
                result,
                this
            )
        }
    }

    /**
     * Ids 1 to 7 start at Sunday, which matches the Calendar.DAY_OF_WEEK values that
     * allSelectedDaysInRange compares against.
     */
    private fun buildWeekDayItems(): ArrayList<SpinnerItem> {
        val items = ArrayList<SpinnerItem>()
        items.add(SpinnerItem("1", getString(R.string.su)))
        items.add(SpinnerItem("2", getString(R.string.mo)))
        items.add(SpinnerItem("3", getString(R.string.tu)))
        items.add(SpinnerItem("4", getString(R.string.we)))
        items.add(SpinnerItem("5", getString(R.string.th)))
        items.add(SpinnerItem("6", getString(R.string.fr)))
        items.add(SpinnerItem("7", getString(R.string.sa)))
        return items
    }


    /**
     * Day numbers of the current month only: in a 30-day month the items run "1" to "30".
     */
    private fun buildMonthDayItems(): ArrayList<SpinnerItem> {
        val items = ArrayList<SpinnerItem>()
        val calendar = Calendar.getInstance()
        val max = calendar
            .getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 0 until max) {
            items.add(SpinnerItem("${i + 1}", "${i + 1}"))
        }
        return items
    }

    /**
     * These ids are the scheduleType values branched on by the schedule listener, validateForm and
     * populateEditForm.
     */
    private fun buildScheduleTypeItems(): ArrayList<SpinnerItem> {
        val items = ArrayList<SpinnerItem>()
        items.add(SpinnerItem("0", getString(R.string.now)))
        items.add(SpinnerItem("1", getString(R.string.fixed_date)))
        items.add(SpinnerItem("2", getString(R.string.daily)))
        items.add(SpinnerItem("3", getString(R.string.weekly)))
        items.add(SpinnerItem("4", getString(R.string.monthly)))
        return items
    }

    /**
     * Sets up the fields that differ by user role. Each role loads its own contact type; role 1
     * gets the admin channel list and roles 2 to 4 the other-level list. A role outside 1 to 4
     * gets none of the role setup.
     */
    private fun setupReceiverOptions() {
        binding.rdRbPriority.setItems(
            ArrayList(
                listOf(*resources.getStringArray(R.array.priority))
            )
        )
        // Index 2 maps to "low" in onPriorityChanged, matching the default set in init.
        binding.rdRbPriority.setCheckedRadioButton(2)
        when (sessionManager.userRole) {
            1 -> {
                //Show the announcement for field
                binding.rdTvAnnouncementFor.visibility = View.VISIBLE
                //set Contact Label Text
                binding.rdTvSubLevel.setLabelText(getString(R.string.admin))
                // Announcement Via Options
                binding.rdChkVia.setValueCheckBoxes(
                    ArrayList(
                        listOf(*resources.getStringArray(R.array.announcement_via_admin))
                    )
                )
                //Set Dialog Title Text
                contactDialog?.setHeaderText(getString(R.string.admin))
                //Load Contact Data
                loadContacts("admin")
            }

            2 -> {
                //Show the announcement for field
                binding.rdTvAnnouncementFor.visibility = View.VISIBLE
                // Announcement Via Options
                binding.rdChkVia.setValueCheckBoxes(
                    ArrayList(
                        listOf(*resources.getStringArray(R.array.announcement_via_other_level))
                    )
                )
                setLevelLabel(
                    getString(R.string.admin_sub_account),
                    getString(R.string.select_admin_sub_account)
                )
                //Set Dialog Title Text
                contactDialog?.setHeaderText(getString(R.string.admin_sub_account))
                //Load Contact Data
                loadContacts("subaccount")
            }

            3 -> {
                //Show the announcement for field
                binding.rdTvAnnouncementFor.visibility = View.VISIBLE
                //set Contact Label Text
                setLevelLabel(
                    getString(R.string.reseller_sub_account),
                    getString(R.string.select_reseller_sub_account)
                )
                //Set Dialog Title Text
                contactDialog?.setHeaderText(getString(R.string.reseller_sub_account))
                // Announcement Via Options
                binding.rdChkVia.setValueCheckBoxes(
                    ArrayList(
                        listOf(*resources.getStringArray(R.array.announcement_via_other_level))
                    )
                )
                //Load Contact Data
                loadContacts("subaccount")
            }

            4 -> {
                //Show the announcement for field
                binding.rdTvAnnouncementFor.visibility = View.VISIBLE
                //set Contact Label Text
                setLevelLabel(
                    getString(R.string.company_sub_account),
                    getString(R.string.select_company_sub_account)
                )
                //Set Dialog Title Text
                contactDialog?.setHeaderText(getString(R.string.company_sub_account))
                // Announcement Via Options
                binding.rdChkVia.setValueCheckBoxes(
                    ArrayList(
                        listOf(*resources.getStringArray(R.array.announcement_via_other_level))
                    )
                )
                //Load Contact Data
                loadContacts("subaccount")
            }
        }
    }

    /**
     * Sets the label and tooltip of the contact field.
     */
    private fun setLevelLabel(
        labelKey: String,
        tooltip: String
    ) {
        binding.rdTvSubLevel.setLabelText(labelKey)
        binding.rdTvSubLevel.setLabelTooltipText(tooltip)
    }

    /**
     * Receivers are rebuilt on every save from the ids picked for the levels the user may address.
     * "-1" means nothing was picked, so that level is skipped. Level 1 sends a driver too, as
     * levels 2 to 4 can.
     */
    private fun buildAddAnnouncementData() {
        // Clearing first means a repeated save, for example after a failed one, does not send
        // receivers twice. Example: role 3 with resellerSubUserId "-1" and companyId "5,6" sends
        // one receiver, the company label with "5,6".
        saveItems.receiverData.clear()
        // Receivers depend on the user's structure level
        when (sessionManager.userRole) {
            1 -> {
                if (adminId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(adminLabel, adminId))
                }
                if (adminSubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(adminSubaccountLabel, adminSubUserId))
                }
                if (resellerId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(resellerLabel, resellerId))
                }
                if (resellerSubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(resellerSubaccountLabel, resellerSubUserId))
                }
                if (companyId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companyLabel, companyId))
                }
                if (companySubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companySubaccountLabel, companySubUserId))
                }
                if (driverId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(driverLabel, driverId))
                }
            }

            2 -> {
                if (adminSubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(adminSubaccountLabel, adminSubUserId))
                }
                if (resellerId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(resellerLabel, resellerId))
                }
                if (resellerSubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(resellerSubaccountLabel, resellerSubUserId))
                }
                if (companyId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companyLabel, companyId))
                }
                if (companySubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companySubaccountLabel, companySubUserId))
                }
                if (driverId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(driverLabel, driverId))
                }
            }

            3 -> {
                if (resellerSubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(resellerSubaccountLabel, resellerSubUserId))
                }
                if (companyId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companyLabel, companyId))
                }
                if (companySubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companySubaccountLabel, companySubUserId))
                }
                if (driverId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(driverLabel, driverId))
                }
            }

            4 -> {
                if (companySubUserId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(companySubaccountLabel, companySubUserId))
                }
                if (driverId != "-1") {
                    saveItems.receiverData.add(AnnouncementReceiver(driverLabel, driverId))
                }
            }
        }
        // Receivers are built before the network check; without a network nothing is sent, and the
        // next save rebuilds them.
        if (isNetworkAvailable()) {
            saveItems.mode = mode
            saveItems.userLevelId = sessionManager.userRole
            saveItems.priority = priority
            // Channels are sent joined by commas, for example "email,notification". For edit saves
            // the list holds what it had before, since validateForm fills it only for new
            // announcements.
            saveItems.announcementVia = alAnnouncementVia.joinToString(",")
            saveItems.subject = binding.rdEtSubject.valueText.toString()
            saveItems.summary =
                binding.rdEtSummary.valueText.toString()
            saveItems.message =
                binding.rdEtMessage.valueText.toString()
            // toInt needs scheduleType to stay one of the numeric ids.
            saveItems.schedule = scheduleType.toInt()
            saveItems.days = days
            mAnnouncementViewModel.saveAnnouncement(
                this@AddAnnouncementActivity,
                saveItems
            )
            showLoading()
        } else {
            showNoInternetDialog()
        }
    }


    /**
     * lateinit fields set in init: saveItems and alAnnouncementVia there, priority just before the
     * priority listener.
     */
    private lateinit var saveItems: SaveAnnouncementItem
    private lateinit var alAnnouncementVia: ArrayList<String>
    private lateinit var priority: String

    private var isValid = false
    private var isEditMode = false

    /**
     * Filled by onAnnouncementForResult and given to the announcement-for dialog on each open.
     */
    private var announcementForList = ArrayList<SpinnerItem>()

    /**
     * Runs every check instead of stopping at the first, so each failing field gets its hint and
     * message; any failure leaves isValid false. A new announcement checks text, receivers and
     * channels; an edit checks only the schedule.
     */
    private fun validateForm(): Boolean {
        isValid = true

        if (!isEditMode) {
            // Message
            if (TextUtils.isEmpty(binding.rdEtMessage.valueText)) {
                isValid = false
                binding.rdEtMessage.valueEditText?.setHint(resources.getString(R.string.please_enter_valid_message))
                binding.rdEtMessage.valueEditText?.setHintTextColor(Color.parseColor("#b3922523"))
                showMessage(resources.getString(R.string.please_enter_valid_message))
            }

            if (TextUtils.isEmpty(binding.rdEtSubject.valueText)) {
                isValid = false
                binding.rdEtSubject.valueEditText?.setHint(resources.getString(R.string.please_enter_valid_subject))
                binding.rdEtSubject.valueEditText?.setHintTextColor(Color.parseColor("#b3922523"))
                showMessage(resources.getString(R.string.please_enter_valid_subject))
            }
            if (TextUtils.isEmpty(binding.rdEtSummary.valueText)) {
                isValid = false
                binding.rdEtSummary.valueEditText?.setHint(resources.getString(R.string.please_enter_valid_summary))
                binding.rdEtSummary.valueEditText?.setHintTextColor(
                    Color.parseColor("#b3922523")
                )
                showMessage(resources.getString(R.string.please_enter_valid_summary))
            }
            if (TextUtils.isEmpty(binding.rdTvAnnouncementFor.valueText)) {
                isValid = false
                binding.rdTvAnnouncementFor.valueTextView?.hint = getString(R.string.select)
                binding.rdTvAnnouncementFor.valueTextView?.setHintTextColor(
                    Color.parseColor("#b3922523")
                )
                showMessage(getString(R.string.please_select_announcement_for))
            }
            // Only the field for the chosen announcement-for id is required; choice "0" requires
            // the company sub user field.
            when (announcementForId) {
                "0" -> {
                    if (TextUtils.isEmpty(binding.rdTvCompanySubUser.valueText)) {
                        isValid = false
                        binding.rdTvCompanySubUser.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvCompanySubUser.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_company_sub_user))
                    }
                }

                "1" -> {
                    if (TextUtils.isEmpty(binding.rdTvAdmin.valueText)) {
                        isValid = false
                        binding.rdTvAdmin.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvAdmin.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_admin))
                    }
                }

                "2" -> {
                    if (TextUtils.isEmpty(binding.rdTvAdminSubUser.valueText)) {
                        isValid = false
                        binding.rdTvAdminSubUser.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvAdminSubUser.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_admin_sub_user))
                    }
                }

                "3" -> {
                    if (TextUtils.isEmpty(binding.rdTvReseller.valueText)) {
                        isValid = false
                        binding.rdTvReseller.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvReseller.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_reseller))
                    }
                }

                "4" -> {
                    if (TextUtils.isEmpty(binding.rdTvResellerSubUser.valueText)) {
                        isValid = false
                        binding.rdTvResellerSubUser.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvResellerSubUser.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_reseller_sub_user))
                    }
                }

                "5" -> {
                    if (TextUtils.isEmpty(binding.rdTvCompany.valueText)) {
                        isValid = false
                        binding.rdTvCompany.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvCompany.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_company))
                    }
                }

                "6" -> {
                    if (TextUtils.isEmpty(binding.rdTvCompanySubUser.valueText)) {
                        isValid = false
                        binding.rdTvCompanySubUser.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvCompanySubUser.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.select_company_sub_user))
                    }
                }

                "7" -> {
                    if (TextUtils.isEmpty(binding.rdTvDriverNew.valueText)) {
                        isValid = false
                        binding.rdTvDriverNew.valueTextView?.hint = getString(R.string.select)
                        binding.rdTvDriverNew.valueTextView?.setHintTextColor(
                            Color.parseColor("#b3922523")
                        )
                        showMessage(getString(R.string.please_select_driver))
                    }
                }
            }
            // Checkbox indexes must follow the order of the arrays set in setupReceiverOptions:
            // for role 1 they are email then notification, for other roles sms, email,
            // notification.
            alAnnouncementVia.clear()
            if (sessionManager.userRole == 1) {
                if (binding.rdChkVia.isCheckBoxChecked(0)) alAnnouncementVia.add("email")
                if (binding.rdChkVia.isCheckBoxChecked(1)) alAnnouncementVia.add("notification")
            } else {
                if (binding.rdChkVia.isCheckBoxChecked(0)) alAnnouncementVia.add("sms")
                if (!isLocked) {
                    if (binding.rdChkVia.isCheckBoxChecked(1)) alAnnouncementVia.add("email")
                    if (binding.rdChkVia.isCheckBoxChecked(2)) alAnnouncementVia.add("notification")
                }
            }
            // At least one channel has to be checked.
            if (alAnnouncementVia.size == 0) {
                isValid = false
                showMessage(getString(R.string.please_select_announcement_type))
            }
        }
        // Schedule "0" needs no dates. "1" needs a start date; "2" needs both and an end not
        // before the start.
        when (scheduleType) {
            "1" -> {
                if (TextUtils.isEmpty(binding.rdTvStartDate.valueText)) {
                    showMessage(getString(R.string.please_select_start_date))
                    isValid = false
                }
            }

            "2" -> {
                if (TextUtils.isEmpty(binding.rdTvStartDate.valueText)) {
                    showMessage(getString(R.string.please_select_start_date))
                    isValid = false
                }
                if (TextUtils.isEmpty(binding.rdTvEndDate.valueText)) {
                    showMessage(getString(R.string.please_select_end_date))
                    isValid = false
                } else if (fromCal.after(toCal)) {
                    showMessage(getString(R.string.please_select_end_date))
                    isValid = false
                }
            }

            "3" -> {
                if (TextUtils.isEmpty(binding.rdTvStartDate.valueText)) {
                    showMessage(getString(R.string.please_select_start_date))
                    isValid = false
                }

                if (TextUtils.isEmpty(binding.rdTvEndDate.valueText)) {
                    showMessage(getString(R.string.please_select_end_date))
                    isValid = false
                }

                // For weekly schedules every chosen weekday must occur between start and end.
                if (!allSelectedDaysInRange()) {
                    showMessage(getString(R.string.selected_day_does_not_occur_between_start_date_and_end_date))
                    isValid = false
                }
            }

            "4" -> {
                if (TextUtils.isEmpty(binding.rdTvStartDate.valueText)) {
                    showMessage(getString(R.string.please_select_start_date))
                    isValid = false
                }
                if (TextUtils.isEmpty(binding.rdTvEndDate.valueText)) {
                    showMessage(getString(R.string.please_select_end_date))
                    isValid = false
                }

                // Fails only when neither the chosen day in the start's month nor the chosen day
                // in the end's month lies within the range. Example: start on day 10 and end on
                // day 20 of one month passes with days "15" and fails with days "25".
                if (!isWithinRange(toScheduleMillis(fromCal.time)) && !isWithinRange(
                        toScheduleMillis(
                            toCal.time
                        )
                    )
                ) {
                    showMessage(getString(R.string.selected_day_does_not_occur_between_start_date_and_end_date))
                    isValid = false
                }
            }
        }
        return isValid
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_save_data, menu)
        return true
    }

    /**
     * Save flow: validation first, then the missing-contact confirmation when needed, otherwise
     * the save runs directly.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            if (validateForm()) {
                if (alMissingContact.size > 0) {
                    showMissingContactDialog()
                } else {
                    buildAddAnnouncementData()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lists the names in alMissingContact. The builder is told not to be cancelable; Cancel only
     * dismisses, OK goes on with the save.
     */
    private fun showMissingContactDialog() {
        val builder = AlertDialogBuilder(this@AddAnnouncementActivity, R.style.MyDialogStyle)
        val inflater = LayoutInflater.from(this@AddAnnouncementActivity)
        val view =
            inflater.inflate(R.layout.lay_missing_contact_list, null)
        builder.setView(view)
        builder.setMessage(getString(R.string.missing_contact_message))
        builder.setCancelable(false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvMissingContactList)
        val receiverListAdapter = ReceiverListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this@AddAnnouncementActivity)
        recyclerView.adapter = receiverListAdapter
        receiverListAdapter.setReceivers(alMissingContact)
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, which -> dismissDialog(dialog, which) }
        builder.setPositiveButton(
            getString(R.string.ok)
        ) { dialog, which -> onMissingContactConfirmed(dialog) }
        val dialog = builder.create()
        dialog.show()
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun onMissingContactConfirmed(dialog: DialogInterface?) {
        buildAddAnnouncementData()
    }

    /**
     * Edit mode hides the text, receiver, priority, channel and attachment fields and locks the
     * schedule type. mode 1, the announcement id and the stored dates go into saveItems so a save
     * without new picks keeps them.
     */
    private fun populateEditForm(data: AnnouncementOverViewItem) {
        hideView(binding.rdTvAnnouncementFor)
        hideView(binding.rdTvSubLevel)
        hideView(binding.rdRbPriority)
        hideView(binding.rdChkVia)
        hideView(binding.rdEtSubject)
        hideView(binding.rdEtSummary)
        hideView(binding.rdEtMessage)
        hideView(binding.rdTvAttachment)
        binding.rdTvSchedule.setReadOnlyMode(true)
        binding.rdEtMessage.valueText = ""
        binding.rdEtSubject.valueText = ""
        binding.rdEtSummary.valueText = ""
        mode = 1
        saveItems.announcementId = data.announcementId
        scheduleType = data.scheduleType.toString()
        days = data.days
        saveItems.startDate = data.startDate
        saveItems.endDate = data.endDate
        scheduleDialog.setItems(
            buildScheduleTypeItems(),
            scheduleType
        )
        binding.rdTvSchedule.valueText = scheduleDialog.getCheckedName()
        // Restores the day field and its dialog selection for weekly and monthly schedules from
        // the stored days.
        when (scheduleType) {
            "3" -> {
                binding.rdTvDays.visibility = View.VISIBLE
                weekDaysDialog.setData(buildWeekDayItems(), days)
                weekDaysDialog.setSelectedIds(days)
                binding.rdTvDays.valueText = weekDaysDialog.getCheckedNames()
                binding.rdTvDays.setLabelText(getString(R.string.day_of_week))
            }

            "4" -> {
                binding.rdTvDays.visibility = View.VISIBLE
                monthDialog.setItems(buildMonthDayItems(), days)
                binding.rdTvDays.valueText = monthDialog.getCheckedName()
                binding.rdTvDays.setLabelText(getString(R.string.day_of_month))
            }
        }
        // currentTime becomes today at 23:59:59, the cutoff for read-only dates below.
        val currentTime: Calendar = Calendar.getInstance()
        val fromTime: Calendar = Calendar.getInstance()
        fromTime.timeInMillis = data.startDate
        fromTime[Calendar.HOUR_OF_DAY] = 0
        fromTime[Calendar.SECOND] = 0
        fromTime[Calendar.MINUTE] = 0
        val toTime: Calendar = Calendar.getInstance()
        toTime.timeInMillis = data.endDate
        toTime[Calendar.HOUR_OF_DAY] = 0
        toTime[Calendar.MINUTE] = 0
        toTime[Calendar.SECOND] = 0
        currentTime[Calendar.HOUR_OF_DAY] = 23
        currentTime[Calendar.MINUTE] = 59
        currentTime[Calendar.SECOND] = 59
        // fromCal and toCal take the stored dates at midnight, so the pickers and validation start
        // from them.
        fromCal.timeInMillis = fromTime.timeInMillis
        toCal.timeInMillis = toTime.timeInMillis
        startDatePicker.setDateRange(fromCal, fromCal)
        endDatePicker.setDateRange(toCal, toCal)
        binding.rdTvStartDate.visibility = View.VISIBLE
        // A fixed-date schedule shows one date labelled as a date; the others show both start and
        // end.
        if (scheduleType != "1") {
            binding.rdTvEndDate.visibility = View.VISIBLE
            binding.rdTvStartDate.setLabelText(getString(R.string.start_date))
        } else {
            binding.rdTvStartDate.setLabelText(getString(R.string.date))
            binding.rdTvEndDate.visibility = View.GONE
        }
        // A stored date earlier than the end of today cannot be changed. Example: a start today at
        // 09:00 is below 23:59:59, so the start field is read-only.
        binding.rdTvStartDate.setReadOnlyMode(
            currentTime.timeInMillis > data.startDate
        )

        binding.rdTvEndDate.setReadOnlyMode(
            currentTime.timeInMillis > data.endDate
        )

        binding.rdTvStartDate.valueText = (
            DateFormatter.format(
                sessionManager.dateFormat,
                fromTime.time
            )
        )
        binding.rdTvEndDate.valueText = (
            DateFormatter.format(
                sessionManager.dateFormat,
                toTime.time
            )
        )
    }

    /**
     * Resets from the pickers are ignored.
     */
    override fun onDateTimeReset() {}
    /**
     * Only calFrom is used, since both pickers open with equal range ends.
     */
    override fun onDateTimePicked(calFrom: Calendar, calTo: Calendar) {
        if (isStartPicking) {
            fromCal.time = calFrom.time
            binding.rdTvStartDate.valueText = (
                DateFormatter.format(
                    sessionManager.dateFormat,
                    fromCal.time
                )
            )
            // A fixed-date schedule has one date, so the end date is set to the start.
            if (scheduleType == "1") {
                saveItems.endDate = fromCal.timeInMillis
            }
            saveItems.startDate = fromCal.timeInMillis
            // Later end picks cannot go before the chosen start date.
            endDatePicker.setMinDate(fromCal.time)
            startDatePicker.dismiss()
        } else {
            toCal.time = calFrom.time
            binding.rdTvEndDate.valueText = (
                DateFormatter.format(sessionManager.dateFormat, toCal.time)
            )
            saveItems.endDate = toCal.timeInMillis
            endDatePicker.dismiss()
        }
    }

    /**
     * Used by the weekly and monthly schedules, which need the day field and both dates.
     */
    fun showDateFields() {
        binding.rdTvDays.visibility = View.VISIBLE
        binding.rdTvStartDate.visibility = View.VISIBLE
        binding.rdTvEndDate.visibility = View.VISIBLE
    }

    /**
     * Dismissing a picker without a pick changes nothing.
     */
    override fun onDismissed() {}

    /**
     * Only a picked file is attached (none when the pick failed). The path is stored in
     * saveItems for the save request.
     */
    override fun onImagePicked(file: File, isError: Boolean) {
        if (!isError) {
            saveItems.fileAbsolutePath = file.path
            // Only the file name is shown; the full path is what gets saved.
            binding.rdTvAttachment.valueText = file.name
        }
    }
}
