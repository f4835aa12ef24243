/*
 * Lets a user enter or scan a device IMEI, checks it against the inventory service and, if the
 * server accepts it, opens RegistrationActivity with the number and the returned sign-up data. The
 * IMEI field can be filled by typing or by a barcode scan, and the scan result comes back through
 * a launcher registered at construction. Submitting parses the text to a long, checks for a
 * network connection and sends the request with the submit button disabled until the request ends.
 * Server rejections and invalid input are shown as messages.
 */
package welratec.trakzee.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.api.ApiResponse;
import app.api.MobileService;

import app.list.BaseActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.marutigpsindia.marutigpstrack.R;

import app.binding.ActivitySignUpBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import network.ApiCallback;

import welratec.trakzee.models.SignUpItem;

public final class SignUpActivity extends BaseActivity<ActivitySignUpBinding> implements View.OnClickListener {
    /**
     * Registered in the constructor because AndroidX allows registerForActivityResult only before
     * the activity is started. It is unregistered in onDestroy.
     */
    private final ActivityResultLauncher<Intent> scanLauncher;

    static {
        new Companion();
    }

    public SignUpActivity() {
        super(ActivitySignUpBinding::inflate);
        SignUpActivity activity = this;

        // The lambda captures the activity so that the static onScanResult can write into its
        // binding when the scanner returns.
        final ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onScanResult(activity, result));

        this.scanLauncher = registerForActivityResult;
    }

    /**
     * A scan result whose contents are null counts as cancelled and only shows a toast. Otherwise
     * the scanned text replaces whatever is in the IMEI field, which also fires the text watcher
     * and enables submit.
     */
    private static final void onScanResult(SignUpActivity activity, ActivityResult result) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(result.getResultCode(), result.getData());
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(activity, "Scan Cancelled", Toast.LENGTH_LONG).show();
            } else {
                activity.getBinding().etImei.setText(scanResult.getContents().toString());
            }
        }
    }

    /**
     * Submit stays disabled while the request runs. onComplete or onError turns it back on.
     */
    private final void submitImei(long imei) {
        // The loading indicator is hidden in onNext once a response arrives, so it covers only the
        // time spent waiting for the server.
        showLoading();
        getBinding().btnSubmit.setEnabled(false);

        // The second parameter is the default project, 37. The request runs on the IO scheduler and
        // the callbacks run on the main thread, because they touch views.
        getApiService().checkInventoryIMEIAvailability(imei, 37).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<ApiResponse<SignUpItem>>(this) {
            @Override
            public void onComplete() {
                super.onComplete();
                SignUpActivity.this.getBinding().btnSubmit.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SignUpActivity.this.getBinding().btnSubmit.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse<SignUpItem> response) {
                // A successful response goes on to onSuccess. Any other response shows the
                // server's own message and leaves the user on this screen.
                SignUpActivity.this.hideLoading();
                if (response.isSuccess()) {
                    onSuccess(response);
                } else {
                    SignUpActivity.this.showMessage(response.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiResponse<SignUpItem> response) {
                // The IMEI is passed as a long under "imeiNo" and the response payload under
                // "signUpData". This activity stays open, so going back returns to the filled-in
                // form.
                SignUpActivity.this.startActivity(new Intent(SignUpActivity.this, RegistrationActivity.class).putExtra("imeiNo", imei).putExtra("signUpData", response.getData()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that the launcher holds no callback into a
        // destroyed activity.
        scanLauncher.unregister();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getBinding().ivBack.setOnClickListener(this);
        getBinding().ivQrCode.setOnClickListener(this);
        getBinding().btnSubmit.setOnClickListener(this);
        getBinding().etImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the field holds at least one character. For
                // example, deleting the last digit disables it.
                SignUpActivity.this.getBinding().btnSubmit.setEnabled(String.valueOf(editable).length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, so the click matches none of the branches and is ignored.
        Integer viewId = view == null ? null : view.getId();
        if (viewId != null && viewId.intValue() == R.id.ivBack) {
            onBackPressed();
        } else if (viewId != null && viewId.intValue() == R.id.ivQrCode) {
            // The scanner is set to a locked orientation, a beep on success and a saved barcode
            // image. Its intent is started through scanLauncher, so the result comes back through
            // onScanResult.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setPrompt("Scan a barcode");
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.setOrientationLocked(true);
            ActivityResultLauncher<Intent> activityResultLauncher = this.scanLauncher;
            Intent intent = integrator.createScanIntent();
            activityResultLauncher.launch(intent);
        } else if (viewId != null && viewId.intValue() == R.id.btnSubmit) {
            int messageRes;
            boolean isEmpty = String.valueOf(getBinding().etImei.getText()).length() == 0;
            if (isEmpty) {
                messageRes = R.string.error_imei;
            } else {
                // The invalid-number message is picked in advance. Anything Long.parseLong
                // rejects, such as "12a" or more than 19 digits, skips both returns and ends at
                // the showMessage below.
                messageRes = R.string.valid_imei_number;
                try {
                    long imei = Long.parseLong(String.valueOf(getBinding().etImei.getText()));
                    if (isNetworkAvailable()) {
                        submitImei(imei);
                        return;
                    } else {
                        showNoInternetDialog();
                        return;
                    }
                } catch (Exception exception) {
                    // Not a valid number, fall through
                }
            }
            showMessage(getString(messageRes));
        }
    }

    public static final class Companion {
        private Companion() {}
    }
}
