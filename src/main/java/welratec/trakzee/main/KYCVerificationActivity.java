/*
 * Collects three KYC proofs (address, identity and vehicle), each with a document type, a number
 * and an image attachment, and uploads them together as one multipart request. onCreate reads the
 * user, vehicle and mode extras, wires the click handlers, then requests the proof categories. In
 * edit mode the category callback then fetches the saved KYC detail, so the option lists are
 * filled before bindKycData looks up type names. spinnerTarget and attachmentTarget record which
 * proof the shared dialog or image picker is serving, and the dialog listener and onImagePicked
 * route their results by those fields. Submitting goes through validateAndSubmit, which calls
 * submitKycForm only when every check passes.
 */
package welratec.trakzee.main;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.api.ApiResponse;
import app.binding.ActivityKycverificationBinding;
import app.list.SingleChoiceDialog;

import com.bumptech.glide.load.engine.GlideException;

import network.ApiCallback;
import app.list.BaseActivity;

import com.bumptech.glide.load.DataSource;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import listener.SingleChoiceListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import welratec.trakzee.models.KYCDetailItem;
import welratec.trakzee.models.KYCProofCategoryItem;
import welratec.trakzee.models.SpinnerItem;

import extensions.ImageLoaderHelper;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.functions.Function0;

public final class KYCVerificationActivity extends BaseActivity<ActivityKycverificationBinding> {

    /**
     * Click handler for the address proof type field; invoke returns Unit so it matches the
     * Function0 callback that setOnValueTextViewClick accepts.
     */
    private final class AddressProofTypeClick extends Lambda implements Function0 {

        AddressProofTypeClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            openTypeDialog();
            return Unit.INSTANCE;
        }

