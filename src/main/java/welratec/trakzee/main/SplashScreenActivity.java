/*
 * Decides where the app goes on launch and recovers when the server is unreachable. onCreate
 * counts the launch and then takes one of these routes: logs in again with the stored credentials,
 * opens the login screen after a short delay, opens the server-connect screen, or fetches the
 * server configuration. The configuration request walks through ServerUrls.SERVER_URL_ARRAY, using
 * serverUrlIndex as a cursor kept between recursive retries, and falls back to a default URL and a
 * retry dialog once the list runs out. Login results and widget-rights results arrive through
 * LiveData from LoginViewModel. They can show an update or block dialog, send the user back to
 * login, or open BottomNavigationActivity.
 */
package welratec.trakzee.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.api.ConnectStatusResponse;
import app.api.LoadingIndicator;
import app.api.LoginResponse;

import app.list.BaseActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.marutigpsindia.marutigpstrack.R;

import config.ServerUrls;

import app.binding.SplashActivityBinding;

import dialog.ConfirmDialog;

import errors.ErrorHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Pair;
import kotlin.text.StringsKt;

import network.Resource;

import welratec.trakzee.models.WidgetRightsItem;

import utils.SessionManager;
import utils.WidgetRightsManager;

import viewmodel.LoginViewModel;

public final class SplashScreenActivity extends BaseActivity<SplashActivityBinding> {
    private LoginViewModel loginViewModel;
    /**
     * Position of the next fallback URL in ServerUrls.SERVER_URL_ARRAY. It is reset to 0 after the
     * list is used up or the request fails, so a later retry starts from the first entry again.
     */
    private int serverUrlIndex;

    static {
        new Companion();
    }

    public SplashScreenActivity() {
        super(SplashActivityBinding::inflate);
    }

    /**
     * Used by onErrorReturn so that a failed configuration request reaches onNext as an empty
     * response rather than as an error.
     */
    private static final ConnectStatusResponse emptyConnectStatus(Throwable it) {
        return ConnectStatusResponse.Companion.empty();
    }

    private final void openActivityDelayed(Class<?> cls) {
        SplashScreenActivity activity = this;

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after 2000 ms, so the splash layout stays visible for two
        // seconds before the next screen opens and this one finishes.
        handler.postDelayed(() -> launchAndFinish(activity, cls), 2000);
    }

    private static final void launchAndFinish(SplashScreenActivity splashScreenActivity, Class cls) {
        splashScreenActivity.launchActivity(cls);
        splashScreenActivity.finish();
    }

    private final void loadServerConfig() {
        // Requests the configuration for the server name "trakzee" from whichever URL the session
        // holds at the moment. A retry changes that URL first and then calls this method again.
        getApiService().getServerConfig("trakzee").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(throwable -> emptyConnectStatus(throwable)).subscribe(new Observer<ConnectStatusResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ConnectStatusResponse response) {
                if (response.isSuccess()) {
                    ArrayList<JsonObject> data = response.getData();
                    // A successful response with null or empty data leads to no save and no
                    // navigation.
                    if (data != null && !data.isEmpty()) {
                        SplashScreenActivity splashScreenActivity = SplashScreenActivity.this;
                        JsonObject requestParams = data.get(0);
                        JsonObject requestParams2 = requestParams;
                        String asString = requestParams2.get("SERVERNAME").getAsString();
                        String asString2 = requestParams2.get("IPADDRESS").getAsString();
                        // SENDERID is optional and falls back to a placeholder text. The other
                        // three keys are read unconditionally from the first element.
                        String asString3 = requestParams2.has("SENDERID") ? requestParams2.get("SENDERID").getAsString() : "YOUR_SENDER_ID";
                        String asString4 = requestParams2.get("SERVERURL").getAsString();
                        LoadingIndicator.INSTANCE.hide();
                        // The configuration is saved before LoginActivity is launched, so the
                        // login screen can read the saved server settings.
                        splashScreenActivity.getSessionManager().saveServerConfig(StringsKt.trim("trakzee").toString(), asString, asString2, asString3, asString4);
                        splashScreenActivity.launchActivity(LoginActivity.class);
                        splashScreenActivity.finish();
                    }
                } else {
                    LoadingIndicator.INSTANCE.hide();
                    if (response.shouldTryNextUrl()) {
                        // Worked case with an array of 3 URLs: failures that ask for the next URL
                        // try entries 0, 1 and 2 in turn, moving the index to 3. The next such
                        // failure fails this check, resets the index and URL, and shows the retry
                        // dialog.
                        if (SplashScreenActivity.this.serverUrlIndex < ServerUrls.SERVER_URL_ARRAY.length) {
                            SessionManager sessionManager = SplashScreenActivity.this.getSessionManager();
                            String str = ServerUrls.SERVER_URL_ARRAY[SplashScreenActivity.this.serverUrlIndex];
                            sessionManager.setServerUrl(str);
                            SplashScreenActivity splashScreenActivity2 = SplashScreenActivity.this;
                            splashScreenActivity2.serverUrlIndex = splashScreenActivity2.serverUrlIndex + 1;
                            SplashScreenActivity.this.loadServerConfig();
                        } else {
                            SplashScreenActivity.this.serverUrlIndex = 0;
                            SplashScreenActivity.this.getSessionManager().setServerUrl("https://vts.tracking-default.example/");
                            SplashScreenActivity.this.showServerUnreachableDialog();
                            SplashScreenActivity.this.showErrorState();
                        }
                    } else {
                        // When the server reports a failure that should not be retried with
                        // another URL, the session URL is reset to the default and the message
                        // tells the user the server name is invalid.
                        SplashScreenActivity.this.getSessionManager().setServerUrl("https://vts.tracking-default.example/");
                        SplashScreenActivity splashScreenActivity3 = SplashScreenActivity.this;
                        splashScreenActivity3.showMessage(splashScreenActivity3.getString(R.string.invalid_server_name));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                SplashScreenActivity.this.serverUrlIndex = 0;
                SplashScreenActivity.this.getSessionManager().setServerUrl("https://vts.tracking-default.example/");
                SplashScreenActivity.this.showServerUnreachableDialog();
                SplashScreenActivity.this.showErrorState();
            }
        });
    }

