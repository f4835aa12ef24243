/*
 * Lists expired objects in a table, sorted so the fewest expiry days come first, built on
 * BaseReportFragment. refreshAdapters styles the header text, hides the date filter and subscribes
 * handleObjectList to the object view model's expired-objects LiveData. handleObjectList drops
 * hidden items, sorts the rest and fills the table. Picking a category in ObjectFilterDialog
 * rebuilds the same items list from the shared expired-object map in Constants. Both paths write
 * the items field, so whichever ran last decides what the table shows.
 */
package report.expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welratec.report.overview.FixTableLayout;

import kotlin.jvm.internal.Intrinsics;

import expirymodels.ExpiredVehicleItem;

import dialogs.ObjectFilterDialog;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.reports.BaseReportFragment;

import app.item.ReportItem;

import app.list.BaseListAdapter;

import welratec.trakzee.extra.Constants;

import table.ReportTableAdapter;

import kotlin.jvm.functions.Function4;

public final class ObjectExpirySummaryFragment extends BaseReportFragment implements ObjectFilterDialog.FilterListener {
    /**
     * Rows currently given to the table adapter. Each LiveData delivery replaces this list, while
     * onFilterSelected clears and refills it in place.
     */
    private ArrayList<ExpiredVehicleItem> items = new ArrayList<>();

    // Keeps the items that are not hidden, sorted by expiry days.
    private static final void handleObjectList(ObjectExpirySummaryFragment fragment, List it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        Iterator iterator = it.iterator();
        // Created as an ArrayList, so the cast when it is stored in items holds.
        Collection visibleItems = new ArrayList();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (!((ExpiredVehicleItem) element).isHidden()) {
                visibleItems.add(element);
            }
        }
        fragment.items = (ArrayList) visibleItems;
        // Lists of 0 or 1 items are left as they are, since they are already in order. For expiry
        // days 12, 3 and 7, the sort gives 3, 7, 12.
        if (fragment.items.size() > 1) {
            CollectionsKt.sortWith(fragment.items, new ExpiryComparator<>());
        }
        ReportTableAdapter<ExpiredVehicleItem> tableAdapter = fragment.getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.setItems(fragment.items);
        }
        // Loading is turned off only after the table has its rows.
        fragment.updateLoading(false);
    }

    @Override
    public ArrayList buildTitleItems(List headers) {
        // The headers argument is only null-checked; the columns come from ExpiredVehicleItem's
        // companion using the activity alone.
        Intrinsics.checkNotNullParameter(headers, "headers");
        ExpiredVehicleItem.Companion companion = ExpiredVehicleItem.Companion;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        return companion.getTitleItems(requireActivity);
    }

    @Override
    public String getScreenName() {
        return "object_expiry_summary";
    }

    @Override
    public void onItemClick(ReportItem item) {
        // Every clicked item is cast to ExpiredVehicleItem, so any other ReportItem type would
        // throw ClassCastException.
        onObjectItemClicked((ExpiredVehicleItem) item);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public ReportTableAdapter createTableAdapter(FixTableLayout fixTableLayout, ArrayList titleItems, ArrayList bottomTextItems, String cornerText) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public BaseListAdapter createCardAdapter() {
        // Returns null, so no card list is built here; only the table adapter is filled in this
        // class.
        return null;
    }

    public void onObjectItemClicked(ExpiredVehicleItem expiredVehicleItem) {
    }

    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.master_object);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…g(R.string.master_object)");
        return string;
    }

    @Override
    public String getReportId() {
        return "0000";
    }

    @Override
    public void onFilterSelected(int filter) {
        // The list and the table are both emptied first, so a category with no matches leaves the
        // table blank instead of showing the previous rows.
        this.items.clear();
        ReportTableAdapter<ExpiredVehicleItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        // -1 shows every expired object, otherwise only the chosen category.
        if (filter == -1) {
            this.items.addAll(Constants.INSTANCE.getObjectExpiredHashMap().values());
            if (this.items.size() > 1) {
                CollectionsKt.sortWith(this.items, new ExpiryComparator<>());
            }
        } else {
            // A chosen category takes its items from the shared map, not from the observed list.
            // For filter 4, only items whose categoryId is 4 are added, in the map's iteration
            // order, since only the -1 branch sorts.
            Iterable<ExpiredVehicleItem> expiredItems = Constants.INSTANCE.getObjectExpiredHashMap().values();
            Intrinsics.checkNotNullExpressionValue(expiredItems, "Constants.objectExpiredHashMap.values");
            Collection mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(expiredItems, 10));
            for (ExpiredVehicleItem item : expiredItems) {
                if (item.getCategoryId() == filter) {
                    this.items.add(item);
                }
                mapped.add(Unit.INSTANCE);
            }
        }
        ReportTableAdapter<ExpiredVehicleItem> tableAdapter2 = getTableAdapter();
        if (tableAdapter2 != null) {
            tableAdapter2.setItems(this.items);
        }
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        ReportTableAdapter<ExpiredVehicleItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            // The header text in every table column is drawn in the theme font colour; the row
            // number, image and view arguments are not used.
            tableAdapter.setTitleViewBinder(new Function4() {
                @Override
                public Object invoke(Object p1, Object p2, Object p3, Object p4) {
                    // Generic bridge for Function4: it unboxes the row number, casts the views and
                    // returns Unit.
                    invoke(((Number) p1).intValue(), (TextView) p2, (ImageView) p3, (View) p4);
                    return Unit.INSTANCE;
                }

                public final void invoke(int row, TextView textView, ImageView imageView, View view) {
                    Intrinsics.checkNotNullParameter(textView, "textView");
                    Intrinsics.checkNotNullParameter(imageView, "$noName_2");
                    Intrinsics.checkNotNullParameter(view, "$noName_3");
                    textView.setTextColor(ContextCompat.getColor(ObjectExpirySummaryFragment.this.requireActivity(), com.marutigpsindia.marutigpstrack.R.color.colorThemeFont));
                }
            });
        }
        // The date filter is turned off for this report, and updateDateFilterVisibility applies
        // that flag to the screen.
        setDateFilterVisible(false);
        updateDateFilterVisibility();
        // Removing earlier observers first keeps a single handleObjectList subscription across
        // repeated refreshes.
        getObjectViewModel().getExpiredObjects().getLiveData().removeObservers(getViewLifecycleOwner());
        getObjectViewModel().getExpiredObjects().getLiveData().observe(getViewLifecycleOwner(), list -> handleObjectList(this, list));
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // The listener is this fragment, so the chosen category arrives in onFilterSelected.
        return new ObjectFilterDialog(requireActivity, this);
    }

    public String getCardReportId() {
        return "0000";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.OBJECT_EXPIRY_SUMMARY);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…ng.OBJECT_EXPIRY_SUMMARY)");
        return string;
    }

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.OBJECT_EXPIRY_SUMMARY);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…ng.OBJECT_EXPIRY_SUMMARY)");
        return string;
    }
}