        /**
         * spinnerTarget must be set before the dialog opens, because the single dialog listener in
         * onCreate reads it to decide which proof receives the choice; the current address type id
         * is passed as the selected id.
         */
        public final void openTypeDialog() {
            spinnerTarget = 0;
            showSingleChoiceDialog(addressProofList, addressProofTypeId);
        }
    }

    /**
     * Click handler for the identity proof type field, built the same way as the address one.
     */
    private final class IdentityProofTypeClick extends Lambda implements Function0 {

        IdentityProofTypeClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            openTypeDialog();
            return Unit.INSTANCE;
        }

        /**
         * Sets target 1 so a choice from the shared dialog lands in identityProofTypeId and the
         * identity type field.
         */
        public final void openTypeDialog() {
            spinnerTarget = 1;
            showSingleChoiceDialog(identityProofList, identityProofTypeId);
        }
    }

    /**
     * Click handler for the vehicle proof type field, built the same way as the address one.
     */
    private final class VehicleProofTypeClick extends Lambda implements Function0 {

        VehicleProofTypeClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            openTypeDialog();
            return Unit.INSTANCE;
        }

        /**
         * Sets target 2 so a choice from the shared dialog lands in vehicleProofTypeId and the
         * vehicle type field.
         */
        public final void openTypeDialog() {
            spinnerTarget = 2;
            showSingleChoiceDialog(vehicleProofList, vehicleProofTypeId);
        }
    }

    /**
     * Click handler that starts picking the address proof image.
     */
    private final class AddressProofAttachmentClick extends Lambda implements Function0 {

        AddressProofAttachmentClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            pickAttachment();
            return Unit.INSTANCE;
        }

        /**
         * The target is set first, so resolveAttachmentTitle yields the address proof title and
         * onImagePicked later stores the returned file in addressProofFile.
         */
        public final void pickAttachment() {
            attachmentTarget = 0;
            openImagePicker(resolveAttachmentTitle());
        }
    }

    /**
     * Click handler that starts picking the identity proof image.
     */
    private final class IdentityProofAttachmentClick extends Lambda implements Function0 {

        IdentityProofAttachmentClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            pickAttachment();
            return Unit.INSTANCE;
        }

        /**
         * Target 1 makes the picker titled for identity proof and routes the picked file to
         * identityProofFile.
         */
        public final void pickAttachment() {
            attachmentTarget = 1;
            openImagePicker(resolveAttachmentTitle());
        }
    }

    /**
     * Click handler that starts picking the vehicle proof image.
     */
    private final class VehicleProofAttachmentClick extends Lambda implements Function0 {

        VehicleProofAttachmentClick() {
            super(0);
        }

        @Override
        public Object invoke() {
            pickAttachment();
            return Unit.INSTANCE;
        }

        /**
         * Target 2 makes the picker titled for vehicle proof and routes the picked file to
         * vehicleProofFile.
         */
        public final void pickAttachment() {
            attachmentTarget = 2;
            openImagePicker(resolveAttachmentTitle());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    /**
     * The shared BindingInflater lets the base class create the view binding that every getBinding
     * call here returns.
     */
    public KYCVerificationActivity() {
        super(BindingInflater.INSTANCE);
    }

    /**
     * Read from the launching intent; both default to 0 when the extra is missing and are sent
     * with every request.
     */
    private int vehicleId;
    private int userId;
    /**
     * When true, the saved detail is fetched after the categories load, and validation submits
     * without requiring new attachments.
     */
    private boolean editMode;
    /**
     * Status from the launching intent; only the value 3 is acted on, by showing the remark from
     * the fetched detail.
     */
    private int kycStatus;
    /**
     * Decides whether the skip menu item is visible.
     */
    private boolean kycSkip;
    // Proof whose document type is being chosen: 0 = address, 1 = identity, 2 = vehicle
    private int spinnerTarget;
    // Proof whose attachment is being picked: 0 = address, 1 = identity, 2 = vehicle
    private int attachmentTarget;

    /**
     * Saved detail from the server; it stays null until fetchKycDetail succeeds, and the
     * fullscreen viewers fall back to its attachment paths when no new file was picked.
     */
    private KYCDetailItem.KYCData kycData;
    /**
     * One dialog serves all three type fields; spinnerTarget decides which field receives the
     * selection.
     */
    private SingleChoiceDialog singleChoiceDialog;

    /**
     * Type options for each proof, filled from the categories response; each item holds the
     * category id as a string and the type name as its text.
     */
    private ArrayList<SpinnerItem> addressProofList;
    private ArrayList<SpinnerItem> identityProofList;
    private ArrayList<SpinnerItem> vehicleProofList;

    /**
     * "-1" marks a type not yet chosen: validateAndSubmit rejects any id below zero, and in edit
     * mode the ids are replaced by the fetched ones.
     */
    private String addressProofTypeId = "-1", identityProofTypeId = "-1", vehicleProofTypeId = "-1";
    /**
     * Files returned by the picker; each stays null until a file is picked for that proof, and
     * then no multipart part is built for it.
     */
    private File addressProofFile, identityProofFile, vehicleProofFile;
    /**
     * Set once a file is picked for the proof; they gate the attachment checks, whether the part
     * is sent, and whether fullscreen shows the local file or the fetched attachment.
     */
    private boolean addressProofSelected, identityProofSelected, vehicleProofSelected;

    /**
     * Routes a picked file to the proof named by attachmentTarget and then previews it; on error
     * it returns at once, so any earlier file and flag stay as they were.
     */
    @Override
    public void onImagePicked(File uriFile, boolean isError) {
        if (isError) return;
        switch (attachmentTarget) {
            case 0:
                addressProofFile = uriFile;
                break;
            case 1:
                identityProofFile = uriFile;
                break;
            case 2:
                vehicleProofFile = uriFile;
                break;
            // A target outside 0..2 stores nothing, and showSelectedAttachment also returns early
            // for it.
            default:
                break;
        }
        showSelectedAttachment();
    }

    /**
     * Back first closes the fullscreen overlay when it is showing; the activity handles back
     * normally only when the overlay is hidden.
     */
    @Override
    public void onBackPressed() {
        if (getBinding().layoutFullscreen.getVisibility() == View.VISIBLE) {
            getBinding().layoutFullscreen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        setToolbarTitle(getString(R.string.kyc_attachment));

        // Missing extras fall back to 0 or false, so the screen then behaves as a new,
        // non-editing, non-skippable entry.
        if (getIntent() != null) {
            vehicleId = getIntent().getIntExtra("vehicle_id", 0);
            userId = getIntent().getIntExtra("userId", 0);
            editMode = getIntent().getBooleanExtra("isEditMode", false);
            kycStatus = getIntent().getIntExtra("kycStatus", 0);
            kycSkip = getIntent().getBooleanExtra("kycSkip", false);
        }

        // The dialog and lists must exist before loadProofCategories, because its success callback
        // appends to the lists.
        singleChoiceDialog = new SingleChoiceDialog(this, R.style.FullScreenDialogFilter);
        addressProofList = new ArrayList<>();
        identityProofList = new ArrayList<>();
        vehicleProofList = new ArrayList<>();

        // In edit mode the success handler of this request chains fetchKycDetail, so saved data is
        // bound only after the type names can be resolved.
        loadProofCategories();

        // The label views may be absent, so each is made bold only when present.
        TextView addressLabel = getBinding().tvAddressProofTitle.getLabelTextView();
        if (addressLabel != null) {
            addressLabel.setTypeface(Typeface.DEFAULT_BOLD);
        }

        TextView identityLabel = getBinding().tvIdentityProofTitle.getLabelTextView();
        if (identityLabel != null) {
            identityLabel.setTypeface(Typeface.DEFAULT_BOLD);
        }

        TextView vehicleLabel = getBinding().tvVehicleProofTitle.getLabelTextView();
        if (vehicleLabel != null) {
            vehicleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Previews stay hidden until a file is picked or saved data is bound.
        getBinding().ivAddressProof.setVisibility(View.GONE);
        getBinding().ivIdentityProof.setVisibility(View.GONE);
        getBinding().ivVehicleProof.setVisibility(View.GONE);

        getBinding().tvAddressProofType.setOnValueTextViewClick(new AddressProofTypeClick());
        getBinding().tvIdentityProofType.setOnValueTextViewClick(new IdentityProofTypeClick());
        getBinding().tvVehicleProofType.setOnValueTextViewClick(new VehicleProofTypeClick());
        getBinding().tvAddressProofAttachment.setOnValueTextViewClick(new AddressProofAttachmentClick());
        getBinding().tvIdentityProofAttachment.setOnValueTextViewClick(new IdentityProofAttachmentClick());
        getBinding().tvVehicleProofAttachment.setOnValueTextViewClick(new VehicleProofAttachmentClick());

        // Each handler gets the activity passed in explicitly, so the static methods below reach
        // its binding and fields.
        getBinding().ivAddressProof.setOnClickListener(view -> showAddressProofFullscreen(this, view));
        getBinding().ivIdentityProof.setOnClickListener(view -> showIdentityProofFullscreen(this, view));
        getBinding().ivVehicleProof.setOnClickListener(view -> showVehicleProofFullscreen(this, view));
        getBinding().ivCloseFullscreen.setOnClickListener(view -> hideFullscreen(this, view));
        getBinding().btnSubmit.setOnClickListener(view -> onSubmitClick(this, view));

        // Routes every dialog choice by spinnerTarget; for example, after the identity type field
        // is tapped, spinnerTarget is 1, so choosing id "4" stores "4" in identityProofTypeId and
        // shows its name in that field.
        singleChoiceDialog.setOnItemSelectedListener(new SingleChoiceListener() {
            @Override
            public void onItemSelected(String checkId, String checkName) {
                Intrinsics.checkNotNullParameter(checkId, "checkId");
                Intrinsics.checkNotNullParameter(checkName, "checkName");
                switch (spinnerTarget) {
                    case 0:
                        addressProofTypeId = checkId;
                        getBinding().tvAddressProofType.setValueText(checkName);
                        break;
                    case 1:
                        identityProofTypeId = checkId;
                        getBinding().tvIdentityProofType.setValueText(checkName);
                        break;
                    case 2:
                        vehicleProofTypeId = checkId;
                        getBinding().tvVehicleProofType.setValueText(checkName);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip item is shown only when the launching intent set kycSkip.
        getMenuInflater().inflate(R.menu.menu_kyc_verification, menu);
        MenuItem skipItem = menu == null ? null : menu.findItem(R.id.menu_kyc_verification);
        if (skipItem != null) {
            skipItem.setVisible(kycSkip);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Choosing skip finishes the activity without submitting and without setting a result; the
        // item is still passed on to the base class.
        if (item.getItemId() == R.id.menu_kyc_verification) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Title for the image picker, picked by attachmentTarget, with a generic file title for any
     * other value.
     */
    private String resolveAttachmentTitle() {
        switch (attachmentTarget) {
            case 0:
                return getString(R.string.address_proof);
            case 1:
                return getString(R.string.identity_proof);
            case 2:
                return getString(R.string.vehicle_proof);
            default:
                return getString(R.string.default_file);
        }
    }

    /**
     * Titles and fills the shared dialog with the given options and current id before showing it;
     * the null check is on the selected id, which each field starts as "-1".
     */
    private void showSingleChoiceDialog(ArrayList<SpinnerItem> dataList, String selectedId) {
        singleChoiceDialog.setDialogTitle(getString(R.string.document_type_selection_hint));
        Intrinsics.checkNotNull(selectedId);
        singleChoiceDialog.setItems(dataList, selectedId);
        singleChoiceDialog.show();
    }

    /**
     * Marks the current target's proof as picked, reveals its preview and loads the file's
     * absolute path into it. It runs only from onImagePicked after the file has been stored, so
     * the target's file is set by then.
     */
    private void showSelectedAttachment() {
        AppCompatImageView targetImage;
        String imagePath;
        switch (attachmentTarget) {
            case 0:
                addressProofSelected = true;
                getBinding().ivAddressProof.setVisibility(View.VISIBLE);
                imagePath = addressProofFile.getAbsolutePath();
                targetImage = getBinding().ivAddressProof;
                break;
            case 1:
                identityProofSelected = true;
                getBinding().ivIdentityProof.setVisibility(View.VISIBLE);
                imagePath = identityProofFile.getAbsolutePath();
                targetImage = getBinding().ivIdentityProof;
                break;
            case 2:
                vehicleProofSelected = true;
                getBinding().ivVehicleProof.setVisibility(View.VISIBLE);
                imagePath = vehicleProofFile.getAbsolutePath();
                targetImage = getBinding().ivVehicleProof;
                break;
            default:
                return;
        }
        loadImageInto(imagePath, targetImage);
    }

    /**
     * Loads the saved KYC detail for this user and vehicle, and is called only from the categories
     * callback in edit mode. Without network it does nothing, while the other two requests show
     * the no-internet dialog.
     */
    private void fetchKycDetail() {
        if (isNetworkAvailable()) {
            showLoading();
            getApiService().getKycDetail(userId, Integer.parseInt("37"), vehicleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<ApiResponse<KYCDetailItem>>(this) {
                        @Override
                        public void onSuccess(ApiResponse<KYCDetailItem> response) {
                            Intrinsics.checkNotNullParameter(response, "response");
                            KYCVerificationActivity.this.hideLoading();
                            KYCDetailItem detailItem = response.getData();
                            kycData = detailItem == null ? null : detailItem.getKycData();
                            // For status 3 the remark row is revealed and filled with the server's
                            // remark.
                            if (kycStatus == 3) {
                                getBinding().tvRemark.setVisibility(View.VISIBLE);
                                ReportDetailTextView reportDetailTextView = getBinding().tvRemark;
                                String str = kycData == null ? null : kycData.getRemark();
                                Intrinsics.checkNotNull(str);
                                reportDetailTextView.setValueText(str);
                            }

                            // The type ids are stored as strings to match the format of dialog
                            // selections, and validation and submit parse them back; for example,
                            // a type id of 2 becomes "2".
                            KYCDetailItem.KYCData kycData = KYCVerificationActivity.this.kycData;
                            addressProofTypeId = String.valueOf(kycData == null ? null : kycData.getAddressProofType());
                            KYCDetailItem.KYCData kycData1 = KYCVerificationActivity.this.kycData;
                            identityProofTypeId = String.valueOf(kycData1 == null ? null : kycData1.getIdentityProofType());
                            KYCDetailItem.KYCData kycData2 = KYCVerificationActivity.this.kycData;
                            vehicleProofTypeId = String.valueOf(kycData2 == null ? null : kycData2.getVehicleProofType());

                            // bindKycData needs the detail to be present, so it is checked here
                            // first.
                            KYCDetailItem.KYCData kycDetail = KYCVerificationActivity.this.kycData;
                            Intrinsics.checkNotNull(kycDetail);
                            bindKycData(kycDetail);
                        }
                    });
        }
    }

    /**
     * Requests the three proof category lists for the user and, on success, turns them into dialog
     * options.
     */
    private void loadProofCategories() {
        if (isNetworkAvailable()) {
            showLoading();
            getApiService().getKycProofCategories(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<ApiResponse<KYCProofCategoryItem>>(this) {
                        @Override
                        public void onSuccess(ApiResponse<KYCProofCategoryItem> response) {
                            Intrinsics.checkNotNullParameter(response, "response");
                            KYCVerificationActivity.this.hideLoading();
                            KYCProofCategoryItem category = response.getData();
                            // With no data in the response the lists stay empty, but the edit-mode
                            // fetch below still runs.
                            if (category != null) {
                                Iterable<KYCProofCategoryItem.CategoryData> addressProofTypes = category.getAddressProofType();
                                // Capacity is the source size when it is a collection, otherwise
                                // 10; each category becomes an item with its id converted to a
                                // string and its type name.
                                Collection<SpinnerItem> addressProofItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(addressProofTypes, 10));
                                for (KYCProofCategoryItem.CategoryData data : addressProofTypes) {
                                    addressProofItems.add(new SpinnerItem(String.valueOf(data.getCategoryId()), data.getType()));
                                }
                                addressProofList.addAll(addressProofItems);

                                Iterable<KYCProofCategoryItem.CategoryData> identityProofTypes = category.getIdentityProofType();
                                Collection<SpinnerItem> identityProofItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(identityProofTypes, 10));
                                for (KYCProofCategoryItem.CategoryData data : identityProofTypes) {
                                    identityProofItems.add(new SpinnerItem(String.valueOf(data.getCategoryId()), data.getType()));
                                }
                                identityProofList.addAll(identityProofItems);

                                Iterable<KYCProofCategoryItem.CategoryData> vehicleProofTypes = category.getVehicleProofType();
                                Collection<SpinnerItem> vehicleProofItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(vehicleProofTypes, 10));
                                for (KYCProofCategoryItem.CategoryData data : vehicleProofTypes) {
                                    vehicleProofItems.add(new SpinnerItem(String.valueOf(data.getCategoryId()), data.getType()));
                                }
                                vehicleProofList.addAll(vehicleProofItems);
                            }

                            // Chaining the fetch here ensures the option lists are filled before
                            // bindKycData looks up the type names.
                            if (editMode) {
                                fetchKycDetail();
                            }
                        }
                    });
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds and sends the update request: each proof number is trimmed and sent as plain text,
     * and each picked file becomes an image part under its own form field name.
     */
    private void submitKycForm() {
        String addressNumber = getBinding().tvAddressProofNumber.getValueText();
        Intrinsics.checkNotNull(addressNumber);
        RequestBody addressNo = RequestBody.Companion.create(StringsKt.trim(addressNumber).toString(), MediaType.Companion.get("text/plain"));
        String identityNumber = getBinding().tvIdentityProofNumber.getValueText();
        Intrinsics.checkNotNull(identityNumber);
        RequestBody identityNo = RequestBody.Companion.create(StringsKt.trim(identityNumber).toString(), MediaType.Companion.get("text/plain"));
        String vehicleNumber = getBinding().tvVehicleProofNumber.getValueText();
        Intrinsics.checkNotNull(vehicleNumber);
        RequestBody vehicleNo = RequestBody.Companion.create(StringsKt.trim(vehicleNumber).toString(), MediaType.Companion.get("text/plain"));

        // In edit mode an attachment may not have been picked again, so its part is left out
        MultipartBody.Part addressAttachment = addressProofFile == null ? null : MultipartBody.Part.Companion.createFormData("address_proof_attachment", addressProofFile.getName(), RequestBody.Companion.create(addressProofFile, MediaType.Companion.get("image/*")));
        MultipartBody.Part identityAttachment = identityProofFile == null ? null : MultipartBody.Part.Companion.createFormData("identity_proof_attachment", identityProofFile.getName(), RequestBody.Companion.create(identityProofFile, MediaType.Companion.get("image/*")));
        MultipartBody.Part vehicleAttachment = vehicleProofFile == null ? null : MultipartBody.Part.Companion.createFormData("vehicle_proof_attachment", vehicleProofFile.getName(), RequestBody.Companion.create(vehicleProofFile, MediaType.Companion.get("image/*")));

        if (isNetworkAvailable()) {
            showLoading();
            // The type ids are parsed back to int; validateAndSubmit has already parsed them and
            // required each to be zero or more. A part is sent only when its selected flag is set;
            // for example, in edit mode with only the identity image re-picked, the address and
            // vehicle parts go as null.
            getApiService().updateKycDetail(userId, Integer.parseInt("37"), vehicleId, Integer.parseInt(addressProofTypeId), addressNo, Integer.parseInt(identityProofTypeId), identityNo, Integer.parseInt(vehicleProofTypeId), vehicleNo, addressProofSelected ? addressAttachment : null, identityProofSelected ? identityAttachment : null, vehicleProofSelected ? vehicleAttachment : null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<ApiResponse<Object>>(this) {
                        @Override
                        public void onSuccess(ApiResponse<Object> response) {
                            Intrinsics.checkNotNullParameter(response, "response");
                            KYCVerificationActivity.this.hideLoading();
                            // Success sets RESULT_OK and closes the screen; a response marked as
                            // failed shows a server error message and leaves the form open for
                            // another try.
                            if (response.isSuccess()) {
                                // RESULT_OK tells the caller the KYC data was saved.
                                setResult(RESULT_OK);
                                finish();
                                showMessage(getString(R.string.kyc_data_updated_message));
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        }
                    });
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Linear scan of the address options for a matching id, parsing each item's string id as an
     * int; returns an empty string when nothing matches, so an unknown type shows blank.
     */
    private String findAddressProofName(int typeId) {
        for (SpinnerItem category : addressProofList) {
            if (Integer.parseInt(category.getSpinnerId()) == typeId) return category.getSpinnerText();
        }
        return "";
    }

    /**
     * Same lookup over the identity options, with an empty string when nothing matches.
     */
    private String findIdentityProofName(int typeId) {
        for (SpinnerItem category : identityProofList) {
            if (Integer.parseInt(category.getSpinnerId()) == typeId) return category.getSpinnerText();
        }
        return "";
    }

    /**
     * Same lookup over the vehicle options, with an empty string when nothing matches.
     */
    private String findVehicleProofName(int typeId) {
        for (SpinnerItem category : vehicleProofList) {
            if (Integer.parseInt(category.getSpinnerId()) == typeId) return category.getSpinnerText();
        }
        return "";
    }

    /**
     * Fills all fields from the saved detail; the type names resolve only because the categories
     * loaded first.
     */
    private void bindKycData(KYCDetailItem.KYCData kycData) {
        getBinding().tvAddressProofType.setValueText(findAddressProofName(kycData.getAddressProofType()));
        getBinding().tvIdentityProofType.setValueText(findIdentityProofName(kycData.getIdentityProofType()));
        getBinding().tvVehicleProofType.setValueText(findVehicleProofName(kycData.getVehicleProofType()));

        getBinding().tvAddressProofNumber.setValueText(kycData.getAddressProofProofNo());
        getBinding().tvIdentityProofNumber.setValueText(kycData.getIdentityProofProofNo());
        getBinding().tvVehicleProofNumber.setValueText(kycData.getVehicleProofProofNo());

        // All three previews are shown and loaded from the saved attachment paths, which
        // loadImageInto requires to be non-null.
        getBinding().ivAddressProof.setVisibility(View.VISIBLE);
        getBinding().ivIdentityProof.setVisibility(View.VISIBLE);
        getBinding().ivVehicleProof.setVisibility(View.VISIBLE);

        String addressAttachment = kycData.getAddressProofAttachment();
        AppCompatImageView addressImage = getBinding().ivAddressProof;
        Intrinsics.checkNotNullExpressionValue(addressImage, "binding.ivAddressProof");
        loadImageInto(addressAttachment, addressImage);

        String identityAttachment = kycData.getIdentityProofAttachment();
        AppCompatImageView identityImage = getBinding().ivIdentityProof;
        Intrinsics.checkNotNullExpressionValue(identityImage, "binding.ivIdentityProof");
        loadImageInto(identityAttachment, identityImage);

        String vehicleAttachment = kycData.getVehicleProofAttachment();
        AppCompatImageView vehicleImage = getBinding().ivVehicleProof;
        Intrinsics.checkNotNullExpressionValue(vehicleImage, "binding.ivVehicleProof");
        loadImageInto(vehicleAttachment, vehicleImage);
    }

    /**
     * Loads a path or address into the image view through ImageLoaderHelper. Both listener
     * callbacks hide the shared progress bar, which the fullscreen viewers turn on before loading,
     * and return false so Glide still delivers the image or the error to the target.
     */
    private void loadImageInto(String imagePath, AppCompatImageView targetImage) {
        Intrinsics.checkNotNull(imagePath);
        ImageLoaderHelper.loadImage(targetImage, imagePath, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                getBinding().progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                getBinding().progressBar.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: all three types chosen,
     * each number at least 5 characters, then, outside edit mode, all three attachments picked.
     * Example: with every type set and the address number "AB12" (4 characters), the address
     * number message is shown and nothing is sent.
     */
    private void validateAndSubmit() {
        int message;

        if (Integer.parseInt(addressProofTypeId) < 0) {
            message = R.string.address_proof_type_validation_message;
        } else if (Integer.parseInt(identityProofTypeId) < 0) {
            message = R.string.identity_proof_type_validation_message;
        } else if (Integer.parseInt(vehicleProofTypeId) < 0) {
            message = R.string.vehicle_proof_type_validation_message;
        } else {
            String str = getBinding().tvAddressProofNumber.getValueText();
            Intrinsics.checkNotNull(str);
            if (str.length() < 5) {
                message = R.string.address_proof_number_validation_message;
            } else {
                String str2 = getBinding().tvIdentityProofNumber.getValueText();
                Intrinsics.checkNotNull(str2);
                if (str2.length() < 5) {
                    message = R.string.identity_proof_number_validation_message;
                } else {
                    String str3 = getBinding().tvVehicleProofNumber.getValueText();
                    Intrinsics.checkNotNull(str3);
                    if (str3.length() < 5) {
                        message = R.string.vehicle_proof_number_validation_message;
                    } else if (editMode) {
                        submitKycForm();
                        return;
                    } else if (!addressProofSelected) {
                        message = R.string.address_proof_attachment_validation_message;
                    } else if (!identityProofSelected) {
                        message = R.string.identity_proof_attachment_validation_message;
                    } else if (!vehicleProofSelected) {
                        message = R.string.vehicle_proof_attachment_validation_message;
                    } else {
                        submitKycForm();
                        return;
                    }
                }
            }
        }
        // Reached only when a check failed; message then holds that check's string resource.
        showMessage(getString(message));
    }

    /**
     * Opens the overlay with the progress bar visible, then loads the picked file if there is one,
     * else the saved attachment from kycData.
     */
    private static final void showAddressProofFullscreen(KYCVerificationActivity kycVerificationActivity, View view) {
        Intrinsics.checkNotNullParameter(kycVerificationActivity, "this$0");
        kycVerificationActivity.getBinding().layoutFullscreen.setVisibility(View.VISIBLE);
        kycVerificationActivity.getBinding().progressBar.setVisibility(View.VISIBLE);
        String imagePath = kycVerificationActivity.addressProofSelected ? kycVerificationActivity.addressProofFile.getAbsolutePath() : (kycVerificationActivity.kycData == null ? null : kycVerificationActivity.kycData.getAddressProofAttachment());
        AppCompatImageView fullscreenImage = kycVerificationActivity.getBinding().ivFullscreen;
        Intrinsics.checkNotNullExpressionValue(fullscreenImage, "binding.ivFullscreen");
        kycVerificationActivity.loadImageInto(imagePath, fullscreenImage);
    }

    /**
     * Same as the address viewer, using the identity file or the saved identity attachment.
     */
    private static final void showIdentityProofFullscreen(KYCVerificationActivity kycVerificationActivity, View view) {
        Intrinsics.checkNotNullParameter(kycVerificationActivity, "this$0");
        kycVerificationActivity.getBinding().layoutFullscreen.setVisibility(View.VISIBLE);
        kycVerificationActivity.getBinding().progressBar.setVisibility(View.VISIBLE);
        String imagePath = kycVerificationActivity.identityProofSelected ? kycVerificationActivity.identityProofFile.getAbsolutePath() : (kycVerificationActivity.kycData == null ? null : kycVerificationActivity.kycData.getIdentityProofAttachment());
        AppCompatImageView fullscreenImage = kycVerificationActivity.getBinding().ivFullscreen;
        Intrinsics.checkNotNullExpressionValue(fullscreenImage, "binding.ivFullscreen");
        kycVerificationActivity.loadImageInto(imagePath, fullscreenImage);
    }

    /**
     * Same as the address viewer, using the vehicle file or the saved vehicle attachment.
     */
    private static final void showVehicleProofFullscreen(KYCVerificationActivity kycVerificationActivity, View view) {
        Intrinsics.checkNotNullParameter(kycVerificationActivity, "this$0");
        kycVerificationActivity.getBinding().layoutFullscreen.setVisibility(View.VISIBLE);
        kycVerificationActivity.getBinding().progressBar.setVisibility(View.VISIBLE);
        String imagePath = kycVerificationActivity.vehicleProofSelected ? kycVerificationActivity.vehicleProofFile.getAbsolutePath() : (kycVerificationActivity.kycData == null ? null : kycVerificationActivity.kycData.getVehicleProofAttachment());
        AppCompatImageView fullscreenImage = kycVerificationActivity.getBinding().ivFullscreen;
        Intrinsics.checkNotNullExpressionValue(fullscreenImage, "binding.ivFullscreen");
        kycVerificationActivity.loadImageInto(imagePath, fullscreenImage);
    }

    /**
     * Closes the overlay just as back does while it is open.
     */
    private static final void hideFullscreen(KYCVerificationActivity kycVerificationActivity, View view) {
        Intrinsics.checkNotNullParameter(kycVerificationActivity, "this$0");
        kycVerificationActivity.getBinding().layoutFullscreen.setVisibility(View.GONE);
    }

    /**
     * Submit always goes through validation and never calls submitKycForm directly.
     */
    private static final void onSubmitClick(KYCVerificationActivity kycVerificationActivity, View view) {
        Intrinsics.checkNotNullParameter(kycVerificationActivity, "this$0");
        kycVerificationActivity.validateAndSubmit();
    }
}
