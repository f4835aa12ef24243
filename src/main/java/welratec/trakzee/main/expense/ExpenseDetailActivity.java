/*
 * Runs the screen for adding an expense and for editing or deleting an existing one. The screen
 * builds one AddExpenseItem, saveItem, that ExpenseDetailViewModel.saveExpense receives with mode
 * 0, 1 or 2. onCreate creates the item, init wires the selection dialogs, date pickers, click
 * listeners and view-model observers, and an expense passed in the intent is then copied in for
 * edit mode. The observers fill cascading company, branch and vehicle pickers, taking the first
 * entry when the stored id is "0". The category radio switches between a single date (first
 * option, category 4470) and a from/to range (category 4471), and the chosen type decides which
 * extra fields show. validateInput must pass before a save, and dataChanged decides whether
 * leaving asks to discard.
 */
package welratec.trakzee.main.expense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import network.ApiCallback;
import app.list.BaseActivity;
import network.Resource;

import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailRadioButton;
import com.welratec.report.detail.componentes.ReportDetailTextView;

import app.binding.ActivityExpenseDetailBinding;

import app.list.DateTimePickDialog;

import filter.SelectionDialog;

import errors.ErrorHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import retrofit2.Response;

import welratec.trakzee.models.AddExpenseItem;
import welratec.trakzee.models.DefaultItem;
import welratec.trakzee.models.ExpenseCategoryTypeItem;
import welratec.trakzee.models.ExpenseOverViewItem;

import alert.AlertDialogBuilder;
import ui.ReferenceDialog;

import utils.Flags;
import util.DateFormatter;

import expense.overview.ExpenseDetailViewModel;

