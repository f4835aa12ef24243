/*
 * Lets the user fill in or change a reminder and sends the result through ReminderViewModel. The
 * form has a chain of admin, reseller, company and reminder-type pickers, a multi-choice based-on
 * picker that reveals the month, distance and engine-hour interval fields, and a link to vehicle
 * selection. Data arrives through LiveData observers registered in onViewReady. Choosing an entry
 * at one level asks the view model for the next level's list, and that list's load callback picks
 * an entry and triggers the following level, so admin leads to reseller, then company, then
 * reminder types and the company's vehicles. The reminderItem field is the working copy that every
 * handler writes to, while originalItem keeps the first-seen values so that leaving can ask before
 * edits are discarded. Saving runs a fixed chain of checks and stops at the first one that fails,
 * showing its message.
 */
package welratec.trakzee.reports.reminder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import kotlin.jvm.internal.Lambda;

import androidx.activity.OnBackPressedCallback;
import android.widget.EditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.list.BaseActivity;
import app.list.BaseBindingFragment;
import base.MultiSelectionDialog;

import app.binding.FragmentAddReminderBinding;

import com.marutigpsindia.marutigpstrack.R;

import filter.SelectionDialog;

import errors.ErrorHandler;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Objects;

import listener.SingleChoiceListener;

import navigation.ReminderDirections;

import network.Resource;

import kotlin.Pair;
import kotlin.Unit;

import app.api.ApiResponse;

import welratec.trakzee.models.AdminItem;
import welratec.trakzee.models.CompanyDataItem;
import welratec.trakzee.models.DefaultItem;
import welratec.trakzee.models.FilterItems;
import welratec.trakzee.models.ReminderOverviewItem;
import welratec.trakzee.models.ReminderTypeItem;
import welratec.trakzee.models.ResellerItem;
import welratec.trakzee.models.SpinnerItem;
import welratec.trakzee.models.VehicleData;

import utils.Flags;

import app.reminder.ReminderViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Screen for adding or editing a reminder.
 */
public final class AddReminderFragment extends BaseBindingFragment<FragmentAddReminderBinding> {

    /**
     * Working copy of the reminder being edited, set by onReminderLoaded from the view model's
     * selected reminder. Until it arrives, almost every write to it is skipped through a null
     * check, and the pickers open without a preselected id.
     */
    private ReminderOverviewItem reminderItem;
    /**
     * Obtained with the activity as owner, so every fragment of the same activity that asks for
     * ReminderViewModel gets this same instance and its LiveData.
     */
    private ReminderViewModel reminderViewModel;
    /**
     * Single-choice dialog shared by the admin, reseller and company pickers; dropDownType tells
     * its listener which of the three the pick belongs to.
     */
    private SelectionDialog dropDownDialog;
    private MultiSelectionDialog multiSelectionDialog;
    /**
     * Separate single-choice dialog used only for reminder types; its listener acts only when
     * dropDownType is 3.
     */
    private SelectionDialog headerDropDownDialog;
    /**
     * Which picker opened a dialog: 0 admin, 1 reseller, 2 company, 3 reminder type. Each click
     * handler sets it before showing a dialog and the selection listeners read it afterwards.
     */
    private int dropDownType;
    /**
     * Result of the last unsaved-changes comparison. It starts false and keeps its previous value
     * when the comparison is skipped because reminderItem is null.
     */
    private boolean hasChanges;
    /**
     * Baseline for the unsaved-changes check. It is filled from the first reminder emission, and
     * for each level whose saved id is 0 its id is set to the entry chosen automatically, so that
     * automatic choice does not count as an edit.
     */
    private ReminderOverviewItem originalItem = new ReminderOverviewItem();
    /**
     * Entry lists for the four pickers, cleared and rebuilt by the matching load callback each
     * time a list arrives, and emptied by the clear methods when a list comes back empty.
     */
    private ArrayList<DefaultItem> adminItems = new ArrayList<>();
    private ArrayList<DefaultItem> resellerItems = new ArrayList<>();
    private ArrayList<DefaultItem> companyItems = new ArrayList<>();
    private ArrayList<DefaultItem> reminderTypeItems = new ArrayList<>();
    /**
     * Based-on options, replaced as a whole by onBasedOnLoaded and only when the loaded list is
     * non-empty, so an empty response keeps the previous options.
     */
    private ArrayList<SpinnerItem> basedOnItems = new ArrayList<>();

    /**
     * BindingInflater.INSTANCE creates the FragmentAddReminderBinding that getBinding() returns
     * throughout this class.
     */
    public AddReminderFragment() {
        super(BindingInflater.INSTANCE);
    }

    @Override
    protected String getScreenName() {
        return "add_reminder";
    }

    /**
     * The view model and dialogs are created first because the observers, click handlers and
     * listeners attached below all use them.
     */
    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        reminderViewModel = new ViewModelProvider(requireActivity()).get(ReminderViewModel.class);
        dropDownDialog = new SelectionDialog(requireActivity(), R.style.FullScreenDialogFilter);
        headerDropDownDialog = new SelectionDialog(requireActivity(), R.style.FullScreenDialogFilter);
        multiSelectionDialog = new MultiSelectionDialog(requireActivity(), R.style.FullScreenDialogFilter);

        // Hide fields depending on the user type
        switch (getSessionManager().getUserRole()) {
            // Role 2 hides only the admin picker; roles 3 and 5 hide admin and reseller; role 4
            // also hides company; any other role keeps all of them visible. Hidden pickers still
            // hold the ids that the load chain fills in, and those ids still go through the zero
            // checks on save.
            case 2:
                getBinding().admin.setVisibility(View.GONE);
                break;
            case 3:
                getBinding().admin.setVisibility(View.GONE);
                getBinding().reseller.setVisibility(View.GONE);
                break;
            case 4:
                getBinding().admin.setVisibility(View.GONE);
                getBinding().reseller.setVisibility(View.GONE);
                getBinding().company.setVisibility(View.GONE);
                break;
            case 5:
                getBinding().admin.setVisibility(View.GONE);
                getBinding().reseller.setVisibility(View.GONE);
                break;
        }

