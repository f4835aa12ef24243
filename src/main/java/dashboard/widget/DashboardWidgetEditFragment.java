/*
 * Lets the user pick which dashboard widgets to show, with at most 15 selected and widget id 1
 * always kept checked. Each emission of the activity-scoped view model's list is flattened into
 * one list for the edit adapter. In that list, categories stay together and sub-category items are
 * replaced by their permitted sub-widgets. Check changes update the same item objects and a
 * running selectedCount. Saving sends the whole list to the view model. On success the fragment
 * stores the list in the session, returns RESULT_OK with isReloadWidget and finishes the activity.
 */
package dashboard.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import ui.adapters.WidgetArrangementAdapter;

import network.Resource;

import app.list.BaseBindingFragment;

import app.binding.DashboardWidgetEditBinding;

import kotlin.collections.CollectionsKt;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.widget.CustomCheckBox;

import config.AppConfig;

import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import welratec.trakzee.models.WidgetArrangementItem;

import app.reminder.DashboardWidgetEditViewModel;

public final class DashboardWidgetEditFragment extends BaseBindingFragment<DashboardWidgetEditBinding> implements WidgetArrangementAdapter.OnCheckChangeListener {
    private WidgetArrangementAdapter editAdapter;
    private DashboardWidgetEditViewModel viewModel;
    /**
     * Latest list from the view model; the adapter's items are these same objects or their
     * sub-widgets, so checks made in the adapter land in what is saved.
     */
    private ArrayList<WidgetArrangementItem> widgetList;
    /**
     * Checked plain items plus checked sub-widgets; recounted on each emission and adjusted by
     * each check change.
     */
    private int selectedCount;

    public DashboardWidgetEditFragment() {
        super(DashboardWidgetEditBindingInflater.INSTANCE);
    }