public final class ExpenseDetailActivity extends BaseActivity<ActivityExpenseDetailBinding> implements DateTimePickDialog.DateTimePickListener,
        TextWatcher, DatePickerDialog.OnDateSetListener {

    private ExpenseDetailViewModel mExpenseDetailModel;
    /**
     * Kept from onCreateOptionsMenu so that fetchVideoUrl can reveal the help item once a
     * non-empty URL arrives.
     */
    private MenuItem helpMenuItem;
    /**
     * Stays empty until fetchVideoUrl succeeds; the help action opens it only when it is an http
     * or https URL, and otherwise shows the invalid-URL message.
     */
    private String videoUrl = "";
    /**
     * Set from the isFromSingleVehicle extra; when true, the company, branch and vehicle fields
     * are hidden, the vehicle id comes from the intent, and validateInput skips the company and
     * branch checks.
     */
    private boolean singleVehicleMode = false;

    /**
     * Both calendars start at the current time. validateInput always saves the from date and saves
     * the to date only for category 4471.
     */
    private Calendar fromCalendar = Calendar.getInstance();
    private Calendar toCalendar = Calendar.getInstance();
    /**
     * Recreated whenever the category or the from date changes, so each picker opens on its
     * calendar's current day. Both report to this activity's onDateSet and are told apart by
     * pickingFromDate.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    // true while the shared date listener edits the from date, false for the to date
    private boolean pickingFromDate;

    /**
     * One dialog per picker. Each select listener writes its choice into saveItem, and the company
     * and branch listeners also start fetches for the levels below them.
     */
    private SelectionDialog companyDialog;
    private SelectionDialog branchDialog;
    private SelectionDialog objectDialog;
    private SelectionDialog expenseTypeDialog;
    private SelectionDialog expenseSubTypeDialog;

    /**
     * Categories from the view model; each holds its expense types (getSubType), and a type may
     * hold its own sub-types. Read by updateExpenseTypeFields and by ExpenseTypeSelectListener
     * through getCategoryTypes.
     */
    private ArrayList<ExpenseCategoryTypeItem> categoryTypes = new ArrayList<>();
    /**
     * Default pattern for displayed dates; populateFromExpense replaces it with the intent's
     * dateFormat extra when that extra is present.
     */
    private String dateFormat = "dd-MM-yyyy";
    /**
     * The single record the screen builds. It is created in onCreate with the session user id and
     * sent as it stands to saveExpense for add, update and delete.
     */
    private AddExpenseItem saveItem;
    /**
     * Stays 0 unless populateFromExpense sets 1; the save menu action passes it to saveExpense,
     * while the delete confirmation passes 2 directly.
     */
    private int saveMode;
    /**
     * True once an expense came in the intent. It makes the type logic keep the stored type id,
     * the stored category radio option and the copied sub-type text instead of resetting them to
     * defaults.
     */
    private boolean editMode;
    /**
     * Raised by watched text changes, date picks and dialog selections. onBackPressed asks before
     * discarding only when this is true and the expense already has a non-zero id.
     */
    private boolean dataChanged;

    static {
        new Companion(null);
    }

    /**
     * Hands the base class the function that builds ActivityExpenseDetailBinding from a
     * LayoutInflater; getBinding() is cast to that type throughout.
     */
    public ExpenseDetailActivity() {
        super(BindingInflater.INSTANCE);
    }

    /**
     * saveItem is created before init() because the dialogs and listeners set up there read and
     * write it. The intent is read afterwards, so an edited expense's ids are already in saveItem
     * when the observers match fetched lists against them; LiveData observers run only once the
     * activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String string = getString(R.string.add_expense);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.add_expense)");
        setToolbarTitle(string);
        // The observers and validateInput treat an id string of "0" as nothing chosen for company,
        // branch and vehicle.
        saveItem = new AddExpenseItem();
        saveItem.setUserId(getSessionManager().getUserId());
        init();

        Intent intentData = getIntent();
        if (intentData != null) {
            ExpenseOverViewItem.Expense expense = 
                    (ExpenseOverViewItem.Expense) intentData.getSerializableExtra("dataItem");
            if (expense != null) {
                populateFromExpense(expense);
            }
            singleVehicleMode = intentData.getBooleanExtra("isFromSingleVehicle", false);
            // In single-vehicle mode the three pickers are hidden and the vehicle id comes from
            // the vehicleId extra, which gives 0 when the extra is missing.
            if (singleVehicleMode) {
                ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setVisibility(View.GONE);
                ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setVisibility(View.GONE);
                ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setVisibility(View.GONE);
                saveItem.setObjectId(String.valueOf(intentData.getIntExtra("vehicleId", 0)));
            }
        }
    }

    /**
     * The from picker is built before the to picker because initToDatePicker takes its minimum
     * date from fromCalendar. The from field then shows today's date in the default pattern until
     * a pick or an edited expense replaces it.
     */
    private void init() {
        mExpenseDetailModel = new ViewModelProvider(this).get(ExpenseDetailViewModel.class);

        companyDialog = new SelectionDialog(this, R.style.FullScreenDialogFilter, false);
        String string = getString(R.string.company);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.company)");
        companyDialog.setTitle(string);
        companyDialog.setOnSelectListener(new CompanySelectListener());

        // For a session user role of 4 the company field is made read-only, so that user keeps
        // whichever company the company observer fills in.
        if (getSessionManager().getUserRole() == 4) {
            ReportDetailTextView rdTvCompany = ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany;
            Intrinsics.checkNotNullExpressionValue(rdTvCompany, "binding.rdTvCompany");
            rdTvCompany.setReadOnlyMode(true, false);
        }

        branchDialog = new SelectionDialog(this, R.style.FullScreenDialogFilter, false);
        String branchTitle = getString(R.string.branch);
        Intrinsics.checkNotNullExpressionValue(branchTitle, "getString(R.string.branch)");
        branchDialog.setTitle(branchTitle);
        branchDialog.setOnSelectListener(new BranchSelectListener());

        objectDialog = new SelectionDialog(this, R.style.FullScreenDialogFilter, false);
        String objectTitle = getString(R.string.vehicle);
        Intrinsics.checkNotNullExpressionValue(objectTitle, "getString(R.string.vehicle)");
        objectDialog.setTitle(objectTitle);
        objectDialog.setOnSelectListener(new ObjectSelectListener());

        expenseTypeDialog = new SelectionDialog(this, R.style.FullScreenDialogFilter, false);
        expenseTypeDialog.enableSearch();
        String typeTitle = getString(R.string.expense_type);
        Intrinsics.checkNotNullExpressionValue(typeTitle, "getString(R.string.expense_type)");
        expenseTypeDialog.setTitle(typeTitle);
        expenseTypeDialog.setOnSelectListener(new ExpenseTypeSelectListener());

        // Only the sub-type dialog is created with true as its third argument; the type and
        // sub-type dialogs are also the only ones with search enabled.
        expenseSubTypeDialog = new SelectionDialog(this, R.style.FullScreenDialogFilter, true);
        expenseSubTypeDialog.enableSearch();
        String subTypeTitle = getString(R.string.expense_sub_type);
        Intrinsics.checkNotNullExpressionValue(subTypeTitle, "getString(R.string.expense_sub_type)");
        expenseSubTypeDialog.setTitle(subTypeTitle);
        expenseSubTypeDialog.setOnSelectListener(new ExpenseSubTypeSelectListener());

        initFromDatePicker();
        ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setValueText(DateFormatter.INSTANCE.format(dateFormat, fromCalendar.getTime()));
        initToDatePicker();

        setupClickListeners();
        observeViewModel();
    }

    /**
     * Opens on fromCalendar's day. Calendar.MONTH is zero-based, matching the month argument
     * DatePickerDialog expects, so no adjustment is needed.
     */
    private void initFromDatePicker() {
        int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
        int month = fromCalendar.get(Calendar.MONTH);
        int year = fromCalendar.get(Calendar.YEAR);
        fromDatePickerDialog = new DatePickerDialog(this, this, year, month, day);
    }

    /**
     * Besides the start day, sets a minimum of fromCalendar's current instant, so no day before
     * the from date can be picked.
     */
    private void initToDatePicker() {
        int day = toCalendar.get(Calendar.DAY_OF_MONTH);
        int month = toCalendar.get(Calendar.MONTH);
        int year = toCalendar.get(Calendar.YEAR);
        toDatePickerDialog = new DatePickerDialog(this, this, year, month, day);
        toDatePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
    }

    /**
     * Each value field opens its dialog or picker on tap. Changing the category radio re-runs
     * updateExpenseTypeFields so that the date fields and type list follow the new category.
     */
    private void setupClickListeners() {
        ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setOnValueTextViewClick(new ShowCompanyDialog());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setOnValueTextViewClick(new ShowBranchDialog());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setOnValueTextViewClick(new ShowObjectDialog());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseType.setOnValueTextViewClick(new ShowExpenseTypeDialog());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setOnValueTextViewClick(new ShowExpenseSubTypeDialog());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setOnValueTextViewClick(new ShowFromDatePicker());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setOnValueTextViewClick(new ShowToDatePicker());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvAttachment.setOnValueTextViewClick(new PickAttachment());
        ((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.setOnValueCheckChangeListener((group, checkedId) -> updateExpenseTypeFields());
        ((ActivityExpenseDetailBinding) getBinding()).ivReferenceInfo.setOnClickListener(v -> {
            String title = getString(R.string.reference_number);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.reference_number)");
            String message = getString(R.string.expense_reference_num);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.expense_reference_num)");
            new ReferenceDialog(this, title, message).show();
        });
    }

    /**
     * Registers one observer per view-model stream. Company results lead to branch and vehicle
     * fetches, and branch results lead to a branch-filtered vehicle fetch, so each finished level
     * drives the next. Every observer hides the loader first, whatever the result.
     */
    private void observeViewModel() {
        // Clears the view model and shows the loader before any result arrives.
        if (!singleVehicleMode) {
            mExpenseDetailModel.clear();
            showLoading();
        }

        mExpenseDetailModel.getCompanyResult().observe(this, result -> {
            hideLoading();
            if (result instanceof Resource.Success) {
                Resource.Success<ArrayList<DefaultItem>> success = (Resource.Success<ArrayList<DefaultItem>>) result;
                // If the list is non-empty and no company is chosen yet, the first company is
                // taken; otherwise the dialog marks the stored id and its selected name is shown.
                // Example: with [(12,"A"),(15,"B")] and companyId "0", companyId becomes "12" and
                // "A" is shown; with companyId "15" from an edited expense, the dialog marks 15
                // and its selected name is shown.
                if (!success.getData().isEmpty() && Intrinsics.areEqual(saveItem.getCompanyId(), "0")) {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setValueText(success.getData().get(0).getName());
                    saveItem.setCompanyId(String.valueOf(success.getData().get(0).getId()));
                    companyDialog.setItems(success.getData(), Integer.parseInt(saveItem.getCompanyId()));
                } else {
                    companyDialog.setItems(success.getData(), Integer.parseInt(saveItem.getCompanyId()));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setValueText(companyDialog.getSelectedName());
                }
                
                // A non-empty list starts the branch fetch and a company-wide vehicle fetch, each
                // with the loader; the branch observer later fetches vehicles again, filtered by
                // branch.
                if (!success.getData().isEmpty()) {
                    mExpenseDetailModel.fetchBranches(saveItem.getCompanyId());
                    showLoading();
                    mExpenseDetailModel.fetchObjects(Integer.parseInt(saveItem.getCompanyId()));

                    showLoading();
                } else {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setValueText(getString(R.string.no_record_found));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(getString(R.string.no_record_found));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.GONE);
                }
            } else if (result instanceof Resource.Failure) {
                ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setValueText(getString(R.string.no_record_found));
                ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(getString(R.string.no_record_found));
                ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.GONE);
                // On failure the same no-record placeholders are set before ErrorHandler reports
                // it.
                ErrorHandler.handle((Resource.Failure) result, this);
            }
        });

        mExpenseDetailModel.getBranchResult().observe(this, result -> {
            hideLoading();
            if (result instanceof Resource.Success) {
                Resource.Success<ArrayList<DefaultItem>> success = (Resource.Success<ArrayList<DefaultItem>>) result;
                // Same first-entry rule as for companies: branchId "0" takes the first branch, and
                // any other stored id is marked in the dialog.
                if (!success.getData().isEmpty() && Intrinsics.areEqual(saveItem.getBranchId(), "0")) {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(success.getData().get(0).getName());
                    saveItem.setBranchId(String.valueOf(success.getData().get(0).getId()));
                    branchDialog.setItems(success.getData(), Integer.parseInt(saveItem.getBranchId()));
                } else {
                    branchDialog.setItems(success.getData(), Integer.parseInt(saveItem.getBranchId()));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(branchDialog.getSelectedName());
                }
                // Vehicles are refetched for the chosen company and branch, so the vehicle list
                // follows the branch once one exists.
                if (!success.getData().isEmpty()) {
                    mExpenseDetailModel.fetchObjectsByBranch(saveItem.getCompanyId(), saveItem.getBranchId());
                    showLoading();
                } else {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(getString(R.string.no_record_found));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(getString(R.string.no_record_found));
                }
            } else if (result instanceof Resource.Failure) {
                ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(getString(R.string.no_record_found));
                ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(getString(R.string.no_record_found));
                // A failed branch fetch clears both branch and vehicle to the no-record text,
                // since no vehicle list can follow.
                ErrorHandler.handle((Resource.Failure) result, this);
            }
        });

        mExpenseDetailModel.getObjectResult().observe(this, result -> {
            hideLoading();
            if (result instanceof Resource.Success) {
                Resource.Success<ArrayList<DefaultItem>> success = (Resource.Success<ArrayList<DefaultItem>>) result;
                // The first vehicle is taken only while objectId is "0". Edit mode and
                // single-vehicle mode both set objectId in onCreate, so their vehicle is marked
                // instead.
                if (!success.getData().isEmpty() && Intrinsics.areEqual(saveItem.getObjectId(), "0")) {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(success.getData().get(0).getName());
                    saveItem.setObjectId(String.valueOf(success.getData().get(0).getId()));
                    objectDialog.setItems(success.getData(), Integer.parseInt(saveItem.getObjectId()));
                } else {
                    objectDialog.setItems(success.getData(), Integer.parseInt(saveItem.getObjectId()));
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(objectDialog.getSelectedName());
                }
                // Runs after the dialog update, so an empty list ends with the no-record text
                // rather than the dialog's selected name.
                if (success.getData().isEmpty()) {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(getString(R.string.no_record_found));
                }
            } else if (result instanceof Resource.Failure) {
                ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(getString(R.string.no_record_found));
                ErrorHandler.handle((Resource.Failure) result, this);
            }
        });

        // A successful add, update or delete returns RESULT_OK to the caller and closes the
        // screen; a failure leaves the form open with its values.
        mExpenseDetailModel.getSaveResult().observe(this, result -> {
            hideLoading();
            if (result instanceof Resource.Success) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (result instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) result, this);
            }
        });

        // Types 0, 1 and 2 pick the added, updated and deleted texts; null or any other value
        // shows nothing.
        mExpenseDetailModel.getSaveMessage().observe(this, messageType -> {
            if (messageType == null) {
                return;
            }
            String message;
            switch (messageType) {
                case 0:
                    message = getString(R.string.expense_added_successfully);
                    break;
                case 1:
                    message = getString(R.string.expense_updated_successfully);
                    break;
                case 2:
                    message = getString(R.string.expense_deleted_successfully);
                    break;
                default:
                    return;
            }
            showMessage(message);
        });

        // Stores the categories and fills the radio group with their names in list order. In edit
        // mode it checks option 0 only for category 4470 and option 1 for any other category.
        mExpenseDetailModel.getCategoryResult().observe(this, result -> {
            hideLoading();
            if (result instanceof Resource.Success) {
                ArrayList list = new ArrayList<>();
                Resource.Success<ArrayList<ExpenseCategoryTypeItem>> success = (Resource.Success<ArrayList<ExpenseCategoryTypeItem>>) result;
                categoryTypes = success.getData();
                ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.VISIBLE);
                if (!categoryTypes.isEmpty()) {
                    for (ExpenseCategoryTypeItem item : success.getData()) {
                        list.add(item.getName());
                    }
                    ((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.setItems(list);
                    if (editMode) {
                        // category 4470 is the first radio option
                        ((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.setCheckedRadioButton(saveItem.getCategoryId() != 4470 ? 1 : 0);
                    }
                } else {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setValueText(getString(R.string.select));
                }
                // Called after the radio items and checked option are set, because it reads which
                // option is checked to choose the date layout and type list.
                updateExpenseTypeFields();
            } else if (result instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) result, this);
            }
        });
    }

    /**
     * Rebuilds the form for the checked category. Option 0 shows one expense date capped at today
     * and uses category 4470; any other option shows a from/to range and uses category 4471. It
     * stores the category and type in saveItem, fills the type dialog, shows the extra fields for
     * that type, and decides whether the sub-type field shows.
     */
    private void updateExpenseTypeFields() {
        ArrayList<DefaultItem> typeList = new ArrayList<>();

        if (((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.getRadioButtonAt(0).isChecked()) {
            ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setLabelText(getString(R.string.expense_date));

            Calendar.getInstance();
            int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
            int month = fromCalendar.get(Calendar.MONTH);
            int year = fromCalendar.get(Calendar.YEAR);

            // The from picker is recreated so that it starts on fromCalendar's day and gets a
            // maximum of now, which blocks future dates for a single-date expense.
            fromDatePickerDialog = new DatePickerDialog(this, this, year, month, day);
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setVisibility(View.GONE);

            // When not editing, the type defaults to the first type of the category; in edit mode
            // the stored type id is kept. Example: category 4470 with types [4472, 4473] and
            // editMode false sets typeId 4472 and categoryId 4470.
            for (ExpenseCategoryTypeItem item : categoryTypes) {
                if (item.getId() == 4470) {
                    typeList = item.getSubType();
                    saveItem.setTypeId(editMode ? saveItem.getTypeId() : typeList.get(0).getId());
                    saveItem.setCategoryId(item.getId());
                }
            }
        } else {
            ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setValueText(editMode ? DateFormatter.INSTANCE.format(dateFormat, new Date(toCalendar.getTimeInMillis())) : "");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setLabelText(getString(R.string.from_date));
            ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setVisibility(View.VISIBLE);

            // In the range layout the to field shows toCalendar's date in edit mode; a new expense
            // starts with an empty to field, which validateInput rejects for category 4471 until a
            // day is picked.
            int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
            int month = fromCalendar.get(Calendar.MONTH);
            int year = fromCalendar.get(Calendar.YEAR);

            // Both pickers are recreated without the max-date cap of the single-date layout; the
            // to picker's minimum is applied again each time it is shown.
            fromDatePickerDialog = new DatePickerDialog(this, this, year, month, day);

            int toDay = toCalendar.get(Calendar.DAY_OF_MONTH);
            int toMonth = toCalendar.get(Calendar.MONTH);
            int toYear = toCalendar.get(Calendar.YEAR);

            toDatePickerDialog = new DatePickerDialog(this, this, toYear, toMonth, toDay);

            for (ExpenseCategoryTypeItem item : categoryTypes) {
                if (item.getId() == 4471) {
                    typeList = item.getSubType();
                    saveItem.setTypeId(editMode ? saveItem.getTypeId() : typeList.get(0).getId());
                    saveItem.setCategoryId(item.getId());
                }
            }
        }

        ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.getVisibility();
        ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.setVisibility(View.GONE);
        ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.setVisibility(View.GONE);
        ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.setVisibility(View.GONE);

        // The three extra fields were hidden just above. setItems marks saveItem's type id, and
        // both the label and the visibility check then read the dialog's selection.
        expenseTypeDialog.setItems(typeList, saveItem.getTypeId());
        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseType.setValueText(expenseTypeDialog.getSelectedName());
        updateSubTypeVisibility(Integer.parseInt(expenseTypeDialog.getSelectedId()));

        // Finds the category matching saveItem's category id and the chosen type inside it. The
        // sub-type field shows only when that type's showSubType flag is set.
        ArrayList subTypeList = new ArrayList<>();
        ExpenseCategoryTypeItem selectedCategory = null;
        for (ExpenseCategoryTypeItem item : categoryTypes) {
            if (item.getId() == saveItem.getCategoryId()) {
                selectedCategory = item;
                break;
            }
        }

        if (selectedCategory != null && selectedCategory.getSubType() != null) {
            DefaultItem selectedType = null;
            for (DefaultItem item : selectedCategory.getSubType()) {
                if (item.getId() == saveItem.getTypeId()) {
                    selectedType = item;
                    break;
                }
            }

            if (selectedType != null) {
                if (!selectedType.getShowSubType()) {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.GONE);
                } else {
                    ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.VISIBLE);
                    if (selectedType.getSubType() != null && !selectedType.getSubType().isEmpty()) {
                        subTypeList.addAll(selectedType.getSubType());
                        // In edit mode the sub-type dialog is not refilled, so the sub-type text
                        // copied from the expense stays on screen.
                        if (!editMode) {
                            // A selected id of 0 is passed, and the field shows the select prompt
                            // until ExpenseSubTypeSelectListener stores a choice.
                            expenseSubTypeDialog.setItems(subTypeList, 0);
                            ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setValueText(getString(R.string.select));
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides all three extra fields. Type ids 4472 to 4476 then show work hour and odometer, and
     * any other id, including 0, leaves all three hidden. Example: 4474 shows work hour and
     * odometer but not filled liters.
     */
    private void updateSubTypeVisibility(int typeId) {
        ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.setVisibility(View.GONE);
        ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.setVisibility(View.GONE);
        ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.setVisibility(View.GONE);

        switch (typeId) {
            case 4472:
            case 4473:
            case 4474:
            case 4475:
            case 4476:
                ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.setVisibility(View.VISIBLE);
                ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.setVisibility(View.VISIBLE);
                // only type 4472 asks for the filled liters
                ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.setVisibility(typeId == 4472 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Switches the screen to edit mode with the edit title and save mode 1. Company, branch,
     * vehicle, category, type and sub-type become read-only, while amount, dates, description,
     * reference, extra fields and attachment stay editable. Every expense field is copied into
     * saveItem and onto the form, and both calendars are synced.
     */
    private void populateFromExpense(ExpenseOverViewItem.Expense expense) {
        editMode = true;
        String editTitle = getString(R.string.edit_expense);
        Intrinsics.checkNotNullExpressionValue(editTitle, "getString(R.string.edit_expense)");
        setToolbarTitle(editTitle);
        saveMode = 1;

        // A dateFormat extra replaces the default pattern for every later date shown; the
        // from-date text set in init() is overwritten below using it.
        String formatFromSession = getIntent().getStringExtra("dateFormat");
        if (formatFromSession != null) {
            dateFormat = formatFromSession;
        }

        ReportDetailTextView rdTvCompany = ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany;
        Intrinsics.checkNotNullExpressionValue(rdTvCompany, "binding.rdTvCompany");
        rdTvCompany.setReadOnlyMode(true, false);
        
        ReportDetailTextView rdTvBranch = ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch;
        Intrinsics.checkNotNullExpressionValue(rdTvBranch, "binding.rdTvBranch");
        rdTvBranch.setReadOnlyMode(true, false);
        
        ReportDetailTextView rdTvObject = ((ActivityExpenseDetailBinding) getBinding()).rdTvObject;
        Intrinsics.checkNotNullExpressionValue(rdTvObject, "binding.rdTvObject");
        rdTvObject.setReadOnlyMode(true, false);
        ((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.setReadOnlyMode(true);
        
        ReportDetailTextView rdTvExpenseType = ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseType;
        Intrinsics.checkNotNullExpressionValue(rdTvExpenseType, "binding.rdTvExpenseType");
        rdTvExpenseType.setReadOnlyMode(true, false);
        
        ReportDetailTextView rdTvExpenseSubType = ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType;
        Intrinsics.checkNotNullExpressionValue(rdTvExpenseSubType, "binding.rdTvExpenseSubType");
        rdTvExpenseSubType.setReadOnlyMode(true, false);

        saveItem.setCompanyId(expense.getCompanyId());
        saveItem.setBranchId(expense.getBranchId());
        saveItem.setExpenseId(expense.getExpenseId());
        saveItem.setObjectId(String.valueOf(expense.getVehicleId()));
        saveItem.setOdometer(expense.getOdometer());
        saveItem.setDescription(expense.getDescription());
        saveItem.setFilledLiter(expense.getFilledLiter());
        saveItem.setAmount(expense.getAmount());
        saveItem.setFromDate(expense.getExpenseFrom());
        // Engine hour is cut to an int in saveItem while the form shows the full value: 12.7 is
        // stored as 12 but displayed as 12.7.
        saveItem.setWorkHour((int) expense.getEngineHour());
        saveItem.setToDate(expense.getExpenseTo());
        saveItem.setCategoryId(expense.getCategoryId());
        saveItem.setTypeId(expense.getTypeId());
        saveItem.setReferenceNumber(expense.getReferenceNumber());
        
        ((ActivityExpenseDetailBinding) getBinding()).etReferenceNumber.setText(expense.getReferenceNumber());
        ((ActivityExpenseDetailBinding) getBinding()).rdEtAmount.setValueText(String.valueOf(expense.getAmount()));
        ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setValueText(DateFormatter.INSTANCE.format(dateFormat, new Date(expense.getExpenseFrom())));
        ((ActivityExpenseDetailBinding) getBinding()).rdEtDescription.setValueText(expense.getDescription());
        ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.setValueText(String.valueOf(expense.getOdometer()));
        ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.setValueText(String.valueOf(expense.getEngineHour()));
        ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.setValueText(String.valueOf(expense.getFilledLiter()));
        // Only the part after the last '/' is shown; with no '/', lastIndexOf gives -1 and the
        // whole string is used. Example: "files/exp/bill.pdf" shows "bill.pdf".
        String fileName = expense.getAttachment().substring(expense.getAttachment().lastIndexOf('/') + 1);
        Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
        ((ActivityExpenseDetailBinding) getBinding()).rdTvAttachment.setValueText(fileName);
        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setValueText(expense.getExpenseSubType());

        // The calendars take the stored millisecond times, so the pickers and the saved dates
        // start from the expense's dates instead of now.
        fromCalendar.setTimeInMillis(expense.getExpenseFrom());
        toCalendar.setTimeInMillis(expense.getExpenseTo());

        // Watchers are added only after all values are set, so filling the form does not itself
        // mark dataChanged. New expenses never get these text watchers.
        EditText editText = ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.getValueEditText();
        if (editText != null) {
            editText.addTextChangedListener(this);
        }

        EditText editText2 = ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.getValueEditText();
        if (editText2 != null) {
            editText2.addTextChangedListener(this);
        }

        EditText editText3 = ((ActivityExpenseDetailBinding) getBinding()).rdEtAmount.getValueEditText();
        if (editText3 != null) {
            editText3.addTextChangedListener(this);
        }
        
        EditText editText4 = ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.getValueEditText();
        if (editText4 != null) {
            editText4.addTextChangedListener(this);
        }
        
        EditText editText5 = ((ActivityExpenseDetailBinding) getBinding()).rdEtDescription.getValueEditText();
        if (editText5 != null) {
            editText5.addTextChangedListener(this);
        }
        
        ((ActivityExpenseDetailBinding) getBinding()).etReferenceNumber.addTextChangedListener(this);
    }

    /**
     * Reset is always hidden and delete shows only in edit mode. The help item is kept for
     * fetchVideoUrl, which runs only when the session enables help videos.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuInflater, "menuInflater");
        menuInflater.inflate(R.menu.menu_detail_screen, menu);
        MenuItem menuItem = menu != null ? menu.findItem(R.id.menu_reset) : null;
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        MenuItem deleteItem = menu != null ? menu.findItem(R.id.menu_delete) : null;
        if (deleteItem != null) {
            deleteItem.setVisible(editMode);
        }
        helpMenuItem = menu != null ? menu.findItem(R.id.menu_help) : null;
        if (getSessionManager().isHelpVideoEnabled()) {
            fetchVideoUrl();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delete asks for confirmation first. Help shows the invalid-URL message while videoUrl is
     * still empty. Save sends saveItem with saveMode only after validateInput has copied the form
     * into it, and the loader stays until the save observer answers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                showDeleteConfirm();
                break;
            case R.id.menu_help:
                if (URLUtil.isHttpsUrl(videoUrl) || URLUtil.isHttpUrl(videoUrl)) {
                    openUrl(videoUrl);
                } else {
                    showMessage(getString(R.string.invalid_url));
                }
                break;
            case R.id.menu_save:
                if (validateInput()) {
                    mExpenseDetailModel.saveExpense(this, saveMode, saveItem);
                    showLoading();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The keyboard is hidden whenever the screen pauses, with the filled-liter field passed as the
     * view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Flags.INSTANCE.hideKeyboard(this, ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a message, so only one error
     * shows at a time. Along the way it writes amount, liters, description, dates, odometer, work
     * hour and reference number into saveItem. A false return can leave earlier fields already
     * written.
     */
    private boolean validateInput() {
        String amount = ((ActivityExpenseDetailBinding) getBinding()).rdEtAmount.getValueText();
        String litre = ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.getValueText();
        String error;

        // Company and branch must be chosen ("0" means none) except in single-vehicle mode; a
        // vehicle is required in both modes.
        if (!singleVehicleMode) {
            if (Intrinsics.areEqual(saveItem.getCompanyId(), "0")) {
                error = getString(R.string.please_select_company);
                showMessage(error);
                return false;
            }
            if (Intrinsics.areEqual(saveItem.getBranchId(), "0")) {
                error = getString(R.string.please_select_branch);
                showMessage(error);
                return false;
            }
        }
        if (Intrinsics.areEqual(saveItem.getObjectId(), "0")) {
            error = getString(R.string.please_select_vehicle);
            showMessage(error);
            return false;
        }
        // Amount must be non-empty, pass the app's number check, and be at least 1. For example
        // "0.5" fails while "1" and "250.75" pass. It is parsed only after isValidNumber accepts
        // it.
        if (amount == null || amount.length() == 0 || !getAppConfig().isValidNumber(amount) || Double.parseDouble(amount) < 1.) {
            error = getString(R.string.please_enter_valid_amt);
            showMessage(error);
            return false;
        }

        saveItem.setAmount(Double.parseDouble(amount));

        // Filled liters are required, with the same at-least-1 rule, only for type 4472; for other
        // types saveItem keeps its previous liter value.
        if (saveItem.getTypeId() == 4472) {
            if (litre == null || litre.length() == 0 || !getAppConfig().isValidNumber(litre) || Double.parseDouble(litre) < 1.) {
                error = getString(R.string.please_enter_filled_liter);
                showMessage(error);
                return false;
            }
            saveItem.setFilledLiter(Double.parseDouble(litre));
        }

        String description = ((ActivityExpenseDetailBinding) getBinding()).rdEtDescription.getValueText();
        if (description != null) {
            saveItem.setDescription(description);
        }

        // The from date is always saved. The to date is saved only for category 4471, and only
        // once the to field shows a picked day.
        saveItem.setFromDate(fromCalendar.getTimeInMillis());

        if (saveItem.getCategoryId() == 4471) {
            CharSequence toDate = ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.getValueText();
            if (toDate == null || toDate.length() == 0) {
                error = getString(R.string.please_select_to_date);
                showMessage(error);
                return false;
            }
            saveItem.setToDate(toCalendar.getTimeInMillis());
        }

        // Empty odometer or work-hour text saves 0. Work hours are truncated, so "7.9" saves 7.
        String odometerValue = ((ActivityExpenseDetailBinding) getBinding()).rdEtOdometer.getValueText();
        if (odometerValue != null && !odometerValue.isEmpty()) {
            saveItem.setOdometer(Double.parseDouble(odometerValue));
        } else {
            saveItem.setOdometer(0.);
        }

        String hourValue = ((ActivityExpenseDetailBinding) getBinding()).rdEtWorkHour.getValueText();
        if (hourValue != null && !hourValue.isEmpty()) {
            saveItem.setWorkHour((int) Double.parseDouble(hourValue));
        } else {
            saveItem.setWorkHour(0);
        }
        
        saveItem.setReferenceNumber(String.valueOf(((ActivityExpenseDetailBinding) getBinding()).etReferenceNumber.getText()));
        return true;
    }

    /**
     * Without a network it shows the no-internet dialog instead. Otherwise it requests the
     * help-video URL on the io scheduler and handles the reply on the main thread. A successful
     * body with a video_url field replaces videoUrl, and a non-empty value makes the help item
     * visible.
     */
    private void fetchVideoUrl() {
        if (!isNetworkAvailable()) {
            showNoInternetDialog();
            return;
        }

        getApiService().getVideoUrl(
                getSessionManager().getUserId(),
                Integer.parseInt("37"),
                Integer.parseInt("3023"),
                getSessionManager().getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Response<JsonObject>>(this) {
                    @Override
                    public void onSuccess(Response<JsonObject> response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        if (response.isSuccessful()) {
                            JsonObject responseBody = response.body();
                            if (responseBody != null && responseBody.has("video_url")) {
                                String url = responseBody.get("video_url").getAsString();
                                Intrinsics.checkNotNullExpressionValue(url, "it.get(\"video_url\").asString");
                                videoUrl = url;
                                if (!Intrinsics.areEqual(videoUrl, "")) {
                                    MenuItem helpItem = helpMenuItem;
                                    if (helpItem != null) {
                                        helpItem.setVisible(true);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Yes sends saveItem with mode 2 to saveExpense and shows the loader, and the save observer
     * closes the screen on success. No only closes the dialog.
     */
    private void showDeleteConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.are_you_sure_want_to_log_out));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            mExpenseDetailModel.saveExpense(this, 2, saveItem);
            showLoading();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Yes closes the screen without saving; no keeps the form as it is.
     */
    private void showDiscardDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(getString(R.string.discard_changes));
        builder.setMessage(getString(R.string.add_object_discard_changes_label));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW.
     */
    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Lets ExpenseTypeSelectListener read the current category list.
     */
    public final ArrayList<ExpenseCategoryTypeItem> getCategoryTypes() {
        return categoryTypes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any change in a watched field counts, even retyping the same value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dataChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Both pickers report here, and pickingFromDate, set by the click handler that opened the
     * picker, decides which calendar changes. Only day, month and year are set, so the time of day
     * stays as before.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (pickingFromDate) {
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.YEAR, year);

            // A new from date rebuilds the to picker on that day with it as the minimum and clears
            // the to text, so the range must be picked again. Example: from moves to the 10th
            // while to was the 5th; the to field empties and the picker cannot go before the 10th.
            toDatePickerDialog = new DatePickerDialog(this, this, year, month, dayOfMonth);
            toDatePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());

            ((ActivityExpenseDetailBinding) getBinding()).rdTvFromDate.setValueText(DateFormatter.INSTANCE.format(dateFormat, fromCalendar.getTime()));
            ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setValueText("");
        } else {
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.YEAR, year);
            ((ActivityExpenseDetailBinding) getBinding()).rdTvToDate.setValueText(DateFormatter.INSTANCE.format(dateFormat, toCalendar.getTime()));
        }

        dataChanged = true;
    }

    /**
     * Leaves at once for a new expense (expense id 0) or an unchanged one; an edited expense with
     * changes asks through showDiscardDialog first.
     */
    @Override
    public void onBackPressed() {
        if (saveItem.getExpenseId() == 0 || !dataChanged) {
            super.onBackPressed();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Stores the picked file's path and shows its name, then builds the upload name as
     * expense_<vehicle id>_<variable or fix>_<type name><extension>. Example: vehicle 31, first
     * category option, type "Toll" and file "bill.pdf" give "expense_31_variable_Toll.pdf".
     */
    @Override
    public void onImagePicked(File file, boolean isCancelled) {
        Intrinsics.checkNotNullParameter(file, "file");
        // The image flag is true unless the pick was cancelled.
        saveItem.setImage(!isCancelled);
        saveItem.setFileAbsolutePath(file.getAbsolutePath());

        String fileName = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "file.name");
        ((ActivityExpenseDetailBinding) getBinding()).rdTvAttachment.setValueText(fileName);

        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        String fileExtension = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileExtension, "file.name");
        // The extension keeps its dot and is empty when the name has none: "bill.pdf" gives ".pdf"
        // and "bill" gives "".
        String fileType = fileExtension.lastIndexOf(".") >= 0 ? name.substring(fileExtension.lastIndexOf(".")) : "";
        Intrinsics.checkNotNullExpressionValue(fileType, "this as java.lang.String).substring(startIndex)");

        String radioSelected = ((ActivityExpenseDetailBinding) getBinding()).rdRbCategory.getRadioButtonAt(0).isChecked() ? "variable" : "fix";

        // The vehicle id and type name come from the dialogs' current selections, so they reflect
        // whatever was chosen when the file was picked.
        saveItem.setFileName("expense_" + objectDialog.getSelectedId() + '_' + radioSelected + '_' + expenseTypeDialog.getSelectedName() + fileType);
    }

    @Override
    public void onDateTimePicked(Calendar calFrom, Calendar calTo) {
        Intrinsics.checkNotNullParameter(calFrom, "calFrom");
        Intrinsics.checkNotNullParameter(calTo, "calTo");
    }

    @Override
    public void onDateTimeReset() {
    }

    @Override
    public void onDismissed() {
    }

    /**
     * Called by the company dialog with the picked id and name. The company id is stored only
     * after the comparison, so the old value is what gets compared.
     */
    private final class CompanySelectListener extends Lambda implements Function2 {

        CompanySelectListener() {
            super(2);
        }

        /**
         * Unboxes the generic Function2 arguments and forwards them to the typed invoke; the
         * returned value is always Unit.
         */
        @Override
        public Object invoke(Object selectedId, Object selectedName) {
            invoke(((Number) selectedId).intValue(), (String) selectedName);
            return Unit.INSTANCE;
        }

        public void invoke(int id, String name) {
            Intrinsics.checkNotNullParameter(name, "checkName");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvCompany.setValueText(name);
            
            // Ids are compared as text, ignoring case. Picking a different company resets branch
            // and vehicle to "0", clears type and sub-type, and fetches that company's branches
            // and vehicles. Example: stored "12" and picked 12 means no fetch; picked 15 means
            // both lists reload.
            if (!StringsKt.equals(String.valueOf(id), saveItem.getCompanyId(), true)) {
                saveItem.setBranchId("0");
                saveItem.setObjectId("0");
                
                mExpenseDetailModel.fetchBranches(String.valueOf(id));
                showLoading();
                
                saveItem.setTypeId(0);
                saveItem.setSubTypeId(0);
                saveItem.setSubTypeName("");
                
                mExpenseDetailModel.fetchObjects(id);
                showLoading();
            }
            
            saveItem.setCompanyId(String.valueOf(id));
            dataChanged = true;
        }
    }

    /**
     * Called by the branch dialog. The branch id is saved only after the comparison, so the old
     * value is what gets compared.
     */
    private final class BranchSelectListener extends Lambda implements Function2 {

        BranchSelectListener() {
            super(2);
        }

        @Override
        public Object invoke(Object selectedId, Object selectedName) {
            invoke(((Number) selectedId).intValue(), (String) selectedName);
            return Unit.INSTANCE;
        }

        public void invoke(int id, String checkName) {
            Intrinsics.checkNotNullParameter(checkName, "checkName");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvBranch.setValueText(checkName);
            
            // A different branch resets the vehicle to "0" and refetches vehicles for the stored
            // company and the new branch; picking the same branch again does nothing more.
            if (!StringsKt.equals(String.valueOf(id), saveItem.getBranchId(), true)) {
                saveItem.setObjectId("0");
                
                mExpenseDetailModel.fetchObjectsByBranch(saveItem.getCompanyId(), String.valueOf(id));
                showLoading();
            }
            
            saveItem.setBranchId(String.valueOf(id));
            dataChanged = true;
        }
    }

    /**
     * Stores the chosen vehicle; no fetch follows because no other list depends on the vehicle.
     */
    private final class ObjectSelectListener extends Lambda implements Function2 {

        ObjectSelectListener() {
            super(2);
        }

        @Override
        public Object invoke(Object selectedId, Object selectedName) {
            invoke(((Number) selectedId).intValue(), (String) selectedName);
            return Unit.INSTANCE;
        }

        public void invoke(int id, String checkName) {
            Intrinsics.checkNotNullParameter(checkName, "checkName");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvObject.setValueText(checkName);
            saveItem.setObjectId(String.valueOf(id));
            dataChanged = true;
        }
    }

    /**
     * Handles a type pick from the type dialog, which is read-only in edit mode. It looks the type
     * up in the current category to decide whether sub-types show.
     */
    private final class ExpenseTypeSelectListener extends Lambda implements Function2 {

        ExpenseTypeSelectListener() {
            super(2);
        }

        @Override
        public Object invoke(Object selectedId, Object selectedName) {
            invoke(((Number) selectedId).intValue(), (String) selectedName);
            return Unit.INSTANCE;
        }

        public void invoke(int id, String checkName) {
            Intrinsics.checkNotNullParameter(checkName, "checkName");
            ((ActivityExpenseDetailBinding) getBinding()).rdEtFilledLiter.setValueText("");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseType.setValueText(checkName);
            
            // Liter text was cleared just above, so a value typed for type 4472 does not carry
            // over to another type. The extra fields then follow the new id.
            updateSubTypeVisibility(id);
            saveItem.setTypeId(id);
            dataChanged = true;

            // When sub-types show and the type has some, the sub-type dialog is refilled and the
            // field reset to the select prompt; saveItem's stored sub-type is left as it was.
            ArrayList subTypeList = new ArrayList<>();
            ExpenseCategoryTypeItem selectedCategory = null;
            for (ExpenseCategoryTypeItem item : getCategoryTypes()) {
                if (item.getId() == saveItem.getCategoryId()) {
                    selectedCategory = item;
                    break;
                }
            }

            if (selectedCategory != null && selectedCategory.getSubType() != null) {
                DefaultItem selectedType = null;
                for (DefaultItem item : selectedCategory.getSubType()) {
                    if (item.getId() == id) {
                        selectedType = item;
                        break;
                    }
                }

                if (selectedType != null) {
                    if (!selectedType.getShowSubType()) {
                        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.GONE);
                    } else {
                        ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setVisibility(View.VISIBLE);
                        if (selectedType.getSubType() != null && !selectedType.getSubType().isEmpty()) {
                            subTypeList.addAll(selectedType.getSubType());
                            expenseSubTypeDialog.setItems(subTypeList, 0);
                            ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setValueText(getString(R.string.select));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the chosen sub-type id and name.
     */
    private final class ExpenseSubTypeSelectListener extends Lambda implements Function2 {

        ExpenseSubTypeSelectListener() {
            super(2);
        }

        @Override
        public Object invoke(Object selectedId, Object selectedName) {
            invoke(((Number) selectedId).intValue(), (String) selectedName);
            return Unit.INSTANCE;
        }

        public void invoke(int id, String checkName) {
            Intrinsics.checkNotNullParameter(checkName, "checkName");
            ((ActivityExpenseDetailBinding) getBinding()).rdTvExpenseSubType.setValueText(checkName);
            // A negative id is saved as 0, so -1 becomes 0, while the name is kept as given.
            saveItem.setSubTypeId(id < 0 ? 0 : id);
            saveItem.setSubTypeName(checkName);
            dataChanged = true;
        }
    }

    /**
     * Opens the company dialog on tap.
     */
    private final class ShowCompanyDialog extends Lambda implements Function0 {

        ShowCompanyDialog() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            // Opens only once the dialog has items, so taps before the list arrives, or after an
            // empty list, do nothing.
            if (!companyDialog.getState().getItems().isEmpty()) {
                companyDialog.show();
            }
        }
    }

    /**
     * Opens the branch dialog only when it has items, with the same rule as companies.
     */
    private final class ShowBranchDialog extends Lambda implements Function0 {

        ShowBranchDialog() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            if (!branchDialog.getState().getItems().isEmpty()) {
                branchDialog.show();
            }
        }
    }

    /**
     * Opens the vehicle dialog only when it has items, with the same rule as companies.
     */
    private final class ShowObjectDialog extends Lambda implements Function0 {

        ShowObjectDialog() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            if (!objectDialog.getState().getItems().isEmpty()) {
                objectDialog.show();
            }
        }
    }

    /**
     * Opens the type dialog with no empty check, unlike the company, branch and vehicle dialogs.
     */
    private final class ShowExpenseTypeDialog extends Lambda implements Function0 {

        ShowExpenseTypeDialog() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            expenseTypeDialog.show();
        }
    }

    /**
     * Opens the sub-type dialog with no empty check.
     */
    private final class ShowExpenseSubTypeDialog extends Lambda implements Function0 {

        ShowExpenseSubTypeDialog() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            expenseSubTypeDialog.show();
        }
    }

    /**
     * Marks the next onDateSet as a from-date pick before showing the picker.
     */
    private final class ShowFromDatePicker extends Lambda implements Function0 {

        ShowFromDatePicker() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            pickingFromDate = true;
            fromDatePickerDialog.show();
        }
    }

    /**
     * Marks the next onDateSet as a to-date pick before showing the picker.
     */
    private final class ShowToDatePicker extends Lambda implements Function0 {

        ShowToDatePicker() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            pickingFromDate = false;
            // The minimum is applied again on every open because updateExpenseTypeFields can
            // recreate this picker without one.
            toDatePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            toDatePickerDialog.show();
        }
    }

    private final class PickAttachment extends Lambda implements Function0 {

        PickAttachment() {
            super(0);
        }

        @Override
        public Object invoke() {
            onClick();
            return Unit.INSTANCE;
        }

        public void onClick() {
            openFilePicker("application/*", getString(R.string.expense));
        }
    }

    /**
     * Has no members besides its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