    private final void observeLoginState() {
        SplashScreenActivity activity = this;
        // Registered at the end of onCreate, after the login may already have been triggered.
        // LiveData still delivers its latest value once the activity is started, so no result is
        // missed.
        this.loginViewModel.getLoginResult().observe(this, result -> handleLoginResult(activity, result));
        this.loginViewModel.getWidgetRightsResult().observe(this, result -> handleWidgetRightsResult(activity, result));
    }

    private static final void handleLoginResult(SplashScreenActivity splashScreenActivity, Resource resource) {
        if (resource instanceof Resource.Success) {
            Resource.Success success = (Resource.Success) resource;
            // A successful result carries a Pair: the login response and a status word. Only
            // "UPDATE" and "BLOCK" are handled here, and any other status takes no action in this
            // method.
            LoginResponse loginResponse = (LoginResponse) ((Pair) success.getData()).getFirst();
            String str = (String) ((Pair) success.getData()).getSecond();
            if (Objects.equals(str, "UPDATE")) {
                String title = loginResponse.getTitle();
                // The update dialog is shown only when the title, the message and the button text
                // are all present. If any of them is null, nothing is shown.
                if (title != null) {
                    String message = loginResponse.getMessage();
                    if (message != null) {
                        String updateButtonText = loginResponse.getUpdateButtonText();
                        if (updateButtonText != null) {
                            ConfirmDialog.INSTANCE.show(splashScreenActivity, title, message, updateButtonText, false, new ConfirmDialog.Callback() {
                                @Override
                                public void onPositiveClick() {
                                    try {
                                        // Opens the store app page first. If no app can handle the
                                        // market URI, it opens the web store page instead. The
                                        // splash finishes either way.
                                        splashScreenActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.marutigpsindia.marutigpstrack")));
                                    } catch (ActivityNotFoundException e) {
                                        splashScreenActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.marutigpsindia.marutigpstrack")));
                                    }
                                    splashScreenActivity.finish();
                                }
                            });
                        }
                    }
                }
            } else if (Objects.equals(str, "BLOCK")) {
                String title2 = loginResponse.getTitle();
                if (title2 != null) {
                    String message2 = loginResponse.getMessage();
                    if (message2 != null) {
                        String blockButtonText = loginResponse.getBlockButtonText();
                        if (blockButtonText != null) {
                            ConfirmDialog.INSTANCE.show(splashScreenActivity, title2, message2, blockButtonText, false, new ConfirmDialog.Callback() {
                                @Override
                                public void onPositiveClick() {
                                    // The block dialog is not cancelable and its only button
                                    // closes the splash.
                                    splashScreenActivity.finish();
                                }
                            });
                        }
                    }
                }
            }
        } else if (resource instanceof Resource.Failure) {
            Resource.Failure failure = (Resource.Failure) resource;
            Exception exception2 = failure.getException();
            // Network and parse failures offer a retry. Only an IllegalStateException with a
            // non-empty error message is passed to ErrorHandler, and in that case the stored
            // session is cleared and the user goes back to login.
            if ((exception2 instanceof ConnectException) || (exception2 instanceof UnknownHostException) || (exception2 instanceof JsonParseException)) {
                splashScreenActivity.showServerUnreachableDialog();
            } else if (!(exception2 instanceof IllegalStateException) || failure.getErrorMessage().length() == 0) {
                splashScreenActivity.showServerUnreachableDialog();
            } else {
                ErrorHandler.handle(failure, splashScreenActivity);
                splashScreenActivity.getSessionManager().clearSession();
                splashScreenActivity.startActivity(new Intent(splashScreenActivity, LoginActivity.class));
                splashScreenActivity.finish();
            }
        }
    }