    @Override
    protected void onViewReady(View rootView, Bundle bundle) {
        String title = AppConfig.Companion.getLabel("3015", requireActivity().getString(R.string.edit_widget));
        setToolbarTitle(title);
        viewModel = new ViewModelProvider(requireActivity()).get(DashboardWidgetEditViewModel.class);
        editAdapter = new WidgetArrangementAdapter(requireActivity(), this);

        getBinding().rvEditWidgets.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getBinding().rvEditWidgets.setAdapter(editAdapter);

        getBinding().btnArrangeWidgets.setOnClickListener(view -> openArrangementScreen());

        viewModel.getWidgetList().observe(getViewLifecycleOwner(), alWidgetArrangementItem -> {
            widgetList = alWidgetArrangementItem;

            updateSelectedCount();

            ArrayList<WidgetArrangementItem> alEditWidget = new ArrayList<>();

            // sortWith sorts in place, so the view model's own list, and the JSON saved later,
            // ends up in index order.
            if (alWidgetArrangementItem.size() > 1) {
                CollectionsKt.sortWith(alWidgetArrangementItem, (it, it1) -> ComparisonsKt.compareValues(it.getIndex(), it1.getIndex()));
            }

            // Group by category, keeping the order in which categories first appear.
            Map<Integer, List<WidgetArrangementItem>> groupedWidgets = new LinkedHashMap<>();
            for (WidgetArrangementItem widget : alWidgetArrangementItem) {
                // With category ids 5, 2, 5 in index order, the map holds 5 → [first, third] then
                // 2 → [second], so a category's items stay together at the position of its first
                // item.
                groupedWidgets.computeIfAbsent(widget.getCategoryId(), key -> new ArrayList<>()).add(widget);
            }

            for (Map.Entry<Integer, List<WidgetArrangementItem>> entry : groupedWidgets.entrySet()) {
                for (WidgetArrangementItem item : entry.getValue()) {

                    // An item without rights is dropped together with all of its sub-widgets.
                    if (!item.isRights()) {
                        continue;
                    }

                    if (item.isSubCategory()) {
                        // Sub-widgets take their parent's category name and id; these objects
                        // belong to widgetList, so the saved JSON carries the change.
                        for (WidgetArrangementItem subCategory : item.getSubWidget()) {
                            subCategory.setCategoryName(item.getCategoryName());
                            subCategory.setCategoryId(item.getCategoryId());
                        }
                        List<WidgetArrangementItem> subWidgets = item.getSubWidget();
                        if (subWidgets.size() > 1) {
                            CollectionsKt.sortWith(subWidgets, (it, it1) -> ComparisonsKt.compareValues(it.getIndex(), it1.getIndex()));
                        }

                        // Only the permitted sub-widgets are shown; the parent item itself never
                        // reaches the adapter.
                        alEditWidget.addAll(item.getSubWidget().stream().filter(it -> it.isRights()).collect(Collectors.toList()));
                    } else {
                        alEditWidget.add(item);
                    }
                }
            }

            editAdapter.setItems(alEditWidget);

        });

        viewModel.getSaveWidgetResult().observe(getViewLifecycleOwner(), result -> {
            // Loading is hidden for any result, but only Success and Failure produce a message.
            hideLoading();
            if (result instanceof Resource.Success) {
                showMessage(AppConfig.Companion.getLabel("3015", (String) ((Resource.Success) result).getData()));
                // Stores widgetList as it stands, including check changes, sorted order and copied
                // category fields.
                getSessionManager().saveDashboardWidgets(new Gson().toJson(widgetList));
                requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("isReloadWidget", true));
                requireActivity().finish();
            } else if (result instanceof Resource.Failure) {
                showMessage(getString(R.string.oops_something_wrong));
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "dashboard_edit_widget";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_data, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // Nothing is sent until the first list has arrived; the loader appears only when a
            // request goes out.
            if (widgetList != null) {
                // The type token supplies the generic list type that Gson needs to build the JSON
                // tree.
                JsonElement userRightsJsonArray = new Gson().toJsonTree(widgetList, new WidgetListTypeToken().getType());
                viewModel.saveWidgets(getSessionManager().getUserId(), userRightsJsonArray);
                showLoading();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void openArrangementScreen() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new DashboardArrangementWidgetFragment())
                .addToBackStack(DashboardWidgetEditFragment.class.getSimpleName())
                .commit();
    }

    private void updateSelectedCount() {
        selectedCount = 0;

        if (widgetList != null) {
            // Counts checked non-sub-category items, then checked sub-widgets of each sub-category
            // item; 3 checked plain items and one group with 2 checked sub-widgets give 5. Rights
            // and the parent's own check are not counted.
            selectedCount += widgetList.stream().filter(v -> !v.isSubCategory()).collect(Collectors.toList()).stream().filter(v -> v.isCheck()).collect(Collectors.toList()).size();
            for (WidgetArrangementItem item : widgetList.stream().filter(v -> v.isSubCategory()).collect(Collectors.toList())) {
                selectedCount += item.getSubWidget().stream().filter(v -> v.isCheck()).collect(Collectors.toList()).size();
            }
        }
    }

    @Override
    public void onItemCheckChanged(WidgetArrangementItem widgetArrangementItem, CustomCheckBox cbWidget, boolean checked) {
        viewModel.setWidgetChanged(true);

        // Widget id 1 is forced back to checked whatever the user did, and the count is left
        // unchanged.
        if (widgetArrangementItem.getWidgetId() == 1) {
            cbWidget.setChecked(true);
            widgetArrangementItem.setCheck(true);
        } else {

            // The count moves first and is then tested against the limit of 15.
            selectedCount += checked ? 1 : -1;
            if (selectedCount <= 15) {
                widgetArrangementItem.setCheck(checked);
                cbWidget.setChecked(checked);
            } else {
                cbWidget.setChecked(false);
                String format = getString(R.string.max_widget_selection_warning_message);
                // The copy is a one-element array holding 15, which fills the message's format
                // placeholder.
                String warningMessage = String.format(format, Arrays.copyOf(new Object[]{15}, 1));
                showMessage(warningMessage);
                selectedCount--;
            }

        }
    }
}
