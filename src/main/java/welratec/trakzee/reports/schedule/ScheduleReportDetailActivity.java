/*
 * Lists the scheduled reports for one screen and opens the add or edit form for them. init reads
 * screenId, detailScreenId and hideReportType from the launching intent, sets up the RecyclerView
 * adapter and fetches the list. Tapping a row and the add menu action both start
 * AddScheduleActivity through addLauncher and forward those three values. An OK result from that
 * screen reloads the list, so saved changes show without reopening this one.
 */
package welratec.trakzee.reports.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Objects;

import ui.adapters.ReportDetailAdapter;

import network.ApiCallback;

import app.api.ApiResponse;
import app.binding.ActivityScheduleReportDetailBinding;
import app.list.BaseActivity;

import welratec.trakzee.models.ScheduleReportDetailItem;

import kotlin.Unit;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class ScheduleReportDetailActivity extends BaseActivity<ActivityScheduleReportDetailBinding> {
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the activity reaches STARTED; it is unregistered in onDestroy.
     */
    private final ActivityResultLauncher<Intent> addLauncher;
    private ReportDetailAdapter adapter;
    /**
     * Both ids start empty and stay non-null, since init replaces a missing extra with an empty
     * string.
     */
    private String screenId = "";
    private String detailScreenId = "";
    /**
     * When true, init never reads detailScreenId from the intent, so it stays empty.
     */
    private boolean hideReportType = false;

    public ScheduleReportDetailActivity() {
        super(BindingInflater.INSTANCE);
        // Reload the list once a schedule has been added or edited
        addLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                loadReportData();
            }
        });
    }

    private void init() {
        setToolbarTitle(getString(R.string.schedule_report));
        if (getIntent() != null) {
            screenId = getIntent().getStringExtra("screenId");
            if (screenId == null) screenId = "";
            hideReportType = getIntent().getBooleanExtra("isHideReportType", false);
            if (!hideReportType) detailScreenId = getIntent().getStringExtra("detailScreenId");
            if (detailScreenId == null) detailScreenId = "";
        }
        adapter = new ReportDetailAdapter();
        getBinding().recyclerview.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerview.setAdapter(adapter);
        loadReportData();

        if (adapter != null) {
            adapter.setOnItemClickListener((i, data) -> {
                if (isNetworkAvailable()) {
                    // Opens the form in edit mode with the tapped item. The lambda returns
                    // Unit.INSTANCE because the listener is a Kotlin function type.
                    addLauncher.launch(new Intent(ScheduleReportDetailActivity.this, AddScheduleActivity.class).putExtra("isEditMode", true)
                            .putExtra("scheduleReportData", data)
                            .putExtra("screenId", screenId)
                            .putExtra("detailScreenId", detailScreenId)
                            .putExtra("isHideReportType", hideReportType));
                } else {
                    showNoInternetDialog();
                }
                return Unit.INSTANCE;
            });
        }

        if (adapter != null) {
            adapter.setLabelProvider(new ReportNameMapper());
        }
    }

    /**
     * Requests the schedules for screenId and the session's user and company on an IO thread, and
     * delivers the result on the main thread. screenId must hold a decimal integer such as "12",
     * which parseInt turns into 12. Any other text, including the empty default, makes parseInt
     * throw NumberFormatException.
     */
    private void loadReportData() {
        if (isNetworkAvailable()) {
            showLoading();
            getApiService().getScheduleReportDetails(Integer.parseInt(screenId), getSessionManager().getUserId(), getSessionManager().getCompanyId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<ApiResponse<ArrayList<ScheduleReportDetailItem>>>(this) {
                        @Override
                        public void onSuccess(ApiResponse<ArrayList<ScheduleReportDetailItem>> response) {
                            // Replaces the adapter's rows with the returned list; requireNonNull
                            // throws if the response carries no data.
                            if (adapter != null)
                                adapter.setReportDetails(Objects.requireNonNull(response.getData()));
                        }
                    });
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar runs before init, which sets the toolbar title.
        setupToolbar();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Filter and search are hidden, leaving the add action that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_search_and_fliter_and_plus, menu);
        menu.findItem(R.id.menu_filter).setVisible(false);
        menu.findItem(R.id.menu_search).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        addLauncher.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            if (isNetworkAvailable()) {
                // Starts the form in create mode. Unlike the row tap, it sends no isEditMode flag
                // and no schedule data.
                addLauncher.launch(new Intent(this, AddScheduleActivity.class)
                        .putExtra("screenId", screenId)
                        .putExtra("detailScreenId", detailScreenId)
                        // The report's name as the listed schedules give it.
                        .putExtra("reportName", adapter.getItemCount() > 0 ? adapter.getItem(0).getReportName() : null)
                        .putExtra("isHideReportType", hideReportType));
            } else {
                showNoInternetDialog();
            }
        }
        // Every item, menu_add included, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
