/*
 * Handles the answer to the confirmation dialog that MapSettingFragment shows when a map type is
 * picked while tracking tasks may be running. Cancel only redraws the list from items whose
 * default flags were left untouched. Confirm cancels the active tasks first, then stores the
 * provider, the chosen map as JSON, the changed flag and the re-flagged list, as the fragment's
 * direct path does.
 */
package welratec.trakzee.fragment.setting;

import com.google.gson.Gson;

import app.list.TrackingViewModel;
import dialog.ConfirmDialog;
import utils.SessionManager;

import welratec.trakzee.extra.MapProvider;
import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.MapTypeBean;

public final class MapChangeCallback implements ConfirmDialog.ConfirmDialogListener {
    final MapTypeBean bean;
    final MapSettingFragment fragment;

    MapChangeCallback(MapTypeBean bean, MapSettingFragment fragment) {
        this.bean = bean;
        this.fragment = fragment;
    }

    @Override
    public void onNegativeClick() {
        MapSettingFragment.getAdapter(fragment).notifyDataSetChanged();
    }

    @Override
    public void onPositiveClick() {
        TrackingViewModel trackingViewModel = VTSApplication.Companion.getInstance().getTrackingViewModel();
        if (trackingViewModel != null) {
            trackingViewModel.cancelActiveTasks();
        }
        SessionManager sessionManager;
        MapProvider map;
        // Id 1 or any negative id selects Google, every other id OSM. For example, id 3 gives OSM
        // and id -1 gives Google. This is the same rule as getMapFromBean in the fragment.
        if (bean.getMapId() != 1 && bean.getMapId() >= 0) {
            sessionManager = fragment.getSessionManager();
            map = MapProvider.MAP_PROVIDER_OSM;
        } else {
            sessionManager = fragment.getSessionManager();
            map = MapProvider.MAP_PROVIDER_GOOGLE;
        }
        sessionManager.setMapProvider(map);
        String json = new Gson().toJson(bean);
        fragment.getSessionManager().setDefaultMapData(json);
        fragment.getSessionManager().setMapChanged(1);
        // Every item sharing the chosen id becomes default and all others are cleared. The whole
        // list is then saved as JSON so the next onViewReady restores these flags.
        for (MapTypeBean item : MapSettingFragment.getAdapter(fragment).getItems()) {
            item.setDefaultMap(item.getMapId() == bean.getMapId());
        }
        String mapData = new Gson().toJson(MapSettingFragment.getAdapter(fragment).getItems());
        fragment.getSessionManager().setMapTypeList(mapData);
        MapSettingFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