        String title;
        // When isAdding() returns true, the four hierarchy pickers are made read-only and the edit
        // title is used; otherwise the add title is used and the pickers stay editable. isEditing
        // only copies that same flag.
        if (reminderViewModel.isAdding()) {
            boolean isEditing = reminderViewModel.isAdding();
            getBinding().admin.setReadOnlyMode(isEditing, isEditing);
            getBinding().reseller.setReadOnlyMode(isEditing, isEditing);
            getBinding().company.setReadOnlyMode(isEditing, isEditing);
            getBinding().reminderType.setReadOnlyMode(isEditing, isEditing);
            title = requireActivity().getString(R.string.edit_reminder);
        } else {
            title = requireActivity().getString(R.string.add_reminder);
        }
        setToolbarTitle(title);

        // Each observer forwards the emitted value to a static handler together with this
        // fragment. Observing with the view's lifecycle owner stops delivery when the view is
        // destroyed, and a recreated view registers fresh observers here.
        reminderViewModel.getAdminData().observe(getViewLifecycleOwner(), res -> onAdminsLoaded(this, res));
        reminderViewModel.getResellerData().observe(getViewLifecycleOwner(), res -> onResellersLoaded(this, res));
        reminderViewModel.getCompanyData().observe(getViewLifecycleOwner(), res -> onCompaniesLoaded(this, res));
        reminderViewModel.getReminderTypeData().observe(getViewLifecycleOwner(), res -> onReminderTypesLoaded(this, res));
        reminderViewModel.getConsiderationTypeData().observe(getViewLifecycleOwner(), res -> onBasedOnLoaded(this, res));
        // The save result comes from addMiniReminder and the delete result comes from
        // deleteReminder; both end in a handler that hides the loading indicator and finishes the
        // activity on success.
        reminderViewModel.getOperationResult().observe(getViewLifecycleOwner(), res -> onSaveResult(this, res));
        reminderViewModel.getDeleteResult().observe(getViewLifecycleOwner(), res -> onUpdateResult(this, res));
        // The selected reminder fills reminderItem, the baseline and the visible field values.
        reminderViewModel.getSelectedReminder().observe(getViewLifecycleOwner(), item -> onReminderLoaded(this, item));

        // The four hierarchy click handlers set dropDownType and open a dialog with the cached
        // list. The based-on and vehicle handlers leave dropDownType alone.
        getBinding().admin.setOnValueTextViewClick(new AdminValueClick());
        getBinding().reseller.setOnValueTextViewClick(new ResellerValueClick());
        getBinding().company.setOnValueTextViewClick(new CompanyValueClick());
        getBinding().reminderType.setOnValueTextViewClick(new ReminderTypeValueClick());
        getBinding().basedOn.setOnValueTextViewClick(new BasedOnValueClick());
        getBinding().vehicle.setOnValueTextViewClick(new VehicleValueClick());

        // A single listener serves the shared dropdown and branches on dropDownType. The header
        // dialog and the multi-selection dialog each have their own listener.
        dropDownDialog.setOnSelectListener(new DropDownItemSelected());
        headerDropDownDialog.setOnSelectListener(new HeaderDropDownItemSelected());
        multiSelectionDialog.setListener(new BasedOnSelectionListener());

