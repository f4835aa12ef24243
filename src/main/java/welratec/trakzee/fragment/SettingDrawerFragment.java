/*
 * Builds the settings drawer: it shows the session's user name, lists setting screens from the
 * application's ordered settings map, and opens either the profile screen or a report screen on
 * tap. onViewReady creates a DrawerAdapter2 with this fragment as listener and only then calls
 * loadDrawerItems, which filters the map and hands the items to that adapter. Before each key is
 * tested, a few fixed screen ids are added to the session's allowed ids. A tapped item launches
 * ReportActivity with its id and tag only if the base fragment allows navigation.
 */
package welratec.trakzee.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.FragmentSettingDrawerBinding;
import app.list.BaseBindingFragment;
import app.reminder.FilterViewModel;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

import ui.adapters.DrawerAdapter2;

import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.DrawerItem;
import welratec.trakzee.reports.ReportActivity;

import kotlin.jvm.functions.Function3;

public final class SettingDrawerFragment extends BaseBindingFragment<FragmentSettingDrawerBinding> implements DrawerAdapter2.OnDrawerItemClickListener {
    private DrawerAdapter2 adapter;

    static {
        // Constructs a Companion once when the class loads and keeps no reference to it; Companion
        // has no members.
        new SettingDrawerFragment.Companion((DefaultConstructorMarker)null);
    }

    public SettingDrawerFragment() {
        super(SettingDrawerFragment.Inflater.INSTANCE);
    }

    private static final void navigateToProfile(SettingDrawerFragment fragment, View view) {
        // Uses the navigation graph action that leads from this drawer to the profile fragment.
        NavHostFragment.findNavController(fragment).navigate(com.marutigpsindia.marutigpstrack.R.id.action_settingDrawerFragment_to_profileFragment);
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        // The view model is scoped to this fragment but is not used further in this method.
        FilterViewModel viewModel = new ViewModelProvider(this).get(FilterViewModel.class);
        this.getBinding().userNameText.setText(this.getSessionManager().getUserName());
        FragmentActivity activity = this.requireActivity();
        this.adapter = new DrawerAdapter2(activity, this);
        this.getBinding().recyclerView.setAdapter(this.adapter);
        // Must come after the adapter is created, because loadDrawerItems sets no items when the
        // adapter is null.
        this.loadDrawerItems();
        this.getBinding().profileView.setOnClickListener(view -> navigateToProfile(this, view));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private final void loadDrawerItems() {
        ArrayList drawerItems = new ArrayList();
        LinkedHashMap screenListMap = VTSApplication.Companion.getInstance().getSettingScreenMap();
        Iterator iterator = screenListMap.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            // These additions run on every pass of the loop, before the key is tested, so from the
            // first key on these ids count as allowed.
            this.getSessionManager().getAllowedScreenIds().add("1200");
            this.getSessionManager().getAllowedScreenIds().add("1206");
            // For any account type other than 48, one more id is treated as allowed.
            if (this.getSessionManager().getAccountType() != 48) {
                this.getSessionManager().getAllowedScreenIds().add("001110");
            }

            // Screens outside the allowed list are still shown when their tag is empty or "parkingTag"
            if (this.getSessionManager().getAllowedScreenIds().contains(key) || StringsKt.equals((String)Objects.requireNonNull(screenListMap.get(key)), "", true) || StringsKt.equals((String)Objects.requireNonNull(screenListMap.get(key)), "parkingTag", true)) {
                String tag = (String)screenListMap.get(key);
                DrawerItem item;
                // Reached only for an allowed key whose tag is null, because the other branches of
                // the condition would already have thrown. Such a key is skipped.
                if (tag == null) {
                    item = null;
                } else {
                    item = new DrawerItem(key, tag);
                }

                if (item == null) {
                    continue;
                }

                drawerItems.add(item);
            }
        }

        // If the adapter is null, the built list is dropped without being shown.
        DrawerAdapter2 drawerAdapter = this.adapter;
        if (drawerAdapter != null) {
            drawerAdapter.setDrawerItems(drawerItems);
        }

    }

    @Override
    public void onItemClick(DrawerItem drawerItem, int position) {
        if (this.isNavigationAllowed()) {
            // The launch origin is stored in the session before the report activity starts.
            this.getSessionManager().setReportOpenedFrom("From Tree");
            // Passes the item's screen id and tag under the extras "screenId" and "screenTag".
            Intent intent = (new Intent(this.requireActivity(), ReportActivity.class)).putExtra("screenId", drawerItem.getScreenId()).putExtra("screenTag", drawerItem.getTag());
            this.startActivity(intent);
        } else {
            // When navigation is blocked, the base class handler runs and nothing is launched.
            this.onNavigationBlocked();
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Function reference to FragmentSettingDrawerBinding.inflate, handed to the base fragment
    static final class Inflater extends Lambda<FragmentSettingDrawerBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentSettingDrawerBinding> {
        public static final SettingDrawerFragment.Inflater INSTANCE = new SettingDrawerFragment.Inflater();

        Inflater() {
            super(3);
        }

        @Override
        public FragmentSettingDrawerBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
            return this.inflateView(inflater, parent, attachToParent);
        }

        public final FragmentSettingDrawerBinding inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
            return FragmentSettingDrawerBinding.inflate(inflater, parent, attachToParent);
        }
    }
}
