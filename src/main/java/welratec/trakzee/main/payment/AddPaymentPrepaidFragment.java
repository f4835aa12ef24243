/*
 * Drives a prepaid payment form whose state lives in two places: an activity-scoped
 * PaymentViewModel whose LiveData carry requests, results and the last picks, and the pellaTra
 * item that collects every value sent on submit. onViewReady registers observers that route each
 * LiveData into a static handler taking the fragment, and those handlers update the views and
 * often start the next load. All pickers share one SingleChoiceDialog, and each click handler sets
 * dropDownType before opening it so the shared listener knows which field a choice belongs to.
 * navigateBack clears most of the shared LiveData before leaving, and static accessors at the end
 * reach private fields and methods by taking the fragment as their first argument.
 */
package welratec.trakzee.main.payment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.FragmentAddPaymentPrepaidBinding;
import app.list.BaseBindingFragment;
import app.list.SingleChoiceDialog;
import listener.SingleChoiceListener;
import app.navigation.AddPaymentPrepaidFragmentDirections;
import app.navigation.PaymentViewModel;
import config.AppConfig;
import network.Resource;
import errors.ErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailEditText;
import com.welratec.report.detail.componentes.ReportDetailTextView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import welratec.trakzee.models.AdminItem;
import welratec.trakzee.models.CompanyDataItem;
import welratec.trakzee.models.PaymentBillingAmount;
import welratec.trakzee.models.PaymentInfo;
import welratec.trakzee.models.PellaTraItem;
import welratec.trakzee.models.PaymentTypeItem;
import welratec.trakzee.models.PaymentVehicleSelect;
import welratec.trakzee.models.ResellerItem;
import welratec.trakzee.models.SpinnerItem;

/**
 * Form for paying a prepaid plan. Admin, reseller and company are picked in that order. Each
 * successful list auto-selects its first entry and loads the next list. The company pick loads
 * payment info and vehicles. A duration plus a vehicle selection fetches the bill amount. Submit
 * requests a redirect URL and opens the payment web view with pellaTra.
 */
