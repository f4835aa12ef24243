/*
 * Shows a speed-versus-distance report in a table, on top of the shared report base class. Only
 * the vehicle IDs from the filter dialog are kept. refreshData fetches with the date range, those
 * IDs and the current title name, then empties the adapters. refreshAdapters sets the title
 * colors, attaches the result observer and loads at once; handleResult fills the table or hands a
 * failure to ErrorHandler. createCardAdapter supplies no card adapter.
 */
package report.speed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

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

import welratec.trakzee.models.Header;
import welratec.trakzee.models.SpeedVsDistanceItem;

public final class SpeedVsDistanceFragment extends app.reports.BaseReportFragment<SpeedVsDistanceItem> implements FilterDialog.FilterListener {
    /**
     * This is null until onFilterApplied sets it. The first load from refreshAdapters therefore sends a
     * null vehicle id.
     */
    private String vehicleIds;

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(R.string.SPEED_VS_DISTANCE);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…string.SPEED_VS_DISTANCE)");
        return string;
    }

    public String getReportSubtitle() {
        return "";
    }

    @Override
    public void refreshAdapters() {
        // Nothing checks an auto-load setting here, so every call sets the binder, attaches the
        // observer and fetches at once.
        table.ReportTableAdapter<SpeedVsDistanceItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            final class TitleTextColorizer extends Lambda implements Function4 {
                TitleTextColorizer() {
                    super(4);
                }

                public final void colorize(int dataType, TextView textView, ImageView imageView, View view) {
                    Intrinsics.checkNotNullParameter(textView, "textView");
                    // A null image view or view throws here, even though colorize only colors the
                    // text view.
                    Intrinsics.checkNotNullParameter(imageView, "$noName_2");
                    Intrinsics.checkNotNullParameter(view, "$noName_3");
                    textView.setTextColor(ContextCompat.getColor(SpeedVsDistanceFragment.this.requireActivity(), R.color.colorThemeFont));
                }

                @Override
                public Object invoke(Object first, Object second, Object third, Object fourth) {
                    // The casts fix the argument order to Number, TextView, ImageView and View;
                    // any other order throws a ClassCastException.
                    colorize(((Number) first).intValue(), (TextView) second, (ImageView) third, (View) fourth);
                    return Unit.INSTANCE;
                }
            }
            tableAdapter.setTitleViewBinder(new TitleTextColorizer());
        }
        // The observer is attached before refreshData, so it is in place when the fetch result is
        // published.
        observeData();
        refreshData();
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
        SpeedVsDistanceItem.Companion companion = SpeedVsDistanceItem.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public void refreshData() {
        // The current title name goes with the request; after onFilterApplied it is "Filter".
        getMBaseReportViewModel().fetchSpeedVsDistance(getFromCalendar(), getToCalendar(), this.vehicleIds, getTitleName());
        table.ReportTableAdapter<SpeedVsDistanceItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<SpeedVsDistanceItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public String getScreenName() {
        // This screen name is also sent with the report_filter event in onFilterApplied.
        return "speed_vs_distance";
    }

    @Override
    public table.ReportTableAdapter<SpeedVsDistanceItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<titles.TitleItem> titleItems, ArrayList<titles.TitleItem> bottomTextItems, String cornerText) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new table.ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public void onItemClick(SpeedVsDistanceItem item) {
    }

    @Override
    public BaseListAdapter<SpeedVsDistanceItem, ?> createCardAdapter() {
        // Returns null for the card adapter; the card steps in refreshData and handleResult are
        // guarded by null checks.
        return null;
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs this report's shimmer card layout with 3, where the fuel report uses 4.
        return new Pair<>(Integer.valueOf(R.layout.lay_speed_distance_summary_card_shimmer_item), 3);
    }

    public void observeData() {
        // Earlier observers are removed first, so repeated refreshAdapters calls do not stack
        // observers that would each run handleResult for one result.
        getMBaseReportViewModel().getSpeedVsDistanceResult().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getSpeedVsDistanceResult().observe(getViewLifecycleOwner(), (resource) -> {
            handleResult(this, resource);
        });
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        return new FilterDialog(activity, this);
    }

    @Override
    public String getReportId() {
        return "1259";
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        Intrinsics.checkNotNullParameter(companyIds, "companyIds");
        Intrinsics.checkNotNullParameter(branchIds, "branchIds");
        Intrinsics.checkNotNullParameter(vehicleIds, "vehicleIds");
        // Company and branch IDs must be non-null but are not stored; only vehicleIds is used by
        // the next fetch.
        this.vehicleIds = vehicleIds;
        requireActivity().invalidateOptionsMenu();
        // The title is set before refreshData, which sends it with the request.
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.SPEED_VS_DISTANCE);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…string.SPEED_VS_DISTANCE)");
        return string;
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    private static final void handleResult(SpeedVsDistanceFragment speedVsDistanceFragment, Resource resource) {
        Intrinsics.checkNotNullParameter(speedVsDistanceFragment, "this$0");
        // Loading is switched off for every result; a resource that is neither Success nor Failure
        // does nothing more.
        speedVsDistanceFragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            // On success the search text is cleared and the list goes to the table, and to the card
            // adapter if one exists.
            speedVsDistanceFragment.getSessionManager().setSearchText("");
            table.ReportTableAdapter<SpeedVsDistanceItem> tableAdapter = speedVsDistanceFragment.getTableAdapter();
            if (tableAdapter != null) {
                // The data is cast to ArrayList, so the view model must deliver that type or this
                // line throws.
                tableAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
            BaseListAdapter<SpeedVsDistanceItem, ?> cardAdapter = speedVsDistanceFragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            // This check always passes, because the instanceof test has already ruled out null.
            Intrinsics.checkNotNullExpressionValue(resource, "it");
            Resource.Failure failure = (Resource.Failure) resource;
            FragmentActivity activity = speedVsDistanceFragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            ErrorHandler.handle(failure, activity);
        }
    }
}
