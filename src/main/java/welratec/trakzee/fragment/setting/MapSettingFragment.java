/*
 * Map settings screen: it lists map types read from a JSON list in SessionManager and shows a
 * traffic layer switch. Tapping an item runs applyMapType. When the tracking view model exists
 * with no active tasks, the choice is stored at once and, for a known map name, sent to
 * StartUpScreenViewModel.changeMapType with loading shown. Otherwise MapChangeCallback, behind a
 * ConfirmDialog, decides. The result LiveData observed in onViewReady hides loading, reports
 * failures and is reset to null.
 */
package welratec.trakzee.fragment.setting;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marutigpsindia.marutigpstrack.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import ui.adapters.MapTypeAdapter;
import app.list.BaseBindingFragment;
import app.list.TrackingViewModel;
import app.binding.LayMapTypeBinding;
import dialog.ConfirmDialog;
import network.Resource;
import errors.ErrorHandler;
import app.reminder.StartUpScreenViewModel;

import welratec.trakzee.extra.MapProvider;
import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.MapTypeBean;

public final class MapSettingFragment extends BaseBindingFragment<LayMapTypeBinding> {
    /**
     * MapChangeCallback reads and redraws this same adapter through the static getAdapter.
     */
    private MapTypeAdapter adapter = new MapTypeAdapter();
    private int mapTypeId;
    /**
     * Built on first getValue. Both providers return the host activity's store and factory, so the
     * view model lives in the activity and outlives this fragment.
     */
    private final Lazy<StartUpScreenViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(StartUpScreenViewModel.class),
            new MapSettingViewModelStoreProvider(this),
            new MapSettingViewModelFactoryProvider(this));

    public MapSettingFragment() {
        super(MapSettingBindingInflater.INSTANCE);
    }

    public static final MapTypeAdapter getAdapter(MapSettingFragment fragment) {
        return fragment.adapter;
    }

    private StartUpScreenViewModel getViewModel() {
        return viewModel.getValue();
    }

    @Override
    protected String getScreenName() {
        return MapSettingFragment.class.getName();
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        getBinding().rvItem.setAdapter(adapter);

        // An empty stored string skips parsing and setItems. Otherwise the JSON written by
        // applyMapType or MapChangeCallback is parsed back into a list.
        if (!"".equalsIgnoreCase(getSessionManager().getMapTypeList())) {
            Type type1 = new TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> arrayList = new Gson().fromJson(getSessionManager().getMapTypeList(), type1);

            adapter.setItems(arrayList);
        }

        // The switch is restored before its listener is attached further down, so restoring
        // neither writes back nor logs.
        getBinding().sTraffic.setChecked(getSessionManager().isTrafficEnabled());

        adapter.setOnItemClickListener((pos, bean) -> {
            applyMapType(bean);
            return Unit.INSTANCE;
        });
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
        getViewModel().getMapTypeResult().observe(getViewLifecycleOwner(), it -> handleResult(it));
        getBinding().sTraffic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            getSessionManager().setTrafficEnabled(isChecked);

            if (isChecked) {
                logEvent("settings_map", "settings_traffic_layer_on");
            }
        });
    }

    private void handleResult(Resource<?> it) {
        // Null is the reset below, left by a result already handled.
        if (it == null) {
            return;
        }
        // Loading is hidden for every non-null result, success or failure.
        hideLoading();

        if (it instanceof Resource.Failure) {
            ErrorHandler.handle((Resource.Failure) it, requireActivity());
        }
        // Reset so the screen, opened again, does not handle the same result again.
        getViewModel().getMapTypeResult().setValue(null);
    }

    private void applyMapType(MapTypeBean bean) {
        TrackingViewModel trackingViewModel = VTSApplication.Companion.getInstance().getTrackingViewModel();
        // The direct path needs a tracking view model with zero active tasks. A null model, or any
        // running task, sends the choice to the dialog instead.
        boolean isLoadedFirstTime = trackingViewModel != null && trackingViewModel.getActiveTaskCount() == 0;
        if (isLoadedFirstTime) {
            MapProvider map = getMapFromBean(bean);
            getSessionManager().setMapProvider(map);
            String data = new Gson().toJson(bean);

            getSessionManager().setDefaultMapData(data);
            getSessionManager().setMapChanged(1);

            for (MapTypeBean item : adapter.getItems()) {
                item.setDefaultMap(item.getMapId() == bean.getMapId());
            }

            String mapData = new Gson().toJson(adapter.getItems());

            getSessionManager().setMapTypeList(mapData);

            adapter.notifyDataSetChanged();

            // Fails when no item in the list is marked as the default map
            Iterator<MapTypeBean> iterator = adapter.getItems().iterator();
            MapTypeBean defaultMap;
            // Linear search for the first item flagged default. After the loop above, this is the
            // first item whose id equals the chosen bean's id.
            do {
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                defaultMap = iterator.next();
            } while (!defaultMap.isDefaultMap());
            logEvent("settings_map", defaultMap.getMapName());

            // For example, a bean named "OSM" gives 3, which sends changeMapType(3) and shows
            // loading. A name outside the switch gives -1, so no request is sent and the choice
            // stays local.
            mapTypeId = getMapTypeId(bean.getMapName());
            if (mapTypeId > 0) {
                getViewModel().changeMapType(mapTypeId);
                showLoading();
            }
        } else {
            // On confirm, MapChangeCallback cancels active tasks and repeats the storing steps
            // above. It sends no changeMapType request and logs no event.
            ConfirmDialog.INSTANCE.show(
                    requireContext(),
                    getString(R.string.waring),
                    getString(R.string.map_changes_error),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    false,
                    new MapChangeCallback(bean, this));
        }
    }

    private int getMapTypeId(String mapName) {
        // Matching is case-sensitive because a String switch uses equals, so "osm" falls through
        // to -1.
        switch (mapName) {
            case "BING":
                return 2;
            case "GOOGLE":
                return 1;
            case "OSM":
                return 3;
            case "HERE_CUSTOM":
                return 8;
            case "NORGESKART":
                return 5;
            case "HERE":
                return 4;
            case "HEREv2":
                return 7;
            case "Navionics":
                return 6;
        }
        return -1;
    }

    private MapProvider getMapFromBean(MapTypeBean bean) {
        // This must stay in step with the same id rule in MapChangeCallback.onPositiveClick.
        if (bean.getMapId() == 1 || bean.getMapId() < 0) {
            return MapProvider.MAP_PROVIDER_GOOGLE;
        } else {
            return MapProvider.MAP_PROVIDER_OSM;
        }
    }
}
