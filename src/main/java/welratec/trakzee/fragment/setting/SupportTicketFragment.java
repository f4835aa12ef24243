/*
 * Hosts a web support portal in a WebView with JavaScript, DOM storage and third-party cookies
 * enabled, and lets the page upload files through the system picker. When the page asks for a
 * file, the chrome client stores the WebView's callback on the fragment and launches a picker
 * through a launcher registered in the constructor. The result handler answers that callback once
 * and then clears it. Every link loads in the same WebView, and the loading indicator is shown
 * during setup and hidden when a page finishes at full progress. Pull-to-refresh reloads the start
 * page, and a shared switch is synced with the filter view model and the session.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.result.contract.ActivityResultContracts;

import app.reminder.FilterViewModel;

import app.binding.SupportTicketFragmentBinding;

import app.list.BaseBindingFragment;

public final class SupportTicketFragment extends BaseBindingFragment<SupportTicketFragmentBinding> {
    private FilterViewModel mMainViewModel;

    /**
     * Pending upload callback from the WebView. It is non-null only between a file-chooser request
     * and its result.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Registered while the fragment is being constructed, because the activity-result API only
     * accepts registration before the fragment is started. That is why the field is final and set
     * in the constructor.
     */
    private final ActivityResultLauncher<Intent> fileChooserLauncher;
    /**
     * Start page loaded by setupWebView. Pull-to-refresh returns to this address rather than to
     * the page currently shown.
     */
    private String url = "https://support.vendor.example/portal/home";

    @Override
    protected String getScreenName() {
        String string = SupportTicketFragmentBinding.class.getName();
        Intrinsics.checkNotNullExpressionValue(string, "SupportTicketFragmentBinding::class.java.name");
        return string;
    }

    public SupportTicketFragment() {
        super(SupportTicketBindingInflater.INSTANCE);
        SupportTicketFragment fragment = this;
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onFileChosen(fragment, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026ploadMessage = null\n    }");
        this.fileChooserLauncher = registerForActivityResult;
    }

    // Used by the web chrome client to launch the file chooser
    public static final ActivityResultLauncher<Intent> getFileChooserLauncher(SupportTicketFragment fragment) {
        return fragment.fileChooserLauncher;
    }

    // Used by the web chrome client to keep the pending upload callback
    public static final void setFilePathCallback(SupportTicketFragment fragment, ValueCallback<Uri[]> filePathCallback) {
        fragment.filePathCallback = filePathCallback;
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Activity-scoped, so switch changes reach anything else in the same activity that
        // observes this FilterViewModel.
        this.mMainViewModel = (FilterViewModel) new ViewModelProvider(requireActivity).get(FilterViewModel.class);
        if (Intrinsics.areEqual("com.example.fleetapp", "com.example.partnerapp")) {
            this.url = "https://desk.zoho.in/portal/exampleportal/signin";
        }
        // Configures the WebView settings and then calls setupWebView, which installs the clients
        // and starts loading the start page.
        initWebView();
        ((SupportTicketFragmentBinding) getBinding()).switchOption.setChecked(getSessionManager().isSwitchChecked());
        ((SupportTicketFragmentBinding) getBinding()).switchOption.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(this, button, isChecked));
    }

    private static final void onSwitchChanged(SupportTicketFragment this$0, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FilterViewModel filterViewModel = this$0.mMainViewModel;
        if (filterViewModel == null) {
            // Throws if the switch fires before onViewReady has assigned the view model.
            Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
            filterViewModel = null;
        }
        filterViewModel.getSwitchValue().setValue(Boolean.valueOf(isChecked));
        this$0.getSessionManager().setSwitchChecked(isChecked);
    }

    private final void initWebView() {
        // The indicator stays visible until onPageFinished sees the WebView at progress 100.
        showLoading();
        // Third-party cookies are accepted for this WebView instance, which the portal's embedded
        // content may rely on.
        CookieManager.getInstance().setAcceptThirdPartyCookies(((SupportTicketFragmentBinding) getBinding()).webView, true);
        ((SupportTicketFragmentBinding) getBinding()).webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = ((SupportTicketFragmentBinding) getBinding()).webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(2);
        // Loading starts only after all the settings above have been applied.
        setupWebView();
        ((SupportTicketFragmentBinding) getBinding()).swipeRefreshLayout.setOnRefreshListener(() -> reloadPage(this));
    }

    private static final void onFileChosen(SupportTicketFragment this$0, ActivityResult result) {
        Uri[] uris;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Any result code other than RESULT_OK, or a missing intent, passes null, which tells the web
        // view the pick was cancelled. Only the single data URI is read.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            uris = null;
        } else {
            Intent data = result.getData();
            Intrinsics.checkNotNull(data);
            String dataString = data.getDataString();
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            } else {
                uris = null;
            }
        }
        ValueCallback<Uri[]> valueCallback = this$0.filePathCallback;
        if (valueCallback != null) {
            // The callback is answered even with null, so a cancelled pick still completes the
            // WebView's request. Clearing the field afterwards stops a later result from reaching
            // an old callback.
            valueCallback.onReceiveValue(uris);
        }
        this$0.filePathCallback = null;
    }

    private final void setupWebView() {
        ((SupportTicketFragmentBinding) getBinding()).webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the callback first, so onFileChosen can answer it when the picker
                // returns.
                SupportTicketFragment.setFilePathCallback(SupportTicketFragment.this, filePathCallback);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Offers any openable type. The accepted types in fileChooserParams are not
                // consulted.
                intent.setType("*/*");
                SupportTicketFragment.getFileChooserLauncher(SupportTicketFragment.this).launch(Intent.createChooser(intent, "File Chooser"));
                // Returning true tells the WebView that this code will deliver the result to the
                // callback itself.
                return true;
            }
        });
        ((SupportTicketFragmentBinding) getBinding()).webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // The indicator is hidden only at full progress. A page that finishes below 100
                // leaves it visible until a later finish reaches 100.
                if (view != null && view.getProgress() == 100) {
                    SupportTicketFragment.this.hideLoading();
                }
            }

            // Keep every navigation inside this web view
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // With a null URL or view nothing loads, yet true is still returned, so the
                // WebView never navigates on its own.
                if (pageUrl != null && view != null) {
                    view.loadUrl(pageUrl);
                }
                return true;
            }
        });
        ((SupportTicketFragmentBinding) getBinding()).webView.loadUrl(this.url);
    }

    /**
     * Triggered by pull-to-refresh. It reinstalls both clients, reloads the start page, and stops
     * the refresh spinner straight away without showing the loading indicator.
     */
    private static final void reloadPage(SupportTicketFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setupWebView();
        ((SupportTicketFragmentBinding) this$0.getBinding()).swipeRefreshLayout.setRefreshing(false);
    }
}
