/*
 * Shows a fuel consumption summary report as both a table and a card list, on top of the shared
 * report base class. The filter dialog passes company, branch and vehicle IDs to onFilterApplied,
 * which stores them and reloads. refreshData starts the view-model fetch with the date range and
 * these IDs, then empties both adapters. observeData hooks the view model's result so that
 * handleResult fills both adapters on success or hands a failure to ErrorHandler. refreshAdapters
 * decides whether the first load runs at once or waits for the user to choose a filter.
 */
package report.fuel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.cards.CardAdapter;
import network.Resource;
import app.dialog.LoadingDialog;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import welratec.trakzee.models.FuelConsumptionItem;
import welratec.trakzee.models.Header;

public final class FuelConsumptionFragment extends app.reports.BaseReportFragment<FuelConsumptionItem> implements FilterDialog.FilterListener {
    /**
     * All three ID strings start as "0" and change only in onFilterApplied; refreshData sends them
     * as they are, so a load before any filter sends "0" for each.
     */
    private String companyIds = "0";
    private String branchIds = "0";
    private String vehicleIds = "0";

    static {
        // Creates a Companion when the class loads and does not keep it; Companion has no members.
        new Companion();
    }

    public static final class Companion {
        private Companion() {}
    }

    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(R.string.master_object);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…g(R.string.master_object)");
        return string;
    }

    @Override
    public ArrayList<titles.TitleItem> buildTitleItems(List<Header> headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        FuelConsumptionItem.Companion companion = FuelConsumptionItem.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public void refreshData() {
        // The base refresh runs first and then the fetch starts; after that both adapters are
        // emptied, and a null adapter is skipped.
        super.refreshData();
        getMBaseReportViewModel().fetchFuelConsumptionSummary(getFromCalendar(), getToCalendar(), this.companyIds, this.branchIds, this.vehicleIds);
        table.ReportTableAdapter<FuelConsumptionItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<FuelConsumptionItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public String getScreenName() {
        // This screen name is also sent with the report_filter event in onFilterApplied.
        return "fuel_consumption_summary";
    }

    @Override
    public table.ReportTableAdapter<FuelConsumptionItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<titles.TitleItem> titleItems, ArrayList<titles.TitleItem> bottomTextItems, String cornerText) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new table.ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public void onItemClick(FuelConsumptionItem item) {
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        Intrinsics.checkNotNullParameter(companyIds, "companyIds");
        Intrinsics.checkNotNullParameter(branchIds, "branchIds");
        Intrinsics.checkNotNullParameter(vehicleIds, "vehicleIds");
        this.companyIds = companyIds;
        this.branchIds = branchIds;
        this.vehicleIds = vehicleIds;
        // Rebuilds the activity's options menu, then sets the title, reloads with the new IDs and
        // logs the event, in that order.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // The fragment is its own listener, so applying the filter calls back into
        // onFilterApplied.
        return new FilterDialog(activity, this);
    }

    public String getReportSubtitle() {
        return "";
    }

    @Override
    public CardAdapter createCardAdapter() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        return new CardAdapter(activity);
    }

    public void observeData() {
        // Observers from an earlier call are removed first; otherwise each refreshAdapters call
        // would add another one, and handleResult would run once per observer for a single result.
        getMBaseReportViewModel().getFuelConsumptionSummaryResult().removeObservers(getViewLifecycleOwner());
        // Observation is tied to the view lifecycle owner, so updates stop when the fragment's
        // view is destroyed.
        getMBaseReportViewModel().getFuelConsumptionSummaryResult().observe(getViewLifecycleOwner(), resource -> handleResult(this, resource));
    }

    @Override
    public void refreshAdapters() {
        // With auto-load on, data loads at once with the current IDs; otherwise the filter dialog
        // opens and the first load waits for onFilterApplied.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // LiveData hands a newly active observer its latest value, so attaching after the fetch
        // has started still delivers that result.
        observeData();
        table.ReportTableAdapter<FuelConsumptionItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            // A Kotlin four-argument function given to the table as its title binder; for each
            // title cell it only sets the text to the theme font color.
            final class TitleTextColorizer extends Lambda implements Function4 {
                TitleTextColorizer() {
                    super(4);
                }

                public final void colorize(int dataType, TextView textView, ImageView imageView, View view) {
                    Intrinsics.checkNotNullParameter(textView, "textView");
                    // The image view and the view are checked as well, so a null in either throws
                    // even though only the text view is colored.
                    Intrinsics.checkNotNullParameter(imageView, "$noName_2");
                    Intrinsics.checkNotNullParameter(view, "$noName_3");
                    textView.setTextColor(ContextCompat.getColor(FuelConsumptionFragment.this.requireActivity(), R.color.colorThemeFont));
                }

                @Override
                public Object invoke(Object first, Object second, Object third, Object fourth) {
                    // The arguments are cast in order to Number, TextView, ImageView and View, so
                    // the table must pass them in that order or a ClassCastException follows;
                    // Unit.INSTANCE is the Kotlin no-value result.
                    colorize(((Number) first).intValue(), (TextView) second, (ImageView) third, (View) fourth);
                    return Unit.INSTANCE;
                }
            }
            tableAdapter.setTitleViewBinder(new TitleTextColorizer());
        }
    }

    @Override
    public String getReportId() {
        return "3455";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(Integer.valueOf(R.layout.lay_fuel_consumption_summary_card_shimmer_item), 4);
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.consumption_summary);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…ring.consumption_summary)");
        return string;
    }

    @Override
    public String getScreenTitle() {
        // Reads a different string resource from getReportTitle, so the screen title and the
        // report title can differ.
        String string = requireActivity().getString(R.string.CONSUMPTION_SUMMARY);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…ring.CONSUMPTION_SUMMARY)");
        return string;
    }

    private static final void handleResult(FuelConsumptionFragment fuelConsumptionFragment, Resource resource) {
        Intrinsics.checkNotNullParameter(fuelConsumptionFragment, "this$0");
        // Loading is switched off for every result; a resource that is neither Success nor Failure
        // does nothing more.
        fuelConsumptionFragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            // On success the search text is cleared and the same list goes to both the table and the
            // card adapter.
            fuelConsumptionFragment.getSessionManager().setSearchText("");
            table.ReportTableAdapter<FuelConsumptionItem> tableAdapter = fuelConsumptionFragment.getTableAdapter();
            if (tableAdapter != null) {
                // The data is cast to ArrayList, so the view model must deliver that type or this
                // line throws.
                tableAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
            BaseListAdapter<FuelConsumptionItem, ?> cardAdapter = fuelConsumptionFragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            // This check always passes, because the instanceof test has already ruled out null.
            Intrinsics.checkNotNullExpressionValue(resource, "it");
            Resource.Failure failure = (Resource.Failure) resource;
            FragmentActivity activity = fuelConsumptionFragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            ErrorHandler.handle(failure, activity);
        }
    }
}