public final class AddPaymentPrepaidFragment
        extends BaseBindingFragment<FragmentAddPaymentPrepaidBinding> {

    /**
     * Taken from the activity's ViewModelProvider in onViewReady, so its LiveData outlive this
     * fragment's view and can be shared with other fragments of the same activity; every observer
     * and every load in this class goes through it.
     */
    private PaymentViewModel viewModel;

    /**
     * Tariff plan id as text, set by onPaymentIdChanged and empty until a plan is picked.
     * GatewayClick and DurationClick refuse to go on while it is empty, and it is the plan passed
     * to loadBillingAmount.
     */
    private String paymentId = "";

    /**
     * Currently chosen admin id, empty until the first admin is auto-selected.
     * DropDownChoiceListener compares a new pick with it ignoring case and reloads resellers only
     * when it differs.
     */
    private String adminId = "";

    /**
     * Chosen reseller id; cleared when a new admin list arrives and replaced by the first reseller
     * of each reseller list.
     */
    private String resellerId = "";

    /**
     * Chosen company id; cleared by new admin and reseller lists and sent with adminId and
     * resellerId to loadPaymentInfo and loadPaymentVehicles.
     */
    private String companyId = "";

    /**
     * Which picker opened the shared dialog: 0 admin, 1 reseller, 3 company, 4 payment method, 5
     * duration. It starts at -1, a value DropDownChoiceListener ignores.
     */
    private int dropDownType = -1;

    /**
     * Collects every value of the form; onSubmitClicked validates it, passes it to loadWebPage
     * when all checks pass, and handlePaymentUrlResult later hands it, with the redirect URL
     * added, to the confirmation screen.
     */
    private PellaTraItem pellaTra = new PellaTraItem();

    /**
     * Admin choices built from the admin list; once it holds entries, handleAdminsResult ignores
     * any further result.
     */
    private ArrayList<SpinnerItem> admins = new ArrayList<>();

    /**
     * Reseller choices; each new reseller list replaces the old one, and an empty admin result
     * clears it.
     */
    private ArrayList<SpinnerItem> resellers = new ArrayList<>();

    /**
     * Company choices; filled by handleCompaniesResult and cleared when the admin or reseller
     * result is empty.
     */
    private ArrayList<SpinnerItem> companies = new ArrayList<>();

    /**
     * One dialog serves every picker; its single listener is set once in onViewReady.
     */
    private SingleChoiceDialog dropDownDialog;

    /**
     * Null until the first successful payment info result. PaymentTypeClick and DurationClick
     * check it first and show an error instead, while onDurationChanged throws through
     * throwUninitializedPropertyAccessException if it is still null.
     */
    private PaymentInfo paymentInfo;

    static {
        new Companion(null);
    }

    public AddPaymentPrepaidFragment() {
        super(AddPaymentPrepaidFragment$BindingInflater.INSTANCE);
    }

    @Override
    protected String getScreenName() {
        return "add_payment_prepaid";
    }
    /**
     * Clears the form's LiveData before going back so a later instance of this screen, which gets
     * the same activity-scoped view model, does not receive the old values when it observes.
     * LiveData not listed here, such as paymentType, the spinner items and the lists, keep their
     * last values.
     */
    public final void navigateBack() {
        viewModel.getTariffPlanId().setValue(null);
        viewModel.getVehicleName().setValue(null);
        viewModel.getPaymentVehicle().setValue(null);
        viewModel.getAdminName().setValue(null);
        viewModel.getBillingSummary().setValue(null);
        viewModel.getPaymentInfo().setValue(null);
        viewModel.getVehicleSelection().setValue(null);
        viewModel.getAdminSearchText().setValue(null);
        viewModel.getResellerSearchText().setValue(null);
        viewModel.getCompanySearchText().setValue(null);
        requireActivity().onBackPressed();
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens, keeping the
        // focused field visible.
        if (getActivity() != null && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setToolbarTitle(getString(R.string.payment));
        // Must be assigned before the observers below, which call into it, and before any click
        // handler can run.
        this.viewModel = new ViewModelProvider(requireActivity()).get(PaymentViewModel.class);
        this.dropDownDialog = new SingleChoiceDialog(requireActivity(), R.style.FullScreenDialogFilter);
        // Hide the admin, reseller and company pickers depending on the user role
        switch (getSessionManager().getUserRole()) {
            // Hidden pickers are skipped by the visibility checks in onSubmitClicked; roles not
            // listed keep all three visible. Hiding does not stop the admin, reseller and company
            // lists from being observed below.
            case 2:
                getBinding().tvAdmin.setVisibility(View.GONE);
                break;
            case 3:
                getBinding().tvAdmin.setVisibility(View.GONE);
                getBinding().tvReseller.setVisibility(View.GONE);
                break;
            case 4:
                getBinding().tvAdmin.setVisibility(View.GONE);
                getBinding().tvReseller.setVisibility(View.GONE);
                getBinding().tvCompany.setVisibility(View.GONE);
                break;
            case 5:
                getBinding().tvAdmin.setVisibility(View.GONE);
                getBinding().tvReseller.setVisibility(View.GONE);
                break;
        }
        // Observers run on the main thread while the view is at least started, and each receives
        // the LiveData's current value once it becomes active, so after the view is recreated the
        // handlers below replay the last results.
        viewModel.getCompanyList().observe(getViewLifecycleOwner(), companies -> handleCompaniesResult(this, companies));
        viewModel.getResellerList().observe(getViewLifecycleOwner(), resellers -> handleResellersResult(this, resellers));
        viewModel.getAdminList().observe(getViewLifecycleOwner(), admins -> handleAdminsResult(this, admins));
        // The three spinner item observers only set picker text; selectAdmin, selectReseller and
        // selectCompany post to them.
        viewModel.getAdminSpinnerItem().observe(getViewLifecycleOwner(), item -> onAdminSelected(this, item));
        viewModel.getResellerSpinnerItem().observe(getViewLifecycleOwner(), item -> onResellerSelected(this, item));
        viewModel.getCompanySpinnerItem().observe(getViewLifecycleOwner(), item -> onCompanySelected(this, item));
        // A payment info result picks the first duration and prefills name, email and mobile where
        // they are empty.
        viewModel.getPaymentInfo().observe(getViewLifecycleOwner(), paymentInfo -> handlePaymentInfoResult(this, paymentInfo));
        // The three search text LiveData carry the mobile, name and email saved by saveFormFields,
        // and these observers put the text back into the fields.
        viewModel.getAdminSearchText().observe(getViewLifecycleOwner(), s ->
                onMobileNoUpdated(this, s));
        viewModel.getResellerSearchText().observe(getViewLifecycleOwner(), s -> onNameUpdated(this, s));
        viewModel.getCompanySearchText().observe(getViewLifecycleOwner(), s -> onEmailUpdated(this, s));
        // A tariff plan pick reaches paymentId here; a duration pick goes to onDurationChanged,
        // which reposts the vehicle selection.
        viewModel.getTariffPlanId().observe(getViewLifecycleOwner(), paymentId -> onPaymentIdChanged(this, paymentId));
        viewModel.getPaymentType().observe(getViewLifecycleOwner(), duration -> onDurationChanged(this, duration));
        viewModel.getVehicleName().observe(getViewLifecycleOwner(), s -> onVehicleNameUpdated(this, s));
        // A vehicle selection, including one reposted by onDurationChanged, may start the bill
        // amount request whose result arrives at the next observer.
        viewModel.getVehicleSelection().observe(getViewLifecycleOwner(), select -> onVehicleSelected(this, select));
        viewModel.getBillingAmountState().observe(getViewLifecycleOwner(), resource -> handleBillingAmountResult(this, resource));
        // The web page result carries the redirect URL used to move on to the confirmation screen.
        viewModel.getWebPageResult().observe(getViewLifecycleOwner(), resource -> handlePaymentUrlResult(this, resource));
        ((FragmentAddPaymentPrepaidBinding) getBinding()).tvPaymentMethod.setOnValueTextViewClick(new PaymentTypeClick());
        ((FragmentAddPaymentPrepaidBinding) getBinding()).tvVehicle.setOnValueTextViewClick(new GatewayClick());
        ((FragmentAddPaymentPrepaidBinding) getBinding()).tvDuration.setOnValueTextViewClick(new DurationClick());
        getBinding().btnSubmit.setOnClickListener(view -> onSubmitClicked(AddPaymentPrepaidFragment.this,view));
        // Set once for the shared dialog; which field a choice updates depends on dropDownType at
        // the moment it is chosen.
        this.dropDownDialog.setOnItemSelectedListener(new DropDownChoiceListener());
        // Each picker click sets dropDownType and opens the dialog with its list and current id:
        // admins 0, resellers 1, companies 3.
        getBinding().tvAdmin.setOnValueTextViewClick(new AdminClick());
        getBinding().tvReseller.setOnValueTextViewClick(new ResellerClick());
        getBinding().tvCompany.setOnValueTextViewClick(new CompanyClick());
    }

    /**
     * Handles the payment info request. On success it stores the info, shows a duration and fills
     * empty contact fields; loading shows the spinner and failure reports the error.
     */
    private static final void handlePaymentInfoResult(
            AddPaymentPrepaidFragment this$0,
            Resource<PaymentInfo> paymentInfo
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Hidden first for every posted value; the Loading branch then shows it again.
        this$0.hideLoading();
        if (paymentInfo != null) {
            if (paymentInfo instanceof Resource.Success) {
                Resource.Success<PaymentInfo> success = (Resource.Success) paymentInfo;
                this$0.paymentInfo = success.getData();
                // When a duration was already picked, it is copied into pellaTra and its matching
                // text shown; the lines after this block then overwrite both with the first
                // duration entry.
                if (this$0.viewModel.getPaymentType().getValue() != null) {
                    PellaTraItem overview3 = this$0.pellaTra;
                    PaymentViewModel viewModel1 = this$0.viewModel;
                    if (viewModel1 == null) {
                        // throwUninitializedPropertyAccessException always throws, so the null
                        // assignment after it is never reached; the same pattern repeats at each
                        // such check below.
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                        viewModel1 = null;
                    }
                    overview3.setDurationId(String.valueOf(viewModel1.getPaymentType().getValue()));
                    ReportDetailTextView reportDetailTextView = this$0.getBinding().tvDuration;
                    PaymentInfo paymentInfo1 = this$0.paymentInfo;
                    if (paymentInfo1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                        paymentInfo1 = null;
                    }
                    ArrayList<SpinnerItem> duration2 = paymentInfo1.getDuration();
                    SpinnerItem spinnerItem = null;
                    // Linear search for the first entry whose id equals the stored duration id;
                    // ids are compared as strings, so "3" matches only an entry whose id is
                    // exactly "3".
                    Iterator<SpinnerItem> iterator2 = duration2.iterator();
                    while (true) {
                        if (!iterator2.hasNext()) {
                            break;
                        }
                        SpinnerItem element = iterator2.next();
                        if (Intrinsics.areEqual(element.getSpinnerId(), this$0.pellaTra.getDurationId())) {
                            spinnerItem = element;
                            break;
                        }
                    }
                    // Throws NullPointerException when no entry matches, so the picked duration
                    // must be one of this info's durations.
                    Intrinsics.checkNotNull(spinnerItem);
                    reportDetailTextView.setValueText(spinnerItem.getSpinnerText());
                }
                // An existing vehicle selection gets the first duration id, changed in place and
                // not reposted, so onVehicleSelected does not run for it here.
                PaymentVehicleSelect value = this$0.viewModel.getVehicleSelection().getValue();
                if (value != null) {
                    // get(0) needs a non-empty duration list, and parseInt needs that entry's id
                    // to be decimal text.
                    value.setDurationId(Integer.parseInt(((SpinnerItem) success.getData().getDuration().get(0)).getSpinnerId()));
                }
                // Example: with durations "1" and "3" and a prior pick of 3, pellaTra ends with
                // duration "1" and tvDuration shows entry 1's text.
                this$0.pellaTra.setDurationId(success.getData().getDuration().get(0).getSpinnerId());
                ReportDetailTextView reportDetailTextView2 = this$0.getBinding().tvDuration;
                reportDetailTextView2.setValueText(success.getData().getDuration().get(0).getSpinnerText());
                // Runs last, so the bill amount shown comes from this payment info.
                this$0.fillPaymentInfo();
            } else if (paymentInfo instanceof Resource.Loading) {
                this$0.showLoading();
            } else if (paymentInfo instanceof Resource.Failure) {
                this$0.hideLoading();
                // Failures go to the shared error handler with the activity as context.
                ErrorHandler.handle((Resource.Failure) paymentInfo,this$0.requireActivity());
            }
        }
    }

    /**
     * Applies a duration id posted to paymentType. It is written into pellaTra and into a vehicle
     * selection, either the existing one or a new one holding only the duration, which is then
     * reposted so onVehicleSelected reacts to it. Needs paymentInfo to be loaded first.
     */
    private static final void onDurationChanged(
            AddPaymentPrepaidFragment this$0,
            Integer duration
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (duration != null) {
            int durationType2 = duration.intValue();
            this$0.pellaTra.setDurationId(String.valueOf(durationType2));
            // Used only in the branch where no selection exists yet.
            PaymentVehicleSelect value = new PaymentVehicleSelect();
            PaymentViewModel viewModel1 = this$0.viewModel;
            if (viewModel1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                viewModel1 = null;
            }
            // Example: picking id 3 stores "3" in pellaTra, sets the selection's duration
            // to 3 and shows the text of the entry whose id is "3".
            if (viewModel1.getVehicleSelection().getValue() != null) {
                PaymentViewModel viewModel12 = this$0.viewModel;
                if (viewModel12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel12 = null;
                }
                PaymentVehicleSelect value2 = viewModel12.getVehicleSelection().getValue();
                Intrinsics.checkNotNull(value2);
                Intrinsics.checkNotNullExpressionValue(value2, "mPaymentViewModel.mPaymentSelect.value!!");
                PaymentVehicleSelect select5 = value2;
                // The existing selection is changed in place and reposted, so its vehicle id is
                // kept and only the duration fields change.
                select5.setDurationId(durationType2);
                PaymentInfo paymentInfo1 = this$0.paymentInfo;
                if (paymentInfo1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo1 = null;
                }
                ArrayList<SpinnerItem> duration3 = paymentInfo1.getDuration();
                Iterator<SpinnerItem> iterator3 = duration3.iterator();
                SpinnerItem durationItem;
                while (true) {
                    if (iterator3.hasNext()) {
                        SpinnerItem element3 = iterator3.next();
                        if (Intrinsics.areEqual(element3.getSpinnerId(), String.valueOf(durationType2))) {
                            durationItem = element3;
                            break;
                        }
                    } else {
                        durationItem = null;
                        break;
                    }
                }
                // Throws when the id is not among the loaded durations; picks made in the duration
                // dialog come from that same list.
                Intrinsics.checkNotNull(durationItem);
                select5.setDurationName(durationItem.getSpinnerText());
                this$0.getBinding().tvDuration.setValueText(select5.getDurationName());
                PaymentViewModel viewModel5 = this$0.viewModel;
                if (viewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel5 = null;
                }
                // Reposting runs onVehicleSelected, which requests the bill amount when a vehicle
                // id is present.
                viewModel5.getVehicleSelection().setValue(select5);
            } else {
                // A fresh selection has only the duration set; its vehicle id is whatever
                // PaymentVehicleSelect starts with, and onVehicleSelected skips the bill request
                // while that is blank.
                value.setDurationId(durationType2);
                PaymentInfo paymentInfo2 = this$0.paymentInfo;
                if (paymentInfo2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo2 = null;
                }
                ArrayList<SpinnerItem> duration4 = paymentInfo2.getDuration();
                Iterator<SpinnerItem> iterator4 = duration4.iterator();
                SpinnerItem durationItem2;
                while (true) {
                    if (iterator4.hasNext()) {
                        SpinnerItem element4 = iterator4.next();
                        if (Intrinsics.areEqual(element4.getSpinnerId(), String.valueOf(durationType2))) {
                            durationItem2 = element4;
                            break;
                        }
                    } else {
                        durationItem2 = null;
                        break;
                    }
                }
                Intrinsics.checkNotNull(durationItem2);
                value.setDurationName(durationItem2.getSpinnerText());
                this$0.getBinding().tvDuration.setValueText(value.getDurationName());
                PaymentViewModel viewModel8 = this$0.viewModel;
                if (viewModel8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel8 = null;
                }
                viewModel8.getVehicleSelection().setValue(value);
            }
        }
    }

    /**
     * Keeps the tariff plan id in both pellaTra and paymentId. A null post, as from
     * navigateBack or selectCompany, leaves both unchanged.
     */
    private static final void onPaymentIdChanged(
            AddPaymentPrepaidFragment this$0,
            Integer paymentId
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (paymentId != null) {
            int paymentType2 = paymentId.intValue();
            this$0.pellaTra.setPaymentId(String.valueOf(paymentType2));
            this$0.paymentId =String.valueOf(paymentType2);
        }
    }

    /**
     * getVehicleName carries the payment method name that DropDownChoiceListener posts for
     * dropDownType 4, which is why it is shown in tvPaymentMethod.
     */
    private static final void onVehicleNameUpdated(
            AddPaymentPrepaidFragment this$0,
            String vehicleID
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (vehicleID != null) {
            this$0.getBinding().tvPaymentMethod.setValueText(vehicleID);
        }
    }

    /**
     * Sets the admin picker text; a null post, as from a cleared value, leaves the text unchanged.
     */
    private static final void onAdminSelected(
            AddPaymentPrepaidFragment this$0,
            SpinnerItem adminName
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (adminName != null) {
            this$0.getBinding().tvAdmin.setValueText(adminName.getSpinnerText());
        }
    }

    private static final void onResellerSelected(
            AddPaymentPrepaidFragment this$0,
            SpinnerItem resellerName
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (resellerName != null) {
            this$0.getBinding().tvReseller.setValueText(resellerName.getSpinnerText());
        }
    }

    private static final void onCompanySelected(
            AddPaymentPrepaidFragment this$0,
            SpinnerItem companyName
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (companyName != null) {
            this$0.getBinding().tvCompany.setValueText(companyName.getSpinnerText());
        }
    }

    /**
     * Shows the vehicle count and copies the duration and vehicle id into pellaTra. The
     * bill amount is requested only when the duration id is above 0 and the vehicle id is not
     * blank, with paymentId as the tariff plan.
     */
    private static final void onVehicleSelected(
            AddPaymentPrepaidFragment this$0,
            PaymentVehicleSelect paymentVehicle
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (paymentVehicle != null) {
            // tvVehicle shows the vehicle count, not the ids.
            this$0.getBinding().tvVehicle.setValueText(paymentVehicle.getTotalNoVehicle());
            // Copied even when no request follows, so submit checks see the latest duration and
            // vehicle.
            this$0.pellaTra.setDurationId(String.valueOf(paymentVehicle.getDurationId()));
            this$0.pellaTra.setVehicleId(paymentVehicle.getVehicleId());
            // Example: duration 0 skips the request whatever the vehicles; duration 3 with a
            // non-blank vehicle id sends it.
            if (paymentVehicle.getDurationId() > 0
                    && !StringsKt.isBlank(paymentVehicle.getVehicleId())) {
                PaymentViewModel viewModel = this$0.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel = null;
                }
                // The last three arguments are their defaults
                viewModel.loadBillingAmount(paymentVehicle.getDurationId(), paymentVehicle.getVehicleId(),
                        this$0.paymentId, "0", "0", "0");
                // Shown after the request starts; handleBillingAmountResult hides it.
                this$0.showLoading();
            }
        }
    }

    /**
     * Restores the name from the reseller search text LiveData, where saveFormFields stores it.
     */
    private static final void onNameUpdated(
            AddPaymentPrepaidFragment this$0,
            String name
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (name != null) {
            this$0.getBinding().etName.setValueText(name);
        }
    }

    /**
     * Restores the email from the company search text LiveData.
     */
    private static final void onEmailUpdated(
            AddPaymentPrepaidFragment this$0,
            String email
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (email != null) {
            this$0.getBinding().etEmail.setValueText(email);
        }
    }

    /**
     * Restores the mobile number from the admin search text LiveData.
     */
    private static final void onMobileNoUpdated(
            AddPaymentPrepaidFragment this$0,
            String mobileNo
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (mobileNo != null) {
            this$0.getBinding().etMobileNo.setValueText(mobileNo);
        }
    }

    /**
     * Handles the web page request started on submit. Success with payment_redirect_url stores the
     * URL and navigates; success without it only hides the spinner. There is no Loading branch,
     * and the spinner is hidden for any posted value.
     */
    private static final void handlePaymentUrlResult(
            AddPaymentPrepaidFragment this$0,
            Resource<JsonObject> resource
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideLoading();
        if (resource != null) {
            if (resource instanceof Resource.Success) {
                Resource.Success<JsonObject> success2 = (Resource.Success) resource;
                if (success2.getData().has("payment_redirect_url")) {
                    PellaTraItem overview2 = this$0.pellaTra;
                    // Gson's getAsString gives a string value's text without its JSON quotes.
                    String jsonElement = success2.getData().get("payment_redirect_url").getAsString();
                    Intrinsics.checkNotNullExpressionValue(jsonElement, "it.data.get(\"payment_redirect_url\").asString");
                    overview2.setPaymentUrl(jsonElement);
                    // pellaTra now carries the URL and is passed whole to the web view
                    // screen.
                    NavDirections action5 = AddPaymentPrepaidFragmentDirections.Companion.actionToPaymentConfirmationFragment(this$0.pellaTra);
                    NavHostFragment.findNavController(this$0).navigate(action5);
                }
            } else if (resource instanceof Resource.Failure) {
                this$0.hideLoading();
                ErrorHandler.handle((Resource.Failure) resource,this$0.requireActivity());
            }
        }
    }

    /**
     * Handles the bill amount request. The response counts only when it has all three keys.
     * Otherwise the previous amounts in pellaTra stay, which are 0.0 after selectCompany
     * and block submit.
     */
    private static final void handleBillingAmountResult(
            AddPaymentPrepaidFragment this$0,
            Resource<JsonObject> resource
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideLoading();
        if (resource != null) {
            if (resource instanceof Resource.Success) {
                Resource.Success<JsonObject> success1 = (Resource.Success) resource;
                if (success1.getData().has("project_wise_pricing")
                        && success1.getData().has("taxes_and_charges")
                        && success1.getData().has("payment_vulnerability")) {
                    // Gson maps the whole response onto PaymentBillingAmount for the numeric
                    // fields; the two nested values below are kept as raw JSON text instead.
                    PaymentBillingAmount billingAmount = (PaymentBillingAmount) new Gson()
                            .fromJson(success1.getData().toString(), PaymentBillingAmount.class);
                    PellaTraItem overview5 = this$0.pellaTra;
                    // toString on a JsonElement gives its JSON form, so a string value keeps its
                    // quotes and an object its braces.
                    String jsonElement = success1.getData().get("project_wise_pricing").toString();
                    Intrinsics.checkNotNullExpressionValue(jsonElement, "it.data.get(\"project_wise_pricing\").toString()");
                    overview5.setProjectWisePricing(jsonElement);
                    PellaTraItem overview6 = this$0.pellaTra;
                    String jsonElement2 = success1.getData().get("taxes_and_charges").toString();
                    Intrinsics.checkNotNullExpressionValue(jsonElement2, "it.data.get(\"taxes_and_charges\").toString()");
                    overview6.setTaxesAndCharges(jsonElement2);
                    // This stored amount is what onSubmitClicked requires to be above 0.
                    this$0.pellaTra.setBillAmount(billingAmount.getBillAmount());
                    this$0.pellaTra.setAmount(billingAmount.getAmount());
                    this$0.pellaTra.setTotalTax(billingAmount.getTotalTax());
                    // Shows the fetched amount; a later fillPaymentInfo call replaces this text
                    // with the payment info amount.
                    this$0.getBinding().tvBillAmount.setValueText(String.valueOf(billingAmount.getBillAmount()));
                }
            } else if (resource instanceof Resource.Failure) {
                this$0.hideLoading();
                ErrorHandler.handle((Resource.Failure) resource,this$0.requireActivity());
            }
        }
    }

    /**
     * Copies the form text into pellaTra, then checks fields in a fixed order and shows the
     * message for the first failure. Only when all checks pass is the web page requested, and that
     * path returns before showMessage. Every path reaching showMessage has set a string id.
     */
    private static final void onSubmitClicked(
            AddPaymentPrepaidFragment this$0,
            View view
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Runs first so pellaTra carries the typed name, email and mobile into loadWebPage.
        this$0.saveFormFields();
        int message = -1;
        // Pickers hidden by role are skipped; a visible one fails while its id in pellaTra is
        // still 0.
        if (this$0.getBinding().tvAdmin.getVisibility() == View.VISIBLE && this$0.pellaTra.getAdminId() == 0) {
            message = R.string.add_object_admin_validation;
        } else if (((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).tvReseller.getVisibility() == View.VISIBLE && this$0.pellaTra.getResellerId() == 0) {
            message = R.string.add_object_reseller_validation;
        } else if (((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).tvCompany.getVisibility() == View.VISIBLE && this$0.pellaTra.getCompanyId() == 0) {
            message = R.string.add_object_company_validation;
        } else if (StringsKt.isBlank(this$0.pellaTra.getPaymentId())) {
            // A blank tariff plan id fails; selectCompany empties it, so a new company needs a new
            // payment method.
            message = R.string.add_payment_gateway;
        } else if (Intrinsics.areEqual(this$0.pellaTra.getDurationId(), "0")) {
            message = R.string.add_payment_duration;
        }else if (StringsKt.isBlank(this$0.pellaTra.getVehicleId())) {
            message = R.string.add_payment_vehicle;
        } else {
            CharSequence valueText5 = ((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).etName.getValueText();
            // z5 is true when the name has at least one character; whitespace alone counts as
            // filled here, unlike the isBlank checks above.
            boolean z5 = true;
            if (valueText5 == null || valueText5.length() == 0) {
                z5 = false;
            }
            if (!z5) {
                message = R.string.add_payment_name_validation_message;
            } else {
                CharSequence valueText6 = ((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).etEmail.getValueText();
                boolean z6 = false;
                if (!(valueText6 == null || valueText6.length() == 0)) {
                    z6 = true;
                }
                if (!z6) {
                    message = R.string.add_payment_email_validation_message;
                } else if (!AppConfig.Companion.isValidEmail(String.valueOf(((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).etEmail.getValueText()))) {
                    message = R.string.add_payment_valid_email_validation_message;
                } else if (!AppConfig.Companion.isValidMobile(String.valueOf(((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).etMobileNo.getValueText()))) {
                    message = R.string.add_valid_payment_mobile_validation_message;
                } else {
                    CharSequence valueText7 = ((FragmentAddPaymentPrepaidBinding) this$0.getBinding()).etMobileNo.getValueText();
                    boolean z7 = false;
                    if (!(valueText7 == null || valueText7.length() == 0)) {
                        z7 = true;
                    }

                    if (!z7) {
                        message = R.string.add_payment_mobile_validation_message;
                    } else if (!(this$0.pellaTra.getBillAmount() <= 0.0)) {
                        PaymentViewModel viewModel1 = this$0.viewModel;
                        if (viewModel1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                            viewModel1 = null;
                        }
                        viewModel1.loadWebPage(this$0.pellaTra);
                        this$0.showLoading();
                        return;
                    } else {
                        message = R.string.add_payment_billing_amount;
                    }
                }
            }
        }
        this$0.showMessage(this$0.getString(message));
    }

    /**
     * Handles the reseller list for the chosen admin. Success rebuilds the reseller choices and
     * auto-selects the first, which loads its companies; an empty list marks reseller and company
     * as having no records.
     */
    private static final void handleResellersResult(
            AddPaymentPrepaidFragment this$0,
            Resource<ArrayList<ResellerItem>> resellers
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (resellers != null) {
            if (resellers instanceof Resource.Success) {
                this$0.resellers.clear();
                // The old company no longer applies once resellers change; the company list result
                // sets it again.
                this$0.companyId = "";
                Resource.Success<ArrayList<ResellerItem>> success3 = (Resource.Success) resellers;
                int size;
                // Walks indices 0 to size-1: for two items size goes 0, then 1, and the loop stops
                // at 2. Items with a null id or name are skipped, so the choices can be fewer than
                // the data.
                if (success3.getData().size() > 0) {
                    size = 0;
                    int i = size + 1;
                    do {
                        String resellerId = success3.getData().get(size).getResellerId();
                        if (resellerId != null) {
                            String resellerName = success3.getData().get(size).getResellerName();
                            if (resellerName != null) {
                                this$0.resellers.add(new SpinnerItem(resellerId, resellerName));
                            }
                        }
                        size = i;
                        i = size + 1;
                    } while (size < success3.getData().size());
                }
                if (this$0.resellers.size() > 0) {
                    SpinnerItem it7 = this$0.resellers.get(0);
                    // The first reseller is taken as chosen: id stored, text shown, pellaTra and
                    // the spinner item LiveData updated, then its companies requested.
                    this$0.resellerId = it7.getSpinnerId();
                    this$0.getBinding().tvReseller.setValueText(it7.getSpinnerText());
                    this$0.selectReseller(it7.getSpinnerId(), it7.getSpinnerText());
                    PaymentViewModel viewModel22 = this$0.viewModel;
                    if (viewModel22 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                        viewModel22 = null;
                    }
                    viewModel22.loadCompanyData(this$0.resellerId);
                } else {
                    // No reseller means no companies, so the company choices are emptied along
                    // with showing the no-records text.
                    this$0.companies.clear();
                    ReportDetailTextView reportDetailTextView3 = this$0.getBinding().tvReseller;
                    String string2 = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.no_record_found)");
                    reportDetailTextView3.setValueText(string2);
                    ReportDetailTextView reportDetailTextView4 = this$0.getBinding().tvCompany;
                    String string3 = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.no_record_found)");
                    reportDetailTextView4.setValueText(string3);
                }
            } else if (resellers instanceof Resource.Loading) {
                this$0.showLoading();
            } else if (resellers instanceof Resource.Failure) {
                this$0.hideLoading();
                ErrorHandler.handle((Resource.Failure) resellers,this$0.requireActivity());
            }
        }
    }

    /**
     * Handles the company list for the chosen reseller. The first company is auto-selected, which
     * clears every field below it, and payment info and vehicles are then requested for the
     * current admin, reseller and company ids.
     */
    private static final void handleCompaniesResult(
            AddPaymentPrepaidFragment this$0,
            Resource<ArrayList<CompanyDataItem>> companies
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideLoading();
        if (companies != null) {
            if (companies instanceof Resource.Success) {
                this$0.companies.clear();
                Resource.Success<ArrayList<CompanyDataItem>> success2 = (Resource.Success) companies;
                int size = success2.getData().size();
                // Entries keep the response's order, so the first one becomes the default.
                for (int i = 0; i < size; i++) {
                    this$0.companies.add(new SpinnerItem(success2.getData().get(i).getCompanyId(),
                            success2.getData().get(i).getCompanyName()));
                }
                if (this$0.companies.size() > 0) {
                    SpinnerItem it8 = this$0.companies.get(0);
                    this$0.companyId = it8.getSpinnerId();
                    this$0.getBinding().tvCompany.setValueText(it8.getSpinnerText());
                    // selectCompany clears duration, vehicle and plan before the new company's
                    // payment info and vehicles are requested.
                    this$0.selectCompany(it8.getSpinnerId(), it8.getSpinnerText());
                    PaymentViewModel viewModel6 = this$0.viewModel;
                    PaymentViewModel paymentViewModel = null;
                    if (viewModel6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                        viewModel6 = null;
                    }
                    // Both requests take all three ids as they stand at this moment.
                    viewModel6.loadPaymentInfo(this$0.adminId,this$0.resellerId,this$0.companyId);
                    PaymentViewModel paymentViewModel2 = this$0.viewModel;
                    if (paymentViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    } else {
                        paymentViewModel = paymentViewModel2;
                    }
                    paymentViewModel.loadPaymentVehicles(this$0.adminId,this$0.resellerId,this$0.companyId);
                } else {
                    // An empty list only shows the no-records text on the company picker.
                    ReportDetailTextView reportDetailTextView3 = this$0.getBinding().tvCompany;
                    String string = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_record_found)");
                    reportDetailTextView3.setValueText(string);
                }
            } else if (companies instanceof Resource.Loading) {
                this$0.showLoading();
            } else if (companies instanceof Resource.Failure) {
                this$0.hideLoading();
                ErrorHandler.handle((Resource.Failure) companies,this$0.requireActivity());
            }
        }
    }

    /**
     * Handles the admin list, the top of the cascade. Success fills the admin choices,
     * auto-selects the first and requests its resellers; an empty list marks all three pickers as
     * having no records.
     */
    private static final void handleAdminsResult(
            AddPaymentPrepaidFragment this$0,
            Resource<ArrayList<AdminItem>> data
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.hideLoading();
        if (data != null) {
            // Once admins are filled, any later result, including the value replayed when the view
            // is recreated, returns here after the spinner is hidden, so the current picks are not
            // reset to the first admin.
            if (this$0.admins != null && !this$0.admins.isEmpty()) {
                return;
            }
            if (data instanceof Resource.Success) {
                this$0.admins.clear();
                // A new admin list invalidates the lower ids; the auto-selection below and the
                // reseller result set them again.
                this$0.resellerId = "";
                this$0.companyId = "";
                Resource.Success<ArrayList<AdminItem>> success1 = (Resource.Success) data;
                int size;
                // Same index walk as the reseller loop; admins lacking an id or name are left out.
                if (success1.getData().size() > 0) {
                    size = 0;
                    int i = size + 1;
                    do {
                        String adminId = success1.getData().get(size).getAdminId();
                        if (adminId != null) {
                            String adminName = success1.getData().get(size).getAdminName();
                            if (adminName != null) {
                                this$0.admins.add(new SpinnerItem(adminId, adminName));
                            }
                        }
                        size = i;
                        i = size + 1;
                    } while (size < success1.getData().size());
                }
                if (this$0.admins.size() > 0) {
                    SpinnerItem it6 = this$0.admins.get(0);
                    this$0.adminId = it6.getSpinnerId();
                    this$0.getBinding().tvAdmin.setValueText(it6.getSpinnerText());
                    this$0.selectAdmin(it6.getSpinnerId(), it6.getSpinnerText());
                    PaymentViewModel viewModel15 = this$0.viewModel;
                    if (viewModel15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                        viewModel15 = null;
                    }
                    // Starts the next level; handleResellersResult carries the cascade on.
                    viewModel15.loadResellerData(this$0.adminId);
                } else {
                    this$0.companies.clear();
                    this$0.resellers.clear();
                    ReportDetailTextView reportDetailTextView5 = this$0.getBinding().tvAdmin;
                    String string1 = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string1, "getString(R.string.no_record_found)");
                    reportDetailTextView5.setValueText(string1);
                    ReportDetailTextView reportDetailTextView6 = this$0.getBinding().tvReseller;
                    String string2 = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.no_record_found)");
                    reportDetailTextView6.setValueText(string2);
                    ReportDetailTextView reportDetailTextView7 = this$0.getBinding().tvCompany;
                    String string3 = this$0.getString(R.string.no_record_found);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.no_record_found)");
                    reportDetailTextView7.setValueText(string3);
                }
            } else if (data instanceof Resource.Loading) {
                this$0.showLoading();
            } else if (data instanceof Resource.Failure) {
                this$0.hideLoading();
                ErrorHandler.handle((Resource.Failure) data,this$0.requireActivity());
            }
        }
    }

    /**
     * Copies name, email and mobile number into pellaTra and mirrors each into its
     * LiveData, so the observers restore the text after the view is recreated. A null field is
     * skipped. If storing throws, that field in pellaTra is set to "".
     */
    private final void saveFormFields() {
        Exception ex2;
        String companyModel = getBinding().etName.getValueText();
        if (companyModel != null) {
            try {
                pellaTra.setName(companyModel);
                PaymentViewModel viewModel2 = this.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel2 = null;
                }
                // Name, email and mobile go into the reseller, company and admin search text
                // LiveData respectively, matching what onNameUpdated, onEmailUpdated and
                // onMobileNoUpdated read back.
                viewModel2.getResellerSearchText().setValue(companyModel);
            } catch (Exception e) {
                pellaTra.setName("");
                ex2 = e;
                ex2.printStackTrace();
            }
        }
        String organization = getBinding().etEmail.getValueText();
        if (organization != null) {
            try {
                pellaTra.setEmail(organization);
                PaymentViewModel viewModel3 = this.viewModel;
                if (viewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel3 = null;
                }
                viewModel3.getCompanySearchText().setValue(organization);
            } catch (Exception e2) {
                pellaTra.setEmail("");
                ex2 = e2;
                ex2.printStackTrace();
            }
        }
        String mobileNo = getBinding().etMobileNo.getValueText();
        if (mobileNo != null) {
            try {
                pellaTra.setMobileNo(mobileNo);
                PaymentViewModel viewModel4 = this.viewModel;
                if (viewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentViewModel");
                    viewModel4 = null;
                }
                viewModel4.getAdminSearchText().setValue(mobileNo);
            } catch (Exception e3) {
                pellaTra.setMobileNo("");
                ex2 = e3;
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Prefills name, email and mobile from paymentInfo only where the field text is empty, so text
     * already typed or restored is kept, and then shows paymentInfo's bill amount.
     */
    private final void fillPaymentInfo() {
        // Does nothing before the first payment info arrives.
        if (this.paymentInfo != null) {
            if (String.valueOf(getBinding().etName.getValueText()).length() == 0) {
                PaymentInfo paymentInfo1 = this.paymentInfo;
                if (paymentInfo1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo1 = null;
                }

                paymentInfo1.getName();
                ReportDetailEditText reportDetailEditText2 = getBinding().etName;
                PaymentInfo paymentInfo2 = this.paymentInfo;
                if (paymentInfo2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo2 = null;
                }
                reportDetailEditText2.setValueText(paymentInfo2.getName());
            }
            if (String.valueOf(getBinding().etEmail.getValueText()).length() == 0) {
                PaymentInfo paymentInfo3 = this.paymentInfo;
                if (paymentInfo3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo3 = null;
                }

                paymentInfo3.getEmail();
                ReportDetailEditText reportDetailEditText3 = getBinding().etEmail;
                PaymentInfo paymentInfo4 = this.paymentInfo;
                if (paymentInfo4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo4 = null;
                }
                reportDetailEditText3.setValueText(paymentInfo4.getEmail());
            }
            if (String.valueOf(getBinding().etMobileNo.getValueText()).length() == 0) {
                PaymentInfo paymentInfo5 = this.paymentInfo;
                if (paymentInfo5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo5 = null;
                }

                paymentInfo5.getMobileNo();
                ReportDetailEditText reportDetailEditText4 = getBinding().etMobileNo;
                PaymentInfo paymentInfo6 = this.paymentInfo;
                if (paymentInfo6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    paymentInfo6 = null;
                }
                reportDetailEditText4.setValueText(paymentInfo6.getMobileNo());
            }
            // Replaces any amount shown by handleBillingAmountResult. pellaTra's bill
            // amount is left unchanged.
            ReportDetailTextView reportDetailTextView = getBinding().tvBillAmount;
            PaymentInfo paymentInfo7 = this.paymentInfo;
            if (paymentInfo7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                paymentInfo7 = null;
            }
            reportDetailTextView.setValueText(String.valueOf(paymentInfo7.getBillAmount()));
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Opens the shared dialog with the given list and current id. The title is set even when
     * checkId is null, but the dialog opens only for a non-null id; callers passing String.valueOf
     * of a null value get the text "null" and still open it.
     */
    private final void showDropDown(ArrayList<SpinnerItem> items, String checkId, String title) {
        this.dropDownDialog.setDialogTitle(title);
        if (checkId != null) {
            this.dropDownDialog.setItems(items, checkId);
            this.dropDownDialog.show();
        }
    }

    /**
     * Records a chosen admin in pellaTra and posts it to the admin spinner item LiveData, whose
     * observer sets the picker text. The id must be decimal text, as parseInt throws
     * NumberFormatException otherwise. It neither changes adminId nor loads resellers; callers do
     * that.
     */
    private final void selectAdmin(String id, String name) {
        pellaTra.setAdminId(Integer.parseInt(id));
        pellaTra.setAdminName(name);
        SpinnerItem adminItem = new SpinnerItem(id, name);
        viewModel.getAdminSpinnerItem().setValue(adminItem);
    }

    /**
     * Same as selectAdmin for the reseller; lower levels are left to the caller and to the next
     * list result.
     */
    private final void selectReseller(String id, String name) {
        pellaTra.setResellerId(Integer.parseInt(id));
        pellaTra.setResellerName(name);
        SpinnerItem resellerItem = new SpinnerItem(id, name);
        viewModel.getResellerSpinnerItem().setValue(resellerItem);
    }

    /**
     * A new company invalidates everything below it. Duration, vehicle, payment method and bill
     * amount are cleared in pellaTra, on screen and in the view model. The LiveData are set
     * to null so their last values are not re-delivered.
     */
    private final void selectCompany(String id, String name) {
        // parseInt needs decimal text here as well.
        pellaTra.setCompanyId(Integer.parseInt(id));
        pellaTra.setCompanyName(name);
        SpinnerItem companyItem = new SpinnerItem(id, name);
        viewModel.getCompanySpinnerItem().setValue(companyItem);
        pellaTra.setDurationId("");
        pellaTra.setVehicleId("");
        pellaTra.setBillAmount(0.0);
        pellaTra.setPaymentId("");
        getBinding().tvVehicle.setValueText("");
        getBinding().tvPaymentMethod.setValueText("");
        getBinding().tvDuration.setValueText("");

        // Clear old observable last state
        viewModel.getVehicleSelection().setValue(null);
        viewModel.getTariffPlanId().setValue(null);
        viewModel.getVehicleName().setValue(null);

        // Payment vehicle, admin name and billing summary are nulled too, as navigateBack also
        // does.
        viewModel.getPaymentVehicle().setValue(null);
        viewModel.getAdminName().setValue(null);
        viewModel.getBillingSummary().setValue(null);
    }

    /**
     * Routes a dialog choice by dropDownType. For admin, reseller and company a new id, compared
     * ignoring case, updates the id field, pellaTra and the spinner LiveData and reloads the next
     * level; picking the current id again only resets the text. Payment method and duration picks
     * are posted to LiveData whose observers apply them.
     */
    private final class DropDownChoiceListener implements SingleChoiceListener {
        @Override
        public void onItemSelected(String checkId, String checkName) {
            Intrinsics.checkNotNullParameter(checkId, "checkId");
            Intrinsics.checkNotNullParameter(checkName, "checkName");
            if (dropDownType != 0) {
                if (dropDownType != 1) {
                    if (dropDownType != 3) {
                        if (dropDownType != 4) {
                            // Type 5: the duration id goes to paymentType and on to
                            // onDurationChanged. Any other type, such as the initial -1, is
                            // ignored.
                            if (dropDownType == 5) {
                                viewModel.getPaymentType().setValue(Integer.parseInt(checkId));
                                return;
                            }
                            return;
                        }
                        // Type 4: the plan id reaches paymentId through onPaymentIdChanged, the
                        // name is shown through onVehicleNameUpdated, and pellaTra keeps the
                        // gateway name.
                        viewModel.getTariffPlanId().setValue(Integer.parseInt(checkId));
                        viewModel.getVehicleName().setValue(checkName);
                        pellaTra.setPaymentGatewayName(checkName);
                        return;
                    }
                    // Type 3: a different company clears the fields below it and requests payment
                    // info and vehicles, as the auto-selection does.
                    if (!StringsKt.equals(companyId, checkId, true)) {
                        companyId = checkId;
                        selectCompany(checkId, checkName);
                        viewModel.loadPaymentInfo(adminId,resellerId,companyId);
                        viewModel.loadPaymentVehicles(adminId,resellerId,companyId);
                    }
                    getBinding().tvCompany.setValueText(checkName);
                    return;
                }
                // Type 1: a different reseller reloads companies, and the company result then
                // auto-selects its first entry.
                if (!StringsKt.equals(resellerId, checkId, true)) {
                    resellerId = checkId;
                    selectReseller(checkId, checkName);
                    viewModel.loadCompanyData(resellerId);
                }
                getBinding().tvReseller.setValueText(checkName);
                return;
            }
            // Type 0: a different admin reloads resellers, which in turn reload companies.
            if (!StringsKt.equals(adminId, checkId, true)) {
                adminId = checkId;
                selectAdmin(checkId, checkName);
                viewModel.loadResellerData(adminId);
            }
            getBinding().tvAdmin.setValueText(checkName);
        }
    }

    /**
     * Opens the payment method picker from paymentInfo's payment types, turning each numeric id
     * into text; without payment info it shows an error instead.
     */
    private final class PaymentTypeClick extends Lambda implements Function0 {
        PaymentTypeClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        public final void execute() {
            ArrayList<SpinnerItem> list = new ArrayList<>();
            if (paymentInfo != null) {
                PaymentInfo info = paymentInfo;
                if (info == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                    info = null;
                }
                for(PaymentTypeItem it1 :  info.getPaymentType())
                {
                    list.add(new SpinnerItem(String.valueOf(it1.getId()), it1.getName()));
                }
                dropDownType = 4;
                // Example: a tariff plan id of 2 is passed as "2"; with no plan chosen,
                // String.valueOf gives "null".
                showDropDown(list, String.valueOf(viewModel.getTariffPlanId().getValue()), getString(R.string.payment_method));
            } else {
                showMessage(getString(R.string.oops_something_wrong));
            }
        }
    }

    /**
     * Bound to tvVehicle: once a payment method has set paymentId, it saves the typed fields and
     * navigates with actionToSelectObjectPaymentFragment; otherwise it asks for a payment method
     * first.
     */
    private final class GatewayClick extends Lambda implements Function0 {
        GatewayClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        public final void execute() {
            boolean length = paymentId.length() > 0;
            if (length) {
                // Saving first mirrors the typed text into LiveData, so the observers can restore
                // it when this view is recreated.
                updatePaymentFields(AddPaymentPrepaidFragment.this);
                NavDirections action = AddPaymentPrepaidFragmentDirections.Companion.actionToSelectObjectPaymentFragment();
                NavHostFragment.findNavController(AddPaymentPrepaidFragment.this).navigate(action);
            } else {
                showMessage(getString(R.string.payment_gateway_select_message));
            }
        }
    }

    /**
     * Opens the duration picker only after a payment method is chosen and payment info is loaded,
     * each failing case showing its own message; pellaTra's duration id is passed as the current
     * id.
     */
    private final class DurationClick extends Lambda implements Function0 {
        DurationClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        public final void execute() {
            boolean length = paymentId.length() > 0;
            if (length) {
                if (paymentInfo != null) {
                    dropDownType = 5;
                    PaymentInfo paymentInfo1 = paymentInfo;
                    if (paymentInfo1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPaymentInfo");
                        paymentInfo1 = null;
                    }

                    showDropDown(paymentInfo1.getDuration(), pellaTra.getDurationId(), getString(R.string.duration_type));

                } else {
                    showMessage(getString(R.string.oops_something_wrong));
                }
            } else {
                showMessage(getString(R.string.payment_gateway_select_message));
            }
        }
    }

    /**
     * Static accessors taking the fragment as first argument read and write its private state. The
     * setters only assign the id fields, without updating pellaTra, the spinner LiveData or
     * loading the next list as DropDownChoiceListener does.
     */
    public static final ArrayList getAdmins(AddPaymentPrepaidFragment this$0) {
        return this$0.admins;
    }

    public static final String getAdminId(AddPaymentPrepaidFragment this$0) {
        return this$0.adminId;
    }

    public static final ArrayList getResellers(AddPaymentPrepaidFragment this$0) {
        return this$0.resellers;
    }

    public static final String getResellerId(AddPaymentPrepaidFragment this$0) {
        return this$0.resellerId;
    }

    public static final ArrayList getCompanies(AddPaymentPrepaidFragment this$0) {
        return this$0.companies;
    }

    public static final String getCompanyId(AddPaymentPrepaidFragment this$0) {
        return this$0.companyId;
    }

    public static final int getDropDownType(AddPaymentPrepaidFragment this$0) {
        return this$0.dropDownType;
    }

    public static final void setDropDownType(
            AddPaymentPrepaidFragment this$0,
            int dropDownType
    ) {
        this$0.dropDownType = dropDownType;
    }

    public static final void setAdminId(
            AddPaymentPrepaidFragment this$0,
            String adminId
    ) {
        this$0.adminId = adminId;
    }

    public static final void setResellerId(
            AddPaymentPrepaidFragment this$0,
            String resellerId
    ) {
        this$0.resellerId = resellerId;
    }

    public static final void setCompanyId(
            AddPaymentPrepaidFragment this$0,
            String companyId
    ) {
        this$0.companyId = companyId;
    }

    /**
     * Saves the form fields, as GatewayClick does before leaving the screen.
     */
    public static final void updatePaymentFields(
            AddPaymentPrepaidFragment this$0
    ) {
        this$0.saveFormFields();
    }
    public static final PellaTraItem getPellaTra(AddPaymentPrepaidFragment this$0) {
        return this$0.pellaTra;
    }

    public static final String getPaymentId(AddPaymentPrepaidFragment this$0) {
        return this$0.paymentId;
    }
    public static final PaymentViewModel getViewModel(AddPaymentPrepaidFragment this$0) {
        return this$0.viewModel;
    }

    public static final PaymentInfo getPaymentInfo(AddPaymentPrepaidFragment this$0) {
        return this$0.paymentInfo;
    }

    /**
     * Static forms of showDropDown and the select methods; the select ones keep the same parseInt
     * requirement and, for company, the same clearing.
     */
    public static final void openDropDown(AddPaymentPrepaidFragment this$0,
            ArrayList items, String checkId, String title) {
        this$0.showDropDown(items, checkId, title);
    }

    public static final void selectResellerItem(AddPaymentPrepaidFragment this$0, String id, String name) {
        this$0.selectReseller(id, name);
    }

    public static final void selectAdminItem(AddPaymentPrepaidFragment this$0, String id, String name) {
        this$0.selectAdmin(id, name);
    }

    public static final void selectCompanyItem(AddPaymentPrepaidFragment this$0, String id, String name) {
        this$0.selectCompany(id, name);
    }


    /**
     * Returns true for every item, so no menu item is passed on for further handling; only the
     * home button acts, by clearing state and going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }
        return true;
    }

    private final class AdminClick extends Lambda implements Function0 {
        AdminClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        /**
         * Setting the type before the dialog opens routes the choice to the admin branch of
         * DropDownChoiceListener.
         */
        public final void execute() {
            dropDownType = 0;
            showDropDown(admins, adminId, getString(R.string.admin));
        }
    }

    private final class ResellerClick extends Lambda implements Function0 {
        ResellerClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        /**
         * Type 1 routes the choice to the reseller branch, which reloads companies on change.
         */
        public final void execute() {
            dropDownType = 1;
            showDropDown(resellers, resellerId, getString(R.string.reseller));
        }
    }

    private final class CompanyClick extends Lambda implements Function0 {
        CompanyClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }

        /**
         * Type 3 routes the choice to the company branch; no picker uses type 2.
         */
        public final void execute() {
            dropDownType = 3;
            showDropDown(companies, companyId, getString(R.string.company));
        }
    }

}
