/*
 * Shows a dialog where the user picks a report type, then one admin, reseller and company from
 * single-select lists, the last three loaded through the activity's PaymentViewModel. The radio
 * group picks which of four adapters fills the single RecyclerView and starts that list's load.
 * The admin chosen earlier feeds the reseller request, and the reseller feeds the company request.
 * Adapter check callbacks write live choices into the applied* fields, and the apply menu item
 * validates the visible tabs, copies the choices into the pending* fields and reports them to
 * OnFilterApplyListener. Back and the toolbar arrow roll back only the type and close.
 */
package app.filter;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import ui.adapters.FilterAdapter;
import ui.adapters.FilterSpinnerAdapter;
import ui.adapters.SpinnerFilterAdapter;
import ui.adapters.SpinnerFilterAdapter2;

import app.binding.FilterBinding;

import com.marutigpsindia.marutigpstrack.R;

import app.dialog.LoadingDialog;

import java.util.ArrayList;

import app.list.BaseActivity;

import app.navigation.PaymentViewModel;

import network.Resource;

import welratec.trakzee.models.AdminItem;
import welratec.trakzee.models.CompanyDataItem;
import welratec.trakzee.models.ResellerItem;
import welratec.trakzee.models.SpinnerItem;

import utils.Flags;
import utils.SessionManager;

/**
 * Each check callback below ignores its position arguments and reads back one adapter's whole
 * selection: onChildChecked reads the admin adapter, the no-argument onChildCheckChanged the type
 * adapter, the three-argument onChildCheckChanged the company adapter, and onChildCheckChanged2
 * the reseller adapter.
 */
public final class FilterDialog2 extends LoadingDialog implements RadioGroup.OnCheckedChangeListener, FilterAdapter.OnChildCheckedListener, SpinnerFilterAdapter2.SpinnerCheckChangeListener, SpinnerFilterAdapter.SpinnerChildCheckListener, FilterSpinnerAdapter.OnChildCheckChangeListener {
    private final BaseActivity<?> activity;
    /**
     * One adapter per tab, all built once in the constructor in single-select mode and reused
     * across tab switches; only the one for the checked tab is attached to the RecyclerView.
     */
    private FilterAdapter adminAdapter;
    private ArrayList<SpinnerItem> adminItems;
    /**
     * Live choices, overwritten on every check in the adapter callbacks (appliedAdminId also by
     * the first admin load); appliedAdminId and appliedResellerId decide which resellers and
     * companies are requested, and "0" means nothing chosen yet.
     */
    private String appliedAdminId;
    private String appliedCompanyId;
    private String appliedResellerId;
    private String appliedType;
    private final FilterBinding binding;
    private SpinnerFilterAdapter companyAdapter;
    private ArrayList<SpinnerItem> companyItems;
    /**
     * May be null; applyFilter then still validates, commits and closes, but reports nothing.
     */
    private final OnFilterApplyListener filterListener;
    private FilterSpinnerAdapter invoiceAdapter;
    /**
     * Committed choices, written only by applyFilter after validation and passed to the listener;
     * isFilterApplied copies pendingType back into appliedType when the dialog closes without
     * applying.
     */
    private String pendingAdminId;
    private String pendingCompanyId;
    private String pendingResellerId;
    private String pendingType;
    private SpinnerFilterAdapter2 resellerAdapter;
    private ArrayList<SpinnerItem> resellerItems;
    private PaymentViewModel viewModel;
    /**
     * Created on the first visit to the admin, reseller or company tab and then kept, so later
     * visits request data again without stacking another observer on the same LiveData.
     */
    private Observer adminReloadObserver;
    private Observer resellerObserver;
    private Observer companyObserver;
    /**
     * Type rows built once in the constructor from the user role; their ids "1", "2" and "3" are
     * what applyFilter maps to admin, reseller and company.
     */
    private ArrayList<SpinnerItem> typeItems;

    public interface OnFilterApplyListener {
        void onFilterApplied(String type, String adminId, String resellerId, String companyId);
    }