    private static final void handleWidgetRightsResult(SplashScreenActivity splashScreenActivity, Resource resource) {
        // Navigation continues whether or not the rights request succeeded. Only a success saves
        // the rights, and a failure leaves whatever WidgetRightsManager already holds.
        splashScreenActivity.hideLoading();
        if (resource instanceof Resource.Success) {
            WidgetRightsManager.INSTANCE.save(splashScreenActivity, (WidgetRightsItem) ((Resource.Success) resource).getData());
        }
        Intent intent = new Intent(splashScreenActivity, BottomNavigationActivity.class);
        // The table form and warning message come from the view model after login, so this result
        // is expected to arrive only after a login has finished.
        intent.putExtra("tableFormData", splashScreenActivity.loginViewModel.getTableForm());
        splashScreenActivity.startActivity(intent.putExtra("warningMessage", splashScreenActivity.loginViewModel.getWarningMessage()));
        splashScreenActivity.finish();
    }

    private final void applyPackageServerOverrides() {
        if (StringsKt.equals("com.marutigpsindia.marutigpstrack", "com.gps.continental", true) && StringsKt.equals(getSessionManager().getServerUrl(), "http://203.0.113.10/", true)) {
            getSessionManager().setServerUrl("https://portal.customer-a.example/");
            LoadingIndicator.INSTANCE.hide();
        }
        if (StringsKt.equals("com.marutigpsindia.marutigpstrack", "com.sarebgold.sarebgold", true) && StringsKt.equals(getSessionManager().getServerUrl(), "http://203.0.113.20/", true)) {
            getSessionManager().setServerUrl("https://portal.customer-b.example/");
            LoadingIndicator.INSTANCE.hide();
        }
        if (StringsKt.equals("com.marutigpsindia.marutigpstrack", "com.srideals.gps", true) && StringsKt.startsWith(getSessionManager().getServerUrl(), "http://gps.customer-c.example/", true)) {
            getSessionManager().setServerUrl("https://tracking-main.example/");
            LoadingIndicator.INSTANCE.hide();
        }
        if (StringsKt.equals("com.marutigpsindia.marutigpstrack", "com.fleet.express", true) && StringsKt.startsWith(getSessionManager().getServerUrl(), "tracking-main.example", true)) {
            getSessionManager().setServerUrl("https://portal.customer-d.example/");
            LoadingIndicator.INSTANCE.hide();
        }
    }

    private final void checkLoginAndNavigate() {
        // The launch count goes up on every call, including the call made from onActivityResult.
        getSessionManager().setLaunchCount(getSessionManager().getLaunchCount() + 1);
        if (getSessionManager().isLoggedIn()) {
            attemptLogin();
        } else if (getSessionManager().isFirstLaunch()) {
            openActivityDelayed(LoginActivity.class);
        } else if (!getSessionManager().isFirstLaunch()) {
            // Of the routes for a launch that is not the first, the server-connect screen takes
            // priority when the app config reports a connection. A configuration fetch happens
            // only when a network is available. Without one, the splash finishes and shows a
            // message.
            if (getAppConfig().isConnected(this)) {
                launchActivity(ServerConnectActivity.class);
                finish();
            } else if (isNetworkAvailable()) {
                loadServerConfig();
            } else {
                finish();
                showMessage(getString(R.string.internet_connection_not_available));
            }
        }
    }

    private final void showServerUnreachableDialog() {
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.INSTANCE;
            String string = getString(R.string.server_unreachable);
            String string2 = getString(R.string.server_is_out_of_reach_please_try_again_later);
            String string3 = getString(R.string.re_try);
            String string4 = getString(R.string.close);
            // A positive click (retry) tries the stored login again when logged in, otherwise it
            // requests the server configuration again. A negative click (close)
            // finishes the splash. Any failure while showing the dialog is printed and otherwise
            // ignored.
            confirmDialog.show(this, string, string2, string3, string4, false, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick() {
                    if (SplashScreenActivity.this.getSessionManager().isLoggedIn()) {
                        SplashScreenActivity.this.attemptLogin();
                    } else {
                        SplashScreenActivity.this.loadServerConfig();
                    }
                }

                @Override
                public void onNegativeClick() {
                    SplashScreenActivity.this.finish();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void attemptLogin() {
        if (isNetworkAvailable()) {
            // Logs in again with the user name and password stored in the session. The outcome
            // arrives through the LiveData observed in observeLoginState.
            this.loginViewModel.login(getSessionManager().getUserName(), getSessionManager().getPassword(), false, getAppConfig());
            return;
        }
        showNoInternetDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // -1 and 0 are Android's RESULT_OK and RESULT_CANCELED, and either one resumes normal
            // routing. A result code of 1 shows a server error and leaves the splash as it is.
            if (resultCode == -1 || resultCode == 0) {
                checkLoginAndNavigate();
            } else if (resultCode == 1) {
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        applyPackageServerOverrides();
        checkLoginAndNavigate();
        // The status bar colour is chosen from the running package name, with colorPrimary for all
        // packages other than the one checked.
        if (StringsKt.equals(getPackageName(), "com.yakuzatrack.yakuza", true)) {
            getAppConfig().setStatusBarColor(this, R.color.colorYakuza);
        } else {
            getAppConfig().setStatusBarColor(this, R.color.colorPrimary);
        }
        observeLoginState();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