        // The callback is enabled and tied to this fragment's lifecycle, so it takes the system
        // back press while the fragment is started. It runs the same unsaved-changes check as the
        // toolbar home button.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                checkUnsavedChangesAndExit();
            }
        });
    }

    /**
     * Edit is always hidden. Delete is shown only when isAdding() returns true and the session's
     * allowed screen ids contain "3021"; save stays as inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reminder_detail_screen, menu);
        menu.findItem(R.id.menu_edit).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(reminderViewModel.isAdding() && getSessionManager().getAllowedScreenIds().contains("3021"));
    }

    /**
     * Returns true for every item, including ids not handled below, so none of them reaches the
     * default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idx = item.getItemId();
        if (idx == android.R.id.home) {
            checkUnsavedChangesAndExit();
        } else if (idx == R.id.menu_delete) {
            confirmDelete();
        } else if (idx == R.id.menu_save) {
            // Typed interval numbers are copied into reminderItem first, so the checks below see
            // the current input. Empty or unparsable fields become 0 and then fail their non-zero
            // check.
            readInputsIntoItem();
            // The checks run in order and the first failure shows its message and stops. With
            // reminderItem still null, the first four checks are skipped and the based-on check
            // fails, so nothing is sent.
            if (reminderItem != null && reminderItem.getAdminId() == 0) {
                showMessage(requireActivity().getString(R.string.add_object_admin_validation));
            } else if (reminderItem != null && reminderItem.getResellerId() == 0) {
                showMessage(requireActivity().getString(R.string.add_object_reseller_validation));
            } else if (reminderItem != null && reminderItem.getCompanyId() == 0) {
                showMessage(requireActivity().getString(R.string.add_object_company_validation));
            } else if (reminderItem != null && reminderItem.getReminderTypeId() == 0) {
                showMessage(requireActivity().getString(R.string.add_reminder_type_validation_message));
            } else if (reminderItem == null || reminderItem.getBasedOn() == null || reminderItem.getBasedOn().length() == 0) {
                showMessage(requireActivity().getString(R.string.add_reminder_based_on_validation_message));
            } else if (getBinding().repeatEveryMonth.getVisibility() == View.VISIBLE) {
                validateMonths();
            } else if (getBinding().repeatEveryDistance.getVisibility() == View.VISIBLE) {
                validateDistance();
            } else if (getBinding().repeatEveryHour.getVisibility() == View.VISIBLE) {
                validateEngineHour();
            } else {
                validateVehicleAndSave();
            }
        }
        return true;
    }

    /**
     * Undoes onPause, which made the six interval inputs non-focusable while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreFocusable(getBinding().repeatEveryMonth.getValueEditText());
        restoreFocusable(getBinding().notifyBeforeDays.getValueEditText());
        restoreFocusable(getBinding().repeatEveryDistance.getValueEditText());
        restoreFocusable(getBinding().notifyBeforeDistance.getValueEditText());
        restoreFocusable(getBinding().repeatEveryHour.getValueEditText());
        restoreFocusable(getBinding().notifyBeforeEngineHour.getValueEditText());
    }

    /**
     * Both flags are set because setFocusable(false) also clears focusable-in-touch-mode, and
     * setFocusable(true) alone does not turn it back on.
     */
    private void restoreFocusable(EditText editText) {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * Typed numbers are saved into reminderItem before the screen leaves the foreground, for
     * example when vehicle selection opens. The six inputs are then made non-focusable until
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        readInputsIntoItem();
        if (getBinding().repeatEveryMonth.getValueEditText() != null) getBinding().repeatEveryMonth.getValueEditText().setFocusable(false);
        if (getBinding().notifyBeforeDays.getValueEditText() != null) getBinding().notifyBeforeDays.getValueEditText().setFocusable(false);
        if (getBinding().repeatEveryDistance.getValueEditText() != null) getBinding().repeatEveryDistance.getValueEditText().setFocusable(false);
        if (getBinding().notifyBeforeDistance.getValueEditText() != null) getBinding().notifyBeforeDistance.getValueEditText().setFocusable(false);
        if (getBinding().repeatEveryHour.getValueEditText() != null) getBinding().repeatEveryHour.getValueEditText().setFocusable(false);
        if (getBinding().notifyBeforeEngineHour.getValueEditText() != null) getBinding().notifyBeforeEngineHour.getValueEditText().setFocusable(false);
    }

    /**
     * Repeat months must be non-zero and at most 60, so 60 passes and 61 shows the maximum
     * message. Notify-before days must be non-zero. After that, control goes to the next visible
     * interval group or to the vehicle check.
     */
    private void validateMonths() {
        if (reminderItem != null && reminderItem.getRepeatEveryMonth() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_every_month_validation_message));
        } else if (reminderItem.getRepeatEveryMonth() > 60) {
            showMessage(requireActivity().getString(R.string.add_reminder_every_month_max_value_validation_message));
        } else if (reminderItem != null && reminderItem.getNotifyBeforeDays() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_notify_before_days_validation_message));
        } else if (getBinding().repeatEveryDistance.getVisibility() == View.VISIBLE) {
            validateDistance();
        } else if (getBinding().repeatEveryHour.getVisibility() == View.VISIBLE) {
            validateEngineHour();
        } else {
            validateVehicleAndSave();
        }
    }

    /**
     * Both the repeat distance and the notify-before distance must be non-zero. After that, engine
     * hours are checked if that group is visible; otherwise the vehicle check runs.
     */
    private void validateDistance() {
        if (reminderItem != null && reminderItem.getRepeatEveryDistance() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_every_distance_validation_message));
        } else if (reminderItem != null && reminderItem.getNotifyBeforeDistance() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_notify_before_distance_validation_message));
        } else if (getBinding().repeatEveryHour.getVisibility() == View.VISIBLE) {
            validateEngineHour();
        } else {
            validateVehicleAndSave();
        }
    }

    /**
     * Last interval group: both engine-hour values must be non-zero before the vehicle check.
     */
    private void validateEngineHour() {
        if (reminderItem != null && reminderItem.getRepeatEveryHour() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_every_engine_hour_validation_message));
        } else if (reminderItem != null && reminderItem.getNotifyBeforeEngineHour() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_notify_before_engine_hour_validation_message));
        } else {
            validateVehicleAndSave();
        }
    }

    /**
     * At least one vehicle must be allocated. On success the reminder goes to addMiniReminder with
     * isAdding() passed as 1 or 0, and the loading indicator stays until onSaveResult hides it.
     */
    private void validateVehicleAndSave() {
        if (reminderItem != null && reminderItem.getTotalVehicle() == 0) {
            showMessage(requireActivity().getString(R.string.add_reminder_vehicle_validation_validation_message));
        } else {
            int isAdding = reminderViewModel.isAdding() ? 1 : 0;
            if (reminderItem != null) {
                reminderViewModel.addMiniReminder(reminderItem, isAdding);
                showLoading();
            }
        }
    }

    /**
     * Used when the admin list comes back empty. It empties the cached list, zeroes the id, writes
     * the no-record text to both the item and the label, and drops the vehicle selection, since
     * vehicles depend on the hierarchy.
     */
    private void clearAdmin() {
        adminItems.clear();
        if (reminderItem != null) reminderItem.setAdminId(0);
        if (reminderItem != null) reminderItem.setAdminName(getString(R.string.no_record_found));
        getBinding().admin.setValueText(getString(R.string.no_record_found));
        resetVehicles();
    }

    /**
     * Same as clearAdmin one level down. The zeroed reseller id makes save stop at the reseller
     * check.
     */
    private void clearReseller() {
        resellerItems.clear();
        if (reminderItem != null) reminderItem.setResellerId(0);
        if (reminderItem != null) reminderItem.setResellerName(getString(R.string.no_record_found));
        getBinding().reseller.setValueText(getString(R.string.no_record_found));
        resetVehicles();
    }

    /**
     * Same as clearReseller for the company level, including the vehicle reset.
     */
    private void clearCompany() {
        companyItems.clear();
        if (reminderItem != null) reminderItem.setCompanyId(0);
        if (reminderItem != null) reminderItem.setCompanyName(getString(R.string.no_record_found));
        getBinding().company.setValueText(getString(R.string.no_record_found));
        resetVehicles();
    }

    /**
     * Unlike the other clear methods, this one leaves the vehicle selection untouched, because
     * vehicles are tied to the company and not to the reminder type.
     */
    private void clearReminderType() {
        reminderTypeItems.clear();
        if (reminderItem != null) reminderItem.setReminderTypeId(0);
        if (reminderItem != null) reminderItem.setReminderType(getString(R.string.no_record_found));
        getBinding().reminderType.setValueText(getString(R.string.no_record_found));
    }

    /**
     * Empties the view model's vehicle list in place. No new value is set on the LiveData, so its
     * observers are not notified by this step. It also clears the allocated vehicles and sets the
     * total to 0, which shows "0" on the vehicle label.
     */
    private void resetVehicles() {
        ArrayList<VehicleData> vehicles = (ArrayList<VehicleData>) reminderViewModel.getVehicleList().getValue();
        if (vehicles != null) vehicles.clear();
        if (reminderItem != null) {
            ArrayList<ReminderOverviewItem.AllocatedVehicle> allocated = reminderItem.getAllocatedVehicles();
            if (allocated != null) allocated.clear();
        }
        if (reminderItem != null) reminderItem.setTotalVehicle(0);
        if (reminderItem != null) getBinding().vehicle.setValueText(String.valueOf(reminderItem.getTotalVehicle()));
    }

    /**
     * Asks before deleting. OK sends the reminder id to deleteReminder and shows loading, which
     * onUpdateResult later hides; Cancel does nothing. Any exception thrown while showing the
     * dialog is printed and the screen stays.
     */
    private void confirmDelete() {
        try {
            ConfirmDialog.INSTANCE.show(requireActivity(),
                    getString(R.string.delete_reminder), getString(R.string.delete_reminder_label),
                    getString(R.string.ok), getString(R.string.cancel), false,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override public void onNegativeClick() {}
                        @Override public void onPositiveClick() {
                            if (reminderItem != null) {
                                reminderViewModel.deleteReminder(reminderItem.getReminderId());
                                showLoading();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes finishes the hosting activity and drops the unsaved edits; No keeps the user on the
     * form.
     */
    private void confirmDiscard() {
        try {
            ConfirmDialog.INSTANCE.show(requireActivity(),
                    getString(R.string.discard_changes),
                    getString(R.string.add_object_discard_changes_label),
                    getString(R.string.yes), getString(R.string.no), false,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override public void onNegativeClick() {}
                        @Override public void onPositiveClick() {
                            requireActivity().finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interval values are read straight from the inputs rather than from reminderItem, because
     * reminderItem holds only what was copied at the last pause or save. For example, with an
     * original repeat month of 6 and "12" typed, 12 differs from 6, hasChanges becomes true and
     * the discard dialog opens. An empty input compared with an original 0 parses to 0 and counts
     * as unchanged.
     */
    private void checkUnsavedChangesAndExit() {
        Flags.INSTANCE.hideKeyboard(requireActivity(), getBinding().vehicle);
        if (reminderItem != null) {
            int newRepeatMonth = parseIntOrZero(getBinding().repeatEveryMonth.getValueEditText());
            int newNotifyDay = parseIntOrZero(getBinding().notifyBeforeDays.getValueEditText());
            int newRepeatDist = parseIntOrZero(getBinding().repeatEveryDistance.getValueEditText());
            int newNotifyDist = parseIntOrZero(getBinding().notifyBeforeDistance.getValueEditText());
            int newRepeatHour = parseIntOrZero(getBinding().repeatEveryHour.getValueEditText());
            int newNotifyHour = parseIntOrZero(getBinding().notifyBeforeEngineHour.getValueEditText());
            hasChanges =
                    originalItem.getAdminId() != reminderItem.getAdminId() ||
                            originalItem.getResellerId() != reminderItem.getResellerId() ||
                            originalItem.getCompanyId() != reminderItem.getCompanyId() ||
                            originalItem.getReminderTypeId() != reminderItem.getReminderTypeId() ||
                            !Objects.equals(originalItem.getBasedOn(), reminderItem.getBasedOn()) ||
                            originalItem.getRepeatEveryMonth() != newRepeatMonth ||
                            originalItem.getNotifyBeforeDays() != newNotifyDay ||
                            originalItem.getRepeatEveryDistance() != newRepeatDist ||
                            originalItem.getNotifyBeforeDistance() != newNotifyDist ||
                            originalItem.getRepeatEveryHour() != newRepeatHour ||
                            originalItem.getNotifyBeforeEngineHour() != newNotifyHour ||
                            originalItem.getTotalVehicle() != reminderItem.getTotalVehicle();
        }
        // When reminderItem is null, the comparison is skipped and the previous hasChanges value
        // decides; it starts false, so the activity finishes directly.
        if (hasChanges) {
            confirmDiscard();
        } else {
            requireActivity().finish();
        }
    }

    // Empty or unparsable input counts as 0
    private int parseIntOrZero(EditText editText) {
        if (editText == null) return 0;
        CharSequence text = editText.getText();
        if (text == null) return 0;
        // Overflowing input such as "99999999999" also makes parseInt throw, and it yields 0 as
        // well.
        try {
            return text.length() > 0 ? Integer.parseInt(text.toString()) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Applies the same rule to each of the six inputs: empty gives 0, a number is stored, and
     * input that does not parse or overflows gives 0. Each field has its own try, so one bad field
     * does not stop the rest. Hidden inputs are read as well, and nothing is stored while
     * reminderItem is null.
     */
    private void readInputsIntoItem() {
        if (getBinding().repeatEveryMonth.getValueEditText() != null && getBinding().repeatEveryMonth.getValueEditText().getText() != null) {
            try {
                if (getBinding().repeatEveryMonth.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setRepeatEveryMonth(Integer.parseInt(getBinding().repeatEveryMonth.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setRepeatEveryMonth(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setRepeatEveryMonth(0);
                e.printStackTrace();
            }
        }
        if (getBinding().notifyBeforeDays.getValueEditText() != null && getBinding().notifyBeforeDays.getValueEditText().getText() != null) {
            try {
                if (getBinding().notifyBeforeDays.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setNotifyBeforeDays(Integer.parseInt(getBinding().notifyBeforeDays.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setNotifyBeforeDays(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setNotifyBeforeDays(0);
                e.printStackTrace();
            }
        }
        if (getBinding().repeatEveryDistance.getValueEditText() != null && getBinding().repeatEveryDistance.getValueEditText().getText() != null) {
            try {
                if (getBinding().repeatEveryDistance.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setRepeatEveryDistance(Integer.parseInt(getBinding().repeatEveryDistance.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setRepeatEveryDistance(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setRepeatEveryDistance(0);
                e.printStackTrace();
            }
        }
        if (getBinding().notifyBeforeDistance.getValueEditText() != null && getBinding().notifyBeforeDistance.getValueEditText().getText() != null) {
            try {
                if (getBinding().notifyBeforeDistance.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setNotifyBeforeDistance(Integer.parseInt(getBinding().notifyBeforeDistance.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setNotifyBeforeDistance(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setNotifyBeforeDistance(0);
                e.printStackTrace();
            }
        }
        if (getBinding().repeatEveryHour.getValueEditText() != null && getBinding().repeatEveryHour.getValueEditText().getText() != null) {
            try {
                if (getBinding().repeatEveryHour.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setRepeatEveryHour(Integer.parseInt(getBinding().repeatEveryHour.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setRepeatEveryHour(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setRepeatEveryHour(0);
                e.printStackTrace();
            }
        }
        if (getBinding().notifyBeforeEngineHour.getValueEditText() != null && getBinding().notifyBeforeEngineHour.getValueEditText().getText() != null) {
            try {
                if (getBinding().notifyBeforeEngineHour.getValueEditText().getText().length() > 0 && reminderItem != null) {
                    reminderItem.setNotifyBeforeEngineHour(Integer.parseInt(getBinding().notifyBeforeEngineHour.getValueEditText().getText().toString()));
                } else if (reminderItem != null) {
                    reminderItem.setNotifyBeforeEngineHour(0);
                }
            } catch (Exception e) {
                if (reminderItem != null) reminderItem.setNotifyBeforeEngineHour(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * With a null selectedId, setItems is skipped and the dialog shows whatever items it was given
     * before. Otherwise the Integer is unboxed and passed as the preselected id.
     */
    private void showDropDownDialog(ArrayList<DefaultItem> items, Integer selectedId, String label) {
        dropDownDialog.setTitle(label);
        if (selectedId != null) {
            int keySelectedId = selectedId;
            dropDownDialog.setItems(items, keySelectedId);
        }
        dropDownDialog.show();
    }

    /**
     * Same as showDropDownDialog, but uses the header dialog that only reminder types open.
     */
    private void showHeaderDropDownDialog(ArrayList<DefaultItem> items, Integer selectedId, String label) {
        headerDropDownDialog.setTitle(label);
        if (selectedId != null) {
            headerDropDownDialog.setItems(items, selectedId);
        }
        headerDropDownDialog.show();
    }

    /**
     * selectedKey is the comma-separated id string from reminderItem. It is used both to load the
     * options with their checked state and to set the selected ids. A null key leaves the previous
     * data in place.
     */
    private void showMultiSelectionDialog(ArrayList<SpinnerItem> items, String selectedKey, String label) {
        multiSelectionDialog.setHeaderText(label);
        if (selectedKey != null) {
            multiSelectionDialog.setData(items, selectedKey);
            multiSelectionDialog.setSelectedIds(selectedKey);
        }
        multiSelectionDialog.show();
    }

    /**
     * Types 0 to 2 store the pick and request the next level's list, showing loading until that
     * list's callback hides it. When isAdding() is false, the next level's id is zeroed, so its
     * callback picks the first entry and records it as the baseline. When isAdding() is true, the
     * id is kept and the callback looks for it. Type 3 ends the chain.
     */
    private void selectItem(int id, String name, int type) {
        switch (type) {
            case 0:
                if (reminderItem != null) reminderItem.setAdminId(id);
                if (reminderItem != null) reminderItem.setAdminName(name);
                getBinding().admin.setValueText(name);
                reminderViewModel.loadResellerData(id);
                showLoading();
                if (!reminderViewModel.isAdding() && reminderItem != null) {
                    reminderItem.setResellerId(0);
                }
                break;
            case 1:
                if (reminderItem != null) reminderItem.setResellerId(id);
                if (reminderItem != null) reminderItem.setResellerName(name);
                getBinding().reseller.setValueText(name);
                reminderViewModel.loadCompanyData(id);
                showLoading();
                if (!reminderViewModel.isAdding() && reminderItem != null) {
                    reminderItem.setCompanyId(0);
                }
                break;
            case 2:
                if (reminderItem != null) reminderItem.setCompanyId(id);
                if (reminderItem != null) reminderItem.setCompanyName(name);
                getBinding().company.setValueText(name);
                reminderViewModel.loadReminderTypes(id);
                showLoading();
                if (!reminderViewModel.isAdding() && reminderItem != null) {
                    reminderItem.setReminderTypeId(0);
                }
                break;
            case 3:
                if (reminderItem != null) reminderItem.setReminderTypeId(id);
                if (reminderItem != null) reminderItem.setReminderType(name);
                getBinding().reminderType.setValueText(name);
                break;
        }
    }

    /**
     * Clears the current list in place, then gathers the vehicles of every filter item with this
     * company id. For example, two filter items for company 12 holding 3 and 2 vehicles give a
     * list of 5. The new list is published with setValue, which LiveData requires to run on the
     * main thread.
     */
    private void loadVehiclesForCompany(int companyId) {
        ArrayList<VehicleData> vehicles = (ArrayList<VehicleData>) reminderViewModel.getVehicleList().getValue();
        if (vehicles != null) vehicles.clear();
        ArrayList<VehicleData> list = new ArrayList<>();
        Iterable<FilterItems> filterItems = reminderViewModel.getFilterItems();
        for (FilterItems match : filterItems) {
            if (match.getCompanyId() == companyId) {
                list.addAll(match.getVehicleData());
            }
        }
        reminderViewModel.getVehicleList().setValue(list);
    }

    /**
     * An empty id string shows the select prompt instead of displayText. All six interval inputs
     * are hidden first, then each id reveals its pair: 4559 the month pair, 4560 the distance
     * pair, 4561 the engine-hour pair. Any other id reveals nothing. ids must not be null.
     */
    private void setBasedOn(String ids, String displayText) {
        if (reminderItem != null) reminderItem.setBasedOn(ids);
        getBinding().basedOn.setValueText(displayText);
        if (ids.isEmpty()) {
            getBinding().basedOn.setValueText(requireActivity().getString(R.string.select));
        }
        getBinding().repeatEveryMonth.setVisibility(View.GONE);
        getBinding().notifyBeforeDays.setVisibility(View.GONE);
        getBinding().repeatEveryDistance.setVisibility(View.GONE);
        getBinding().notifyBeforeDistance.setVisibility(View.GONE);
        getBinding().repeatEveryHour.setVisibility(View.GONE);
        getBinding().notifyBeforeEngineHour.setVisibility(View.GONE);
        if (ids.length() > 0) {
            // Each part must be a plain integer, since parseInt throws on anything else, including
            // the empty part that a trailing comma leaves when splitting with limit -1.
            for (String item : ids.split(",", -1)) {
                switch (Integer.parseInt(item)) {
                    case 4559:
                        getBinding().repeatEveryMonth.setVisibility(View.VISIBLE);
                        getBinding().notifyBeforeDays.setVisibility(View.VISIBLE);
                        break;
                    case 4560:
                        getBinding().repeatEveryDistance.setVisibility(View.VISIBLE);
                        getBinding().notifyBeforeDistance.setVisibility(View.VISIBLE);
                        break;
                    case 4561:
                        getBinding().repeatEveryHour.setVisibility(View.VISIBLE);
                        getBinding().notifyBeforeEngineHour.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Maps a type name case-insensitively to a sort rank: "service" gives 1, "renewal" gives 2,
     * and any other value, including null, gives 3 with the name "Others".
     */
    private Pair<Integer, String> resolveBasedOnType(String basedOn) {
        if ("Service".equalsIgnoreCase(basedOn)) {
            return new Pair<>(1, "Service");
        } else {
            return "Renewal".equalsIgnoreCase(basedOn) ? new Pair<>(2, "Renewal") : new Pair<>(3, "Others");
        }
    }

    /**
     * Any non-null state hides loading. On success, the admin list is rebuilt, skipping entries
     * with a null id or name, and ids are parsed from strings. An empty list clears all four
     * levels. Exceptions inside the try are printed and leave the current selection as it was. A
     * failure goes to ErrorHandler.
     */
    private static void onAdminsLoaded(AddReminderFragment f, Resource<? extends ArrayList<AdminItem>> state) {
        if (state != null) {
            f.hideLoading();
            if (state instanceof Resource.Success) {
                try {
                    f.adminItems.clear();
                    if (((Resource.Success<ArrayList<AdminItem>>) state).getData().size() > 0) {
                        for (AdminItem item : ((Resource.Success<ArrayList<AdminItem>>) state).getData()) {
                            if (item.getAdminId() != null && item.getAdminName() != null) {
                                f.adminItems.add(new DefaultItem(Integer.parseInt(item.getAdminId()), item.getAdminName(), false, null));
                            }
                        }
                        // The first entry is the default. If every entry was skipped, get(0)
                        // throws and the catch below ends the update.
                        int id = f.adminItems.get(0).getId();
                        String name = f.adminItems.get(0).getName();
                        // Select the entry saved on the reminder, or the first one when none is set
                        if (f.reminderItem == null || f.reminderItem.getAdminId() != 0) {
                            DefaultItem selected = null;
                            for (DefaultItem item : f.adminItems) {
                                int key = item.getId();
                                if (f.reminderItem != null && key == f.reminderItem.getAdminId()) {
                                    selected = item;
                                    break;
                                }
                            }
                            // Either no entry has the saved id or reminderItem is still null. The
                            // exception is caught below, so selectItem and the next level's load
                            // do not run.
                            if (selected == null) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            id = selected.getId();
                            name = selected.getName();
                        } else {
                            // The automatically chosen first entry becomes the baseline, so the
                            // discard check does not treat it as the user's edit.
                            f.originalItem.setAdminId(id);
                        }
                        // Continues the chain: selectItem requests the resellers for this admin.
                        f.selectItem(id, name, 0);
                    } else {
                        f.clearAdmin();
                        f.clearReseller();
                        f.clearCompany();
                        f.clearReminderType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * Same pattern as onAdminsLoaded one level down. An empty list clears reseller, company and
     * reminder type but keeps the admin.
     */
    private static void onResellersLoaded(AddReminderFragment f, Resource<? extends ArrayList<ResellerItem>> state) {
        if (state != null) {
            f.hideLoading();
            if (state instanceof Resource.Success) {
                try {
                    f.resellerItems.clear();
                    if (((Resource.Success<ArrayList<ResellerItem>>) state).getData().size() > 0) {
                        for (ResellerItem item : ((Resource.Success<ArrayList<ResellerItem>>) state).getData()) {
                            if (item.getResellerId() != null && item.getResellerName() != null) {
                                // Entries with a null id or name are skipped; a non-numeric id
                                // makes parseInt throw, and the catch below ends the update.
                                f.resellerItems.add(new DefaultItem(Integer.parseInt(item.getResellerId()), item.getResellerName(), false, null));
                            }
                        }
                        int id = f.resellerItems.get(0).getId();
                        String name = f.resellerItems.get(0).getName();
                        if (f.reminderItem == null || f.reminderItem.getResellerId() != 0) {
                            DefaultItem selected = null;
                            for (DefaultItem item : f.resellerItems) {
                                int key = item.getId();
                                if (f.reminderItem != null && key == f.reminderItem.getResellerId()) {
                                    selected = item;
                                    break;
                                }
                            }
                            if (selected == null) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            id = selected.getId();
                            name = selected.getName();
                        } else {
                            f.originalItem.setResellerId(id);
                        }
                        f.selectItem(id, name, 1);
                    } else {
                        f.clearReseller();
                        f.clearCompany();
                        f.clearReminderType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * Same pattern again, but entries are not checked for null here, so a null or non-numeric
     * company id makes parseInt throw and the catch below ends the update.
     */
    private static void onCompaniesLoaded(AddReminderFragment f, Resource<? extends ArrayList<CompanyDataItem>> state) {
        if (state != null) {
            f.hideLoading();
            if (state instanceof Resource.Success) {
                try {
                    f.companyItems.clear();
                    if (((Resource.Success<ArrayList<CompanyDataItem>>) state).getData().size() > 0) {
                        for (CompanyDataItem item : ((Resource.Success<ArrayList<CompanyDataItem>>) state).getData()) {
                            f.companyItems.add(new DefaultItem(Integer.parseInt(item.getCompanyId()), item.getCompanyName(), false, null));
                        }
                        int id = f.companyItems.get(0).getId();
                        String name = f.companyItems.get(0).getName();
                        if (f.reminderItem == null || f.reminderItem.getCompanyId() != 0) {
                            DefaultItem selected = null;
                            for (DefaultItem item : f.companyItems) {
                                int key = item.getId();
                                if (f.reminderItem != null && key == f.reminderItem.getCompanyId()) {
                                    selected = item;
                                    break;
                                }
                            }
                            if (selected == null) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            id = selected.getId();
                            name = selected.getName();
                        } else {
                            f.originalItem.setCompanyId(id);
                        }
                        f.selectItem(id, name, 2);
                        // Runs after selectItem has requested reminder types, and loads the
                        // vehicles from the already-loaded filter items for the chosen company.
                        f.loadVehiclesForCompany(id);
                    } else {
                        f.clearCompany();
                        f.clearReminderType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * Builds the reminder-type list, tags each entry with a rank and name from resolveBasedOnType,
     * sorts by rank, then selects the saved or first entry the same way as the other loaders. An
     * empty list clears only the reminder type.
     */
    private static void onReminderTypesLoaded(AddReminderFragment f, Resource<? extends ArrayList<ReminderTypeItem>> state) {
        if (state != null) {
            f.hideLoading();
            if (state instanceof Resource.Success) {
                f.reminderTypeItems.clear();
                if (((Resource.Success<ArrayList<ReminderTypeItem>>) state).getData().size() > 0) {
                    for (ReminderTypeItem item : ((Resource.Success<ArrayList<ReminderTypeItem>>) state).getData()) {
                        DefaultItem defaultItem = new DefaultItem(item.getId(), item.getName(), false, null);
                        Pair<Integer, String> units = f.resolveBasedOnType(item.getType());
                        defaultItem.setTypeId(((Number) units.getFirst()).intValue());
                        defaultItem.setTypeName((String) units.getSecond());
                        f.reminderTypeItems.add(defaultItem);
                    }

                    ArrayList<DefaultItem> list = f.reminderTypeItems;
                    if (list.size() > 1) {
                        // Collections.sort is stable, so Service (1) comes before Renewal (2)
                        // before Others (3), and entries of the same rank keep their server order.
                        // For example, [Others X, Service Y, Renewal Z] becomes [Y, Z, X].
                        Collections.sort(list, new Comparator() {
                            @Override
                            public final int compare(Object t1, Object t2) {
                                return Integer.compare(((DefaultItem) t1).getTypeId(), ((DefaultItem) t2).getTypeId());
                            }
                        });
                    }

                    int id = f.reminderTypeItems.get(0).getId();
                    String name = f.reminderTypeItems.get(0).getName();
                    if (f.reminderItem == null || f.reminderItem.getReminderTypeId() != 0) {
                        DefaultItem selected = null;
                        for (DefaultItem item : f.reminderTypeItems) {
                            int key = item.getId();
                            if (f.reminderItem != null && key == f.reminderItem.getReminderTypeId()) {
                                selected = item;
                                break;
                            }
                        }
                        if (selected == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        id = selected.getId();
                        name = selected.getName();
                    } else {
                        // As with the other levels, the automatically chosen first type is
                        // recorded as the baseline.
                        f.originalItem.setReminderTypeId(id);
                    }

                    f.selectItem(id, name, 3);
                } else {
                    f.clearReminderType();
                }
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * loading is hidden even for a null state, which matches neither branch. The saved id string
     * is turned into a label only when both reminderItem and its based-on value are present; an
     * empty saved value hides all interval inputs and shows the select prompt.
     */
    private static void onBasedOnLoaded(AddReminderFragment f, Resource<? extends ArrayList<SpinnerItem>> state) {
        f.hideLoading();
        if (state instanceof Resource.Success) {
            if (((Resource.Success<ArrayList<SpinnerItem>>) state).getData().size() > 0) {
                f.basedOnItems = ((Resource.Success<ArrayList<SpinnerItem>>) state).getData();
                if (f.reminderItem != null) {
                    String id = f.reminderItem.getBasedOn();
                    if (id != null) {
                        if (id.length() == 0) {
                            f.setBasedOn("", "");
                        } else {
                            StringBuilder reminderBasedOnBuilder = new StringBuilder();
                            int cnt = 0;
                            String firstText = null;
                            // Saved ids are compared with option ids as strings, so "07" does not
                            // match "7". Unmatched ids add nothing to the label or the count, but
                            // they still stay in the id string passed to setBasedOn. For example,
                            // ids "7,9" matching texts A and B build "A,B," and give the label
                            // "A,B".
                            for (String item : id.split(",", -1)) {
                                for (SpinnerItem spinnerItem : f.basedOnItems) {
                                    if (item.equals(spinnerItem.getSpinnerId())) {
                                        if (firstText == null) firstText = spinnerItem.getSpinnerText();
                                        reminderBasedOnBuilder.append(spinnerItem.getSpinnerText()).append(",");
                                        cnt++;
                                    }
                                }
                            }
                            String value;
                            // With three or more matches, the label becomes the text of the first
                            // matched entry plus the count of the rest. For example,
                            // three matches give "<first> +2". With one or two matches, the names
                            // are joined and the trailing comma is removed.
                            if (cnt > 2) {
                                value = firstText + " +" + (cnt - 1);
                            } else {
                                value = reminderBasedOnBuilder.toString();
                                if (value.length() > 0) value = value.substring(0, value.length() - 1);
                            }
                            // The full saved id string is passed, so its interval inputs are shown
                            // even when the label was built from fewer matches.
                            f.setBasedOn(id, value);
                        }
                    }
                }
            } else {
                f.getBinding().basedOn.setValueText(f.getString(R.string.no_record_found));
            }
        } else if (state instanceof Resource.Failure) {
            ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
        }
    }

    /**
     * loading is hidden for every emission. Success shows the server message through the hosting
     * BaseActivity and finishes the activity; failure is handed to ErrorHandler and the form stays
     * open for another try.
     */
    private static void onSaveResult(AddReminderFragment f, Resource<? extends ApiResponse> state) {
        f.hideLoading();
        if (state != null) {
            if (state instanceof Resource.Success) {
                ((BaseActivity) f.requireActivity()).showMessage(((ApiResponse) ((Resource.Success) state).getData()).getMessage());
                f.requireActivity().finish();
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * Handles the delete result in the same way as a save: the message and finish on success,
     * ErrorHandler on failure.
     */
    private static void onUpdateResult(AddReminderFragment f, Resource<? extends ApiResponse> state) {
        f.hideLoading();
        if (state != null) {
            if (state instanceof Resource.Success) {
                ((BaseActivity) f.requireActivity()).showMessage(((ApiResponse) ((Resource.Success) state).getData()).getMessage());
                f.requireActivity().finish();
            } else if (state instanceof Resource.Failure) {
                ErrorHandler.INSTANCE.handle((Resource.Failure) state, f.requireActivity());
            }
        }
    }

    /**
     * The baseline is copied only on the first emission, while reminderItem is still null, so
     * later emissions replace the working copy without moving the baseline.
     */
    private static void onReminderLoaded(AddReminderFragment f, ReminderOverviewItem item) {
        if (f.reminderItem == null) {
            f.originalItem.setAdminId(item.getAdminId());
            f.originalItem.setResellerId(item.getResellerId());
            f.originalItem.setCompanyId(item.getCompanyId());
            f.originalItem.setReminderTypeId(item.getReminderTypeId());
            f.originalItem.setBasedOn(item.getBasedOn());
            f.originalItem.setRepeatEveryMonth(item.getRepeatEveryMonth());
            f.originalItem.setNotifyBeforeDays(item.getNotifyBeforeDays());
            f.originalItem.setRepeatEveryDistance(item.getRepeatEveryDistance());
            f.originalItem.setNotifyBeforeDistance(item.getNotifyBeforeDistance());
            f.originalItem.setRepeatEveryHour(item.getRepeatEveryHour());
            f.originalItem.setNotifyBeforeEngineHour(item.getNotifyBeforeEngineHour());
            f.originalItem.setTotalVehicle(item.getTotalVehicle());
        }
        f.reminderItem = item;
        if (f.reminderItem != null) {
            f.getBinding().admin.setValueText(item.getAdminName());
            f.getBinding().reseller.setValueText(item.getResellerName());
            f.getBinding().company.setValueText(item.getCompanyName());
            f.getBinding().reminderType.setValueText(item.getReminderType());
            // Zero values are not written to the inputs, so an input keeps its current text. An
            // empty input later parses back to 0, which matches a baseline of 0. The vehicle count
            // is always shown, including "0".
            if (item.getRepeatEveryMonth() != 0) f.getBinding().repeatEveryMonth.setValueText(String.valueOf(item.getRepeatEveryMonth()));
            if (item.getNotifyBeforeDays() != 0) f.getBinding().notifyBeforeDays.setValueText(String.valueOf(item.getNotifyBeforeDays()));
            if (item.getRepeatEveryDistance() != 0) f.getBinding().repeatEveryDistance.setValueText(String.valueOf(item.getRepeatEveryDistance()));
            if (item.getNotifyBeforeDistance() != 0) f.getBinding().notifyBeforeDistance.setValueText(String.valueOf(item.getNotifyBeforeDistance()));
            if (item.getRepeatEveryHour() != 0) f.getBinding().repeatEveryHour.setValueText(String.valueOf(item.getRepeatEveryHour()));
            if (item.getNotifyBeforeEngineHour() != 0) f.getBinding().notifyBeforeEngineHour.setValueText(String.valueOf(item.getNotifyBeforeEngineHour()));
            f.getBinding().vehicle.setValueText(String.valueOf(item.getTotalVehicle()));
        }
    }

    /**
     * Kotlin zero-argument function used as the click callback. invoke must return Unit.INSTANCE
     * to satisfy Function0. It marks the pick as admin and opens the shared dropdown with the
     * cached admin list.
     */
    private final class AdminValueClick extends Lambda implements Function0 {
        AdminValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            dropDownType = 0;
            showDropDownDialog(adminItems, reminderItem == null ? null : reminderItem.getAdminId(), getString(R.string.admin));
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the pick as reseller and shows the resellers loaded for the current admin.
     */
    private final class ResellerValueClick extends Lambda implements Function0 {
        ResellerValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            dropDownType = 1;
            showDropDownDialog(resellerItems, reminderItem == null ? null : reminderItem.getResellerId(), getString(R.string.reseller));
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the pick as company and shows the companies loaded for the current reseller.
     */
    private final class CompanyValueClick extends Lambda implements Function0 {
        CompanyValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            dropDownType = 2;
            showDropDownDialog(companyItems, reminderItem == null ? null : reminderItem.getCompanyId(), getString(R.string.company));
            return Unit.INSTANCE;
        }
    }

    /**
     * Reminder types open in the header dialog, whose listener acts only when dropDownType is 3.
     */
    private final class ReminderTypeValueClick extends Lambda implements Function0 {
        ReminderTypeValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            dropDownType = 3;
            showHeaderDropDownDialog(reminderTypeItems, reminderItem == null ? null : reminderItem.getReminderTypeId(), getString(R.string.reminder_type));
            return Unit.INSTANCE;
        }
    }

    /**
     * Opens the multi-selection dialog with the cached options and the saved comma-separated ids;
     * dropDownType is not needed because this dialog has its own listener.
     */
    private final class BasedOnValueClick extends Lambda implements Function0 {
        BasedOnValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            showMultiSelectionDialog(basedOnItems, reminderItem == null ? null : reminderItem.getBasedOn(), getString(R.string.based_on));
            return Unit.INSTANCE;
        }
    }

    /**
     * Hides the keyboard and navigates to vehicle selection. onPause then stores the typed
     * interval values in reminderItem before this screen stops.
     */
    private final class VehicleValueClick extends Lambda implements Function0 {
        VehicleValueClick() {
            super(0);
        }
        @Override
        public Object invoke() {
            Flags.INSTANCE.hideKeyboard(requireActivity(), getBinding().vehicle);
            NavDirections action = ReminderDirections.Companion.toVehicleSelection();
            NavHostFragment.findNavController(AddReminderFragment.this).navigate(action);
            return Unit.INSTANCE;
        }
    }

    /**
     * Kotlin two-argument callback that receives the picked id and name from the shared dropdown.
     */
    private final class DropDownItemSelected extends Lambda implements Function2 {
        DropDownItemSelected() {
            super(2);
        }
        /**
         * Picking the id that is already set does nothing, so the vehicles and the lower levels
         * are not reset. A new pick clears the vehicle selection before the chain reloads. For a
         * company, vehicles are reloaded for the new id before selectItem requests its reminder
         * types. Type 3 never comes through this dialog.
         */
        public final void handleSelection(int id, String checkName) {
            switch (dropDownType) {
                case 0:
                    if (reminderItem == null || reminderItem.getAdminId() != id) {
                        resetVehicles();
                        selectItem(id, checkName, 0);
                    }
                    break;
                case 1:
                    if (reminderItem == null || reminderItem.getResellerId() != id) {
                        resetVehicles();
                        selectItem(id, checkName, 1);
                    }
                    break;
                case 2:
                    if (reminderItem == null || reminderItem.getCompanyId() != id) {
                        resetVehicles();
                        loadVehiclesForCompany(id);
                        selectItem(id, checkName, 2);
                    }
                    break;
            }
        }
        @Override
        public Object invoke(Object p1, Object p2) {
            // The callback arguments arrive boxed, so the id is unboxed from Number and the name
            // is cast to String.
            handleSelection(((Number) p1).intValue(), (String) p2);
            return Unit.INSTANCE;
        }
    }

    private final class HeaderDropDownItemSelected extends Lambda implements Function2 {
        HeaderDropDownItemSelected() {
            super(2);
        }
        /**
         * Only a reminder-type pick is applied; unlike the other levels, there is no same-id
         * check, so picking the current type simply writes it again.
         */
        public final void handleSelection(int id, String checkName) {
            if (dropDownType == 3) {
                selectItem(id, checkName, 3);
            }
        }
        @Override
        public Object invoke(Object p1, Object p2) {
            handleSelection(((Number) p1).intValue(), (String) p2);
            return Unit.INSTANCE;
        }
    }

    /**
     * Receives the comma-separated ids and the display text from the multi-selection dialog and
     * applies them through setBasedOn, which also updates which interval inputs are visible.
     */
    private final class BasedOnSelectionListener implements SingleChoiceListener {
        @Override
        public void onItemSelected(String checkId, String checkName) {
            setBasedOn(checkId, checkName);
        }
    }
}