    /**
     * Every id starts as "0", meaning nothing chosen. The ids must stay integer strings, since
     * several go through Integer.parseInt to seed the adapters' selections and a non-numeric value
     * would throw NumberFormatException.
     */
    public FilterDialog2(BaseActivity<?> baseActivity, OnFilterApplyListener onFilterApplyListener, int themeResId) {
        super(baseActivity, false, themeResId);
        Intrinsics.checkNotNullParameter(baseActivity, "baseActivity");
        this.activity = baseActivity;
        this.filterListener = onFilterApplyListener;
        this.typeItems = new ArrayList<>();
        this.adminItems = new ArrayList<>();
        this.resellerItems = new ArrayList<>();
        this.companyItems = new ArrayList<>();
        this.pendingType = "0";
        this.appliedType = "0";
        this.pendingCompanyId = "0";
        this.appliedCompanyId = "0";
        this.pendingResellerId = "0";
        this.appliedResellerId = "0";
        this.pendingAdminId = "0";
        this.appliedAdminId = "0";
        FilterBinding inflate = FilterBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context))");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        SearchView searchView = inflate.searchView;
        Intrinsics.checkNotNullExpressionValue(searchView, "binding.searchView");
        setupSearchView(searchView);
        inflate.searchView.setOnQueryTextListener(new SearchQueryListener());
        inflate.layToolbar.toolbar.setTitle(baseActivity.getString(R.string.filter));
        inflate.layToolbar.toolbar.inflateMenu(R.menu.menu_filter_apply);
        inflate.layToolbar.toolbar.setOnMenuItemClickListener(menuItem -> onMenuItemClick(this, menuItem));
        // The toolbar arrow closes without applying, through the same rollback as the back key.
        inflate.layToolbar.toolbar.setNavigationOnClickListener(view -> onNavigationClick(this, view));
        inflate.radioGroup.setOnCheckedChangeListener(this);
        // Scoped to the activity, so the ViewModel and its lists outlive this dialog, and every
        // observer registered below follows the activity's lifecycle rather than the dialog's.
        this.viewModel = (PaymentViewModel) new ViewModelProvider(baseActivity).get(PaymentViewModel.class);
        // Role 3 users get only the reseller and company types; every other role also gets admin,
        // so the type list has two or three rows.
        if (SessionManager.getInstance(baseActivity).getUserRole() == 3) {
            String reseller = baseActivity.getString(R.string.reseller);
            Intrinsics.checkNotNullExpressionValue(reseller, "baseActivity.getString(R.string.reseller)");
            this.typeItems.add(new SpinnerItem("2", reseller));
            String company = baseActivity.getString(R.string.company);
            Intrinsics.checkNotNullExpressionValue(company, "baseActivity.getString(R.string.company)");
            this.typeItems.add(new SpinnerItem("3", company));
        } else {
            String admin = baseActivity.getString(R.string.admin);
            Intrinsics.checkNotNullExpressionValue(admin, "baseActivity.getString(R.string.admin)");
            this.typeItems.add(new SpinnerItem("1", admin));
            String reseller = baseActivity.getString(R.string.reseller);
            Intrinsics.checkNotNullExpressionValue(reseller, "baseActivity.getString(R.string.reseller)");
            this.typeItems.add(new SpinnerItem("2", reseller));
            String company = baseActivity.getString(R.string.company);
            Intrinsics.checkNotNullExpressionValue(company, "baseActivity.getString(R.string.company)");
            this.typeItems.add(new SpinnerItem("3", company));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        inflate.recyclerView.setLayoutManager(linearLayoutManager);
        FilterSpinnerAdapter filterSpinnerAdapter = new FilterSpinnerAdapter(baseActivity);
        this.invoiceAdapter = filterSpinnerAdapter;
        filterSpinnerAdapter.setSingleSelect(true);
        this.invoiceAdapter.setOnChildCheckChangeListener(this);
        this.invoiceAdapter.setItems(this.typeItems);
        // With appliedType "0" this passes id 0, which matches none of the type row ids "1" to
        // "3".
        this.invoiceAdapter.setSelectedId(Integer.parseInt(this.appliedType));
        this.invoiceAdapter.setLabelProvider(new InvoiceTextMapper());
        FilterAdapter filterAdapter = new FilterAdapter(baseActivity);
        this.adminAdapter = filterAdapter;
        filterAdapter.setSingleSelectMode(true);
        this.adminAdapter.setChildCheckListener(this);
        this.adminAdapter.setItemsWithAll(this.adminItems);
        this.adminAdapter.setSelectedIdAndRefresh(Integer.parseInt(this.appliedAdminId));
        this.adminAdapter.setLabelProvider(new AdminTextMapper());
        SpinnerFilterAdapter2 spinnerFilterAdapter2 = new SpinnerFilterAdapter2(baseActivity);
        this.resellerAdapter = spinnerFilterAdapter2;
        spinnerFilterAdapter2.setSingleSelect(true);
        this.resellerAdapter.setChildCheckListener(this);
        this.resellerAdapter.submitSpinnerList(this.resellerItems);
        this.resellerAdapter.setSelectedSpinnerIdAndRefresh(Integer.parseInt(this.appliedResellerId));
        this.resellerAdapter.setLabelProvider(new ResellerTextMapper());
        SpinnerFilterAdapter spinnerFilterAdapter = new SpinnerFilterAdapter(baseActivity);
        this.companyAdapter = spinnerFilterAdapter;
        spinnerFilterAdapter.setSingleMode(true);
        this.companyAdapter.setOnChildCheckChangeListener(this);
        this.companyAdapter.setItems(this.companyItems);
        this.companyAdapter.setSelectedIdAndNotify(Integer.parseInt(this.appliedCompanyId));
        this.companyAdapter.setLabelProvider(new CompanyTextMapper());
        // The first admin load runs as soon as the dialog is built, so onAdminsLoaded can seed
        // appliedAdminId before the reseller tab is ever opened.
        this.viewModel.loadAdminData();
        Unit unit = Unit.INSTANCE;
        getActivity().showLoading();
        this.viewModel.getAdminList().observe(baseActivity, resource -> onAdminsLoaded(this, resource));
        // Must come after all adapters exist and after the radio listener is set: checking the
        // first tab fires onCheckedChanged, which attaches invoiceAdapter to the RecyclerView.
        inflate.rbInvoiceFor.setChecked(true);
    }

    // Kotlin default-argument constructor: themeResId defaults to 0 when bit 4 of the mask is set
    public FilterDialog2(BaseActivity baseActivity, OnFilterApplyListener onFilterApplyListener, int themeResId, int mask, DefaultConstructorMarker marker) {
        this(baseActivity, onFilterApplyListener, (mask & 4) != 0 ? 0 : themeResId);
    }

    /**
     * Reads each adapter's selection and stops with a message or toast when the type, or a visible
     * tab, has no choice or there is no network; otherwise commits into the pending fields,
     * reports them and closes.
     */
    private final void applyFilter() {
        // An adapter with no rows yields "", so an empty list counts as no choice, the same as an
        // unchecked one.
        String typeId = this.invoiceAdapter.getItems().isEmpty() ? "" : this.invoiceAdapter.getCheckedIds();
        String adminId = this.adminAdapter.getItems().isEmpty() ? "" : this.adminAdapter.getSelectedIdsString();
        String resellerId = this.resellerAdapter.getItems().isEmpty() ? "" : this.resellerAdapter.getSelectedIds();
        String companyId = this.companyAdapter.getItems().isEmpty() ? "" : this.companyAdapter.getSelectedIds();
        // Both "0" and "" mean no type is chosen and skip to the select-type message at the end.
        if (!Intrinsics.areEqual(typeId, "0") && !Intrinsics.areEqual(typeId, "")) {
            // A tab hidden for this user type and chosen type is
            // not required.
            if (this.binding.rbAdmin.getVisibility() == View.VISIBLE && Intrinsics.areEqual(adminId, "")) {
                String message = getContext().getString(R.string.payment_filter_select_admin);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…ment_filter_select_admin)");
                this.activity.showMessage(message);
                return;
            }
            if (this.binding.rbReseller.getVisibility() == View.VISIBLE && Intrinsics.areEqual(resellerId, "")) {
                String message = getContext().getString(R.string.payment_filter_select_reseller);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…t_filter_select_reseller)");
                this.activity.showMessage(message);
                return;
            }
            if (this.binding.rbCompany.getVisibility() == View.VISIBLE && Intrinsics.areEqual(companyId, "")) {
                String message = getContext().getString(R.string.payment_filter_select_company);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…nt_filter_select_company)");
                this.activity.showMessage(message);
                return;
            }
            // Checked before anything is committed, so a refused apply leaves the pending fields
            // and the open dialog unchanged.
            if (!this.activity.isNetworkAvailable()) {
                Toast.makeText(this.activity, getContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            setBusy(false);
            // Only non-empty ids overwrite the pending ones, so a tab that is hidden or has no
            // rows keeps its previous committed id, which is "0" on the first apply.
            if (!Intrinsics.areEqual(adminId, "")) {
                this.pendingAdminId = adminId;
            }
            if (!Intrinsics.areEqual(resellerId, "")) {
                this.pendingResellerId = resellerId;
            }
            if (!Intrinsics.areEqual(companyId, "")) {
                this.pendingCompanyId = companyId;
            }
            this.pendingType = typeId;
            String type = "";
            // The listener receives a name, not the id: "1" gives admin, "2" reseller, "3"
            // company, and anything else an empty string.
            switch (typeId) {
                case "1":
                    type = "admin";
                    break;
                case "2":
                    type = "reseller";
                    break;
                case "3":
                    type = "company";
                    break;
                default:
                    break;
            }
            OnFilterApplyListener onFilterApplyListener = this.filterListener;
            if (onFilterApplyListener != null) {
                onFilterApplyListener.onFilterApplied(type, this.pendingAdminId, this.pendingResellerId, this.pendingCompanyId);
            }
            // The keyboard is hidden before the isShowing check, so it goes away even when the
            // dialog is already closed.
            Flags.INSTANCE.hideKeyboard(this.activity, this.binding.searchView);
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        String message = getContext().getString(R.string.payment_filter_select_invoice_message);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…r_select_invoice_message)");
        this.activity.showMessage(message);
    }

    /**
     * Sets the apply state, rolls the type list and appliedType back to the last committed
     * pendingType, and closes. The admin, reseller and company applied ids are left as last
     * checked, so they carry over to the next opening.
     */
    private final void isFilterApplied() {
        // The apply state is enabled only when hasActiveFilter is true and the session's auto-load
        // report setting is off.
        getApplyState().setEnabled(hasActiveFilter() && !SessionManager.getInstance(this.activity).isAutoLoadReport());
        this.invoiceAdapter.setSelectedId(Integer.parseInt(this.pendingType));
        this.appliedType = this.pendingType;
        Flags.INSTANCE.hideKeyboard(this.activity, this.binding.searchView);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Handles the constructor's admin load. Rows are appended rather than replaced, and
     * adminAdapter is not refreshed here; onAdminsReloaded does that once the admin tab is opened.
     */
    private static final void onAdminsLoaded(FilterDialog2 dialog, Resource resource) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (resource instanceof Resource.Success) {
            // Success and Failure both hide the loading view shown in the constructor; Loading
            // shows it again.
            dialog.activity.hideLoading();
            Resource.Success success = (Resource.Success) resource;
            int size = ((ArrayList) success.getData()).size();
            for (int i = 0; i < size; i++) {
                String adminId = ((AdminItem) ((ArrayList) success.getData()).get(i)).getAdminId();
                // Entries missing an id or a name are skipped.
                if (adminId != null) {
                    String adminName = ((AdminItem) ((ArrayList) success.getData()).get(i)).getAdminName();
                    if (adminName != null) {
                        dialog.adminItems.add(new SpinnerItem(adminId, adminName));
                    }
                }
            }
            // For roles other than 1 the first admin becomes the live admin id.
            // onChildCheckChanged never makes the admin tab visible for those roles, so this id is
            // what the reseller tab requests with; role 1 keeps "0" until an admin is checked.
            if (dialog.adminItems.size() > 0 && SessionManager.getInstance(dialog.activity).getUserRole() != 1) {
                dialog.appliedAdminId = dialog.adminItems.get(0).getSpinnerId();
            }
        } else if (resource instanceof Resource.Failure) {
            dialog.activity.hideLoading();
        } else if (resource instanceof Resource.Loading) {
            dialog.activity.showLoading();
        }
    }

    /**
     * Only the apply item does anything; false is returned either way.
     */
    private static final boolean onMenuItemClick(FilterDialog2 dialog, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (menuItem.getItemId() == R.id.menu_apply) {
            dialog.applyFilter();
            return false;
        }
        return false;
    }

    private static final void onNavigationClick(FilterDialog2 dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.isFilterApplied();
    }

    /**
     * Besides closing, resets the search box and hides the keyboard, so the next opening starts
     * with an empty query.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.binding.searchView.setQuery("", false);
        this.binding.searchView.clearFocus();
        Flags.INSTANCE.hideKeyboard(this.activity, this.binding.searchView);
    }

    public final BaseActivity<?> getActivity() {
        return this.activity;
    }

    /**
     * Runs the same rollback as the toolbar arrow after the default back handling; isFilterApplied
     * checks isShowing before it dismisses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isFilterApplied();
    }

    /**
     * Stores the admin selection as a string; the reseller tab sends it with its request.
     */
    @Override
    public void onChildChecked(final boolean isChecked, final int parentPosition, final int childPosition) {
        this.appliedAdminId = this.adminAdapter.getSelectedIdsString();
    }

    /**
     * Records the type and shows only the tabs from the user's level down to the chosen type. For
     * example, role 1 with type "2" shows admin and reseller, role 2 with type "3" shows reseller
     * and company, and role 3 with type "2" shows no tab, so applyFilter then checks no tab at
     * all. Any other role, or a type outside the role's cases, leaves visibility as it was.
     */
    @Override
    public void onChildCheckChanged() {
        this.appliedType = this.invoiceAdapter.getCheckedIds();
        int userType = SessionManager.getInstance(this.activity).getUserRole();
        if (userType != 1) {
            if (userType != 2) {
                if (userType == 3) {
                    String type = this.appliedType;
                    if (Intrinsics.areEqual(type, "2")) {
                        this.binding.rbAdmin.setVisibility(View.GONE);
                        this.binding.rbReseller.setVisibility(View.GONE);
                    } else if (Intrinsics.areEqual(type, "3")) {
                        this.binding.rbAdmin.setVisibility(View.GONE);
                        this.binding.rbReseller.setVisibility(View.GONE);
                        this.binding.rbCompany.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                String type = this.appliedType;
                if (!Intrinsics.areEqual(type, "1")) {
                    if (Intrinsics.areEqual(type, "2")) {
                        this.binding.rbAdmin.setVisibility(View.GONE);
                        this.binding.rbReseller.setVisibility(View.VISIBLE);
                    } else if (Intrinsics.areEqual(type, "3")) {
                        this.binding.rbAdmin.setVisibility(View.GONE);
                        this.binding.rbReseller.setVisibility(View.VISIBLE);
                        this.binding.rbCompany.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        return;
                    }
                } else {
                    this.binding.rbAdmin.setVisibility(View.GONE);
                    this.binding.rbReseller.setVisibility(View.GONE);
                }
            }
        } else {
            String type = this.appliedType;
            if (!Intrinsics.areEqual(type, "1")) {
                if (Intrinsics.areEqual(type, "2")) {
                    this.binding.rbAdmin.setVisibility(View.VISIBLE);
                    this.binding.rbReseller.setVisibility(View.VISIBLE);
                } else if (Intrinsics.areEqual(type, "3")) {
                    this.binding.rbAdmin.setVisibility(View.VISIBLE);
                    this.binding.rbReseller.setVisibility(View.VISIBLE);
                    this.binding.rbCompany.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            } else {
                this.binding.rbAdmin.setVisibility(View.VISIBLE);
                this.binding.rbReseller.setVisibility(View.GONE);
            }
        }
        // Reached only by the branches that did not return: role 1 with type "1" or "2", role 2
        // with "1" or "2", and role 3 with "2", all of which hide the company tab.
        this.binding.rbCompany.setVisibility(View.GONE);
    }

    @Override
    public void onChildCheckChanged(final boolean isChecked, final int parentPosition, final int childPosition) {
        this.appliedCompanyId = this.companyAdapter.getSelectedIds();
    }

    /**
     * Stores the reseller selection, which the company tab then sends with its request.
     */
    @Override
    public void onChildCheckChanged2(final boolean isChecked, final int parentPosition, final int childPosition) {
        this.appliedResellerId = this.resellerAdapter.getSelectedIds();
    }

    /**
     * Switching tabs clears the search and hides the no-data view. It then
     * shows that tab's adapter and scrolls to the checked row when exactly one row is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Intrinsics.checkNotNullParameter(radioGroup, "radioGroup");
        this.binding.searchView.setQuery("", false);
        this.binding.searchView.clearFocus();
        Flags.INSTANCE.hideKeyboard(getContext(), this.binding.searchView);
        this.binding.searchView.setVisibility(View.VISIBLE);
        this.binding.layNoData.tvNoData.setVisibility(View.INVISIBLE);
        if (radioGroup.getCheckedRadioButtonId() == R.id.rbInvoiceFor) {
            this.invoiceAdapter.clearFilter();
            this.binding.recyclerView.setAdapter(this.invoiceAdapter);
            if (this.invoiceAdapter.getCheckedCount() == 1) {
                this.binding.recyclerView.scrollToPosition(this.invoiceAdapter.findFirstCheckedIndex());
                return;
            }
            return;
        }
        if (radioGroup.getCheckedRadioButtonId() == R.id.rbAdmin) {
            this.adminAdapter.resetFilter();
            this.binding.recyclerView.setAdapter(this.adminAdapter);
            if (this.adminAdapter.getSelectedCount() == 1) {
                this.binding.recyclerView.scrollToPosition(this.adminAdapter.getFirstCheckedPosition());
            }
            // The admin list is requested again on every visit to this tab. The constructor's
            // observer on the same LiveData stays registered too, so from here on each admin
            // result reaches both onAdminsLoaded and onAdminsReloaded.
            this.viewModel.loadAdminData();
            Unit unit = Unit.INSTANCE;
            getActivity().showLoading();
            if (this.adminReloadObserver == null) {
                this.adminReloadObserver = resource -> onAdminsReloaded(this, (Resource) resource);
                this.viewModel.getAdminList().observe(this.activity, this.adminReloadObserver);
            }
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbReseller) {
            this.resellerAdapter.clearFilter();
            this.binding.recyclerView.setAdapter(this.resellerAdapter);
            if (this.resellerAdapter.countSelected() == 1) {
                this.binding.recyclerView.scrollToPosition(this.resellerAdapter.indexOfFirstChecked());
            }
            // Without a live admin the reseller list is emptied locally and no request is made.
            if (Intrinsics.areEqual(this.appliedAdminId, "0")) {
                this.resellerItems.clear();
                this.resellerAdapter.submitSpinnerList(this.resellerItems);
                return;
            }
            this.viewModel.loadResellerData(this.appliedAdminId);
            Unit unit = Unit.INSTANCE;
            getActivity().showLoading();
            if (this.resellerObserver == null) {
                this.resellerObserver = resource -> onResellersLoaded(this, (Resource) resource);
                this.viewModel.getResellerList().observe(this.activity, this.resellerObserver);
            }
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbCompany) {
            this.companyAdapter.resetFilter();
            this.binding.recyclerView.setAdapter(this.companyAdapter);
            if (this.companyAdapter.getSelectedCount() == 1) {
                this.binding.recyclerView.scrollToPosition(this.companyAdapter.indexOfFirstChecked());
            }
            // Role 3 never gets a visible reseller tab, so its companies are requested even while
            // the reseller id is still "0"; other roles get an empty list until a reseller is
            // checked.
            if (Intrinsics.areEqual(this.appliedResellerId, "0") && SessionManager.getInstance(this.activity).getUserRole() != 3) {
                this.companyItems.clear();
                this.companyAdapter.setItems(this.companyItems);
                return;
            }
            this.viewModel.loadCompanyData(this.appliedResellerId);
            Unit unit = Unit.INSTANCE;
            getActivity().showLoading();
            if (this.companyObserver == null) {
                this.companyObserver = resource -> onCompaniesLoaded(this, (Resource) resource);
                this.viewModel.getCompanyList().observe(this.activity, this.companyObserver);
            }
        }
    }

    /**
     * Clears before refilling, so each result replaces the reseller rows; entries missing an id or
     * a name are skipped.
     */
    private static final void onResellersLoaded(FilterDialog2 dialog, Resource resource) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (resource instanceof Resource.Success) {
            dialog.activity.hideLoading();
            dialog.resellerItems.clear();
            Resource.Success success = (Resource.Success) resource;
            int size = ((ArrayList) success.getData()).size();
            for (int i = 0; i < size; i++) {
                String resellerId = ((ResellerItem) ((ArrayList) success.getData()).get(i)).getResellerId();
                if (resellerId != null) {
                    String resellerName = ((ResellerItem) ((ArrayList) success.getData()).get(i)).getResellerName();
                    if (resellerName != null) {
                        dialog.resellerItems.add(new SpinnerItem(resellerId, resellerName, false));
                    }
                }
            }
            dialog.resellerAdapter.submitSpinnerList(dialog.resellerItems);
            return;
        }
        if (resource instanceof Resource.Failure) {
            dialog.activity.hideLoading();
            Log.e("TAG", "OnChildCheckExpenseCategoryChange: " + ((Object) ((Resource.Failure) resource).getErrorMessage()));
        } else if (resource instanceof Resource.Loading) {
            dialog.activity.showLoading();
        }
    }

    /**
     * Hides the loading view before looking at the result, so a Loading result hides it and then
     * shows it again; on Success the company rows are replaced.
     */
    private static final void onCompaniesLoaded(FilterDialog2 dialog, Resource resource) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.activity.hideLoading();
        if (resource instanceof Resource.Success) {
            dialog.activity.hideLoading();
            dialog.companyItems.clear();
            Resource.Success success = (Resource.Success) resource;
            int size = ((ArrayList) success.getData()).size();
            for (int i = 0; i < size; i++) {
                String companyId = ((CompanyDataItem) ((ArrayList) success.getData()).get(i)).getCompanyId();
                String companyName = ((CompanyDataItem) ((ArrayList) success.getData()).get(i)).getCompanyName();
                dialog.companyItems.add(new SpinnerItem(companyId, companyName));
            }
            dialog.companyAdapter.setItems(dialog.companyItems);
            return;
        }
        if (resource instanceof Resource.Failure) {
            dialog.activity.hideLoading();
            Log.e("TAG", "OnChildCheckExpenseCategoryChange: " + ((Object) ((Resource.Failure) resource).getErrorMessage()));
        } else if (resource instanceof Resource.Loading) {
            dialog.activity.showLoading();
        }
    }

    /**
     * Observer for the admin-tab reload: replaces the admin rows and refreshes adminAdapter
     * through setItemsWithAll, which the first load in onAdminsLoaded does not do.
     */
    private static final void onAdminsReloaded(FilterDialog2 dialog, Resource resource) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (resource instanceof Resource.Success) {
            dialog.activity.hideLoading();
            dialog.adminItems.clear();
            Resource.Success success = (Resource.Success) resource;
            int size = ((ArrayList) success.getData()).size();
            for (int i = 0; i < size; i++) {
                String adminId = ((AdminItem) ((ArrayList) success.getData()).get(i)).getAdminId();
                if (adminId != null) {
                    String adminName = ((AdminItem) ((ArrayList) success.getData()).get(i)).getAdminName();
                    if (adminName != null) {
                        dialog.adminItems.add(new SpinnerItem(adminId, adminName));
                    }
                }
            }
            dialog.adminAdapter.setItemsWithAll(dialog.adminItems);
            return;
        }
        if (resource instanceof Resource.Failure) {
            dialog.activity.hideLoading();
            Log.e("TAG", "OnChildCheckExpenseCategoryChange: " + ((Object) ((Resource.Failure) resource).getErrorMessage()));
        } else if (resource instanceof Resource.Loading) {
            dialog.activity.showLoading();
        }
    }

    /**
     * Sends the search text to whichever tab's adapter is showing.
     */
    private final class SearchQueryListener implements SearchView.OnQueryTextListener {
        public SearchQueryListener() {
        }

        /**
         * Filtering already runs on every text change, so submit only hides the keyboard;
         * returning true marks the submit as handled, so SearchView takes no default action.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            Intrinsics.checkNotNullParameter(query, "query");
            Flags.INSTANCE.hideKeyboard(FilterDialog2.this.getActivity(), FilterDialog2.this.binding.searchView);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            Intrinsics.checkNotNullParameter(query, "query");
            int checkedRadioButtonId = FilterDialog2.this.binding.radioGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId != R.id.rbInvoiceFor) {
                if (checkedRadioButtonId != R.id.rbAdmin) {
                    if (checkedRadioButtonId != R.id.rbReseller) {
                        if (checkedRadioButtonId == R.id.rbCompany) {
                            FilterDialog2.this.companyAdapter.getFilter().filter(query, new FilterResultListener());
                            return true;
                        }
                        return true;
                    }
                    FilterDialog2.this.resellerAdapter.getFilter().filter(query, new FilterResultListener());
                    return true;
                }
                FilterDialog2.this.adminAdapter.getFilter().filter(query, new FilterResultListener());
                return true;
            }
            FilterDialog2.this.invoiceAdapter.getFilter().filter(query, new FilterResultListener());
            return true;
        }
    }

    /**
     * Drives the shared no-data text, which onCheckedChanged also resets to INVISIBLE on each tab
     * switch.
     */
    private final class FilterResultListener implements Filter.FilterListener {
        public FilterResultListener() {
        }

        // Shows the empty-result view when the filter matched nothing
        @Override
        public void onFilterComplete(int count) {
            FilterDialog2.this.binding.layNoData.tvNoData.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
