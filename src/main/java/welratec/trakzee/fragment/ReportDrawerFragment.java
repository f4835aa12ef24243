/*
 * Shows a drawer list of report screens and opens the chosen one in ReportActivity. When the view
 * is ready, it reads the application's ordered report screen map, keeps only keys found in the
 * session's allowed screen ids, and hands the resulting DrawerItems to a DrawerAdapter that calls
 * back into onItemClick. A tap passes the base fragment's navigation check before the report is
 * launched with the screen id and tag as extras.
 */
package welratec.trakzee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Lambda;

import app.binding.FragmentReportDrawerBinding;
import app.list.BaseBindingFragment;

import ui.adapters.DrawerAdapter;

import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.DrawerItem;
import welratec.trakzee.reports.ReportActivity;

import kotlin.jvm.functions.Function3;

public final class ReportDrawerFragment extends BaseBindingFragment<FragmentReportDrawerBinding> implements DrawerAdapter.OnItemClickListener {
   /**
    * Set in onViewReady and null before it, which is why the item hand-off below checks it first.
    */
   private DrawerAdapter adapter;

   public ReportDrawerFragment() {
      // The base class gets a function taking inflater, parent and attach flag, and uses it to
      // build the view binding.
      super(ReportDrawerFragment.Inflater.INSTANCE);
   }

   @Override
   protected String getScreenName() {
      return "";
   }

   @Override
   protected void onViewReady(View rootView, Bundle savedInstanceState) {
      FragmentActivity activity = this.requireActivity();
      // The fragment registers itself as the click listener, so taps on list rows arrive in
      // onItemClick.
      this.adapter = new DrawerAdapter(activity, this);
      this.getBinding().recyclerView.setAdapter(this.adapter);
      ArrayList drawerItems = new ArrayList();
      // A LinkedHashMap keeps insertion order, so the drawer lists screens in the map's order;
      // keys are screen ids and values are tags.
      LinkedHashMap screenListMap = VTSApplication.Companion.getInstance().getReportScreenMap();
      Iterator iterator = screenListMap.keySet().iterator();

      // Only screens the user is allowed to open are listed
      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         if (this.getSessionManager().getAllowedScreenIds().contains(key)) {
            String tag = (String)screenListMap.get(key);
            DrawerItem item;
            // An allowed key whose tag is null yields no item and is skipped, so it never reaches
            // the adapter.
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

      DrawerAdapter drawerAdapter = this.adapter;
      if (drawerAdapter != null) {
         drawerAdapter.setDrawerItems(drawerItems);
      }

   }

   @Override
   public void onItemClick(DrawerItem drawerItem, int position) {
      if (this.isNavigationAllowed()) {
         // The launch origin is stored in the session before the activity starts.
         this.getSessionManager().setReportOpenedFrom("From Tree");
         Intent intent = (new Intent(this.requireActivity(), ReportActivity.class)).putExtra("screenId", drawerItem.getScreenId()).putExtra("screenTag", drawerItem.getTag());
         this.startActivity(intent);
      } else {
         // When navigation is not allowed, the base class handler runs instead and no activity is
         // started.
         this.onNavigationBlocked();
      }

   }

   // Function reference to FragmentReportDrawerBinding.inflate, handed to the base fragment
   static final class Inflater extends Lambda<FragmentReportDrawerBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentReportDrawerBinding> {
      public static final ReportDrawerFragment.Inflater INSTANCE = new ReportDrawerFragment.Inflater();

      Inflater() {
         super(3);
      }

      @Override
      public FragmentReportDrawerBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
         return this.inflateView(inflater, parent, attachToParent);
      }

      public final FragmentReportDrawerBinding inflateView(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
         return FragmentReportDrawerBinding.inflate(inflater, parent, attachToParent);
      }
   }
}
