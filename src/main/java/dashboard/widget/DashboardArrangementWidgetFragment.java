/*
 * Shows two lists built from the widget list held in an activity-scoped view model. Checked
 * widgets the user has rights to go into a list that can be reordered by drag. Sub-category
 * widgets with rights go into an options list. Each emission of the view model's list rebuilds
 * both lists in index order. Tapping an option opens WidgetDetailFragment for that item.
 */
package dashboard.widget;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapters.DashboardWidgetAdapter;
import ui.adapters.WidgetAdapter;

import app.list.BaseBindingFragment;

import app.binding.DashboardArrangementWidgetBinding;

import kotlin.collections.CollectionsKt;

import com.marutigpsindia.marutigpstrack.R;

import config.AppConfig;

import kotlin.comparisons.ComparisonsKt;

import app.touch.WidgetArrangementClickListener;
import drag.WidgetDragCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import welratec.trakzee.models.WidgetArrangementItem;

import app.reminder.DashboardWidgetEditViewModel;

public final class DashboardArrangementWidgetFragment extends BaseBindingFragment<DashboardArrangementWidgetBinding> implements WidgetArrangementClickListener, WidgetAdapter.OnWidgetClickListener {
    private DashboardWidgetAdapter arrangementAdapter;
    private WidgetAdapter optionAdapter;
    private ItemTouchHelper itemTouchHelper;
    private DashboardWidgetEditViewModel viewModel;

    public DashboardArrangementWidgetFragment() {
        super(DashboardArrangementWidgetBindingInflater.INSTANCE);
    }

    @Override
    protected void onViewReady(View rootView, Bundle bundle) {
        String title = AppConfig.Companion.getLabel("3015", requireActivity().getString(R.string.arrange_widget));
        setToolbarTitle(title);
        // Scoped to the activity, so this is the same instance DashboardWidgetEditFragment uses;
        // check changes made there show up here.
        viewModel = new ViewModelProvider(requireActivity()).get(DashboardWidgetEditViewModel.class);
        arrangementAdapter = new DashboardWidgetAdapter(requireActivity(), this);
        // The drag helper is attached only to rvWidgets, so only the arranged list can be dragged;
        // onStartDrag relies on this helper.
        ItemTouchHelper.Callback callback = new WidgetDragCallback(arrangementAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(getBinding().rvWidgets);

        getBinding().rvWidgets.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().rvWidgets.setAdapter(arrangementAdapter);

        optionAdapter = new WidgetAdapter(requireActivity(), this);
        getBinding().rvWidgetOptions.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().rvWidgetOptions.setAdapter(optionAdapter);

        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
        // a new view.
        viewModel.getWidgetList().observe(getViewLifecycleOwner(), arrayList -> {

            // sortedWith returns a new list ordered by index and leaves the view model's list in
            // its own order.
            List<WidgetArrangementItem> sortArrayList = CollectionsKt.sortedWith(arrayList, (first, second) -> ComparisonsKt.compareValues(first.getIndex(), second.getIndex()));

            // An item must be both checked and permitted to appear here; an item that is also a
            // sub-category can therefore appear in both lists.
            arrangementAdapter.setItems(sortArrayList.stream().filter(val -> val.isCheck() && val.isRights()).collect(Collectors.toCollection(ArrayList::new)));

            optionAdapter.setWidgetItems(sortArrayList.stream()
                    .filter(val -> val.isSubCategory() && val.isRights())
                    .collect(Collectors.toCollection(ArrayList::new)));

        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The helper is assigned only in onViewReady, so this guards against a drag request before
        // then.
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    protected String getScreenName() {
        return "dashboard_arrangement_widget";
    }

    @Override
    public void onWidgetClick(WidgetArrangementItem widgetArrangementItem) {
        Bundle bundle = new Bundle();
        // The tapped item travels in serialized form under the key "widgetData".
        bundle.putSerializable("widgetData", widgetArrangementItem);
        Fragment fragment = new WidgetDetailFragment();
        fragment.setArguments(bundle);
        // The back stack entry is named after this class, so pressing back returns to the
        // arrangement screen.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(DashboardArrangementWidgetFragment.class.getSimpleName()).commit();
    }
}
