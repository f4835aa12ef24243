/*
 * Shows visits to one POI by one vehicle as a paged table or card list, built on
 * BaseReportDetailActivity. setupViews takes the POI id, vehicle number, vehicle id, date range
 * and date position from the intent, fills the address header with the POI type and visited text,
 * then starts observing the view model's POI detail data. refreshData requests the visits with the
 * stored range, vehicle id, poiId and the base class load action, shows loading and clears both
 * adapters. When data arrives, handleResult numbers the rows and passes the list to the table and
 * chart adapters, or passes a failure to ErrorHandler.
 */
package welratec.trakzee.reports.syronix;

import kotlin.jvm.internal.Intrinsics;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.PoiDetailAdapter;
import app.list.BaseListAdapter;
import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.POIDetailItem;
import welratec.trakzee.models.SyroNixItem;

import table.ReportTableAdapter;

import titles.TitleItem;

import app.util.ViewUtilsKt;
import errors.ErrorHandler;

/**
 * Detail report of visits to one POI by one vehicle. The POI, vehicle and date range come from the
 * intent extras "syroNixData", "from", "to" and "datePosition".
 */
public final class PoiDetailActivity extends BaseReportDetailActivity<POIDetailItem> {

   /**
    * Set only from the "syroNixData" extra. setupViews reads it right after assigning it.
    */
   private SyroNixItem poiItem;
   /**
    * Stays 0 unless setupViews finds the extra, and refreshData sends it with each request.
    */
   private int poiId;

   /**
    * Always ends the loading state first. On success each item gets its 1-based position as its
    * POI number before the list is handed on, so both adapters show the same numbers: three visits
    * read "1", "2", "3". Failures are reported through ErrorHandler. Any other Resource type only
    * stops loading.
    */
   private static final void handleResult(PoiDetailActivity activity, Resource resource) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.onLoadStopped();
      if (resource instanceof Resource.Success) {
         Iterable iterable = (Iterable) ((Resource.Success) resource).getData();
         // number the rows starting from 1
         int i = 0;
         for (Object obj : iterable) {
            // Throws an index overflow error if the counter wraps past Integer.MAX_VALUE, instead
            // of writing negative numbers.
            if (i < 0) {
               CollectionsKt.throwIndexOverflow();
            }
            i++;
            ((POIDetailItem) obj).setPoiNo(String.valueOf(i));
         }
         ReportTableAdapter tableAdapter = activity.getTableAdapter();
         if (tableAdapter != null) {
            tableAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
         }
         BaseListAdapter listAdapter = activity.getChartAdapter();
         if (listAdapter != null) {
            listAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
         }
      } else if (resource instanceof Resource.Failure) {
         Resource.Failure failure = (Resource.Failure) resource;
         Intrinsics.checkNotNullExpressionValue(resource, "it");
         ErrorHandler.handle(failure, activity);
      }
   }

   @Override
   public String pageSubtitle() {
      // The vehicle number set in setupViews serves as both the subtitle and the title.
      return getUnit();
   }

   @Override
   public String getReportTitle() {
      return getUnit();
   }

   public String getReportKey() {
      return "address_visit_detail";
   }

   @Override
   public String getReportParams() {
      return "Detail";
   }

   @Override
   public String reportId() {
      return "2316";
   }


   @Override
   public String getReportId() {
      return "0";
   }


   @Override
   public void setupViews() {
      ConstraintLayout root = getBinding().address.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "binding.address.root");
      // The address header is visible only while the paginator is in mode 1.
      ViewUtilsKt.setVisible(root, getPaginator().getMode() == 1);
      Serializable serializableExtra = getIntent().getSerializableExtra("syroNixData");
      if (serializableExtra != null) {
         SyroNixItem summaryItem = (SyroNixItem) serializableExtra;
         poiItem = summaryItem;
         // The record count field then takes the vehicle id, which refreshData sends together with
         // poiId.
         setPoiId(summaryItem.getPoiId());
         SyroNixItem currentItem = poiItem;
         SyroNixItem vehicleItem = null;
         if (currentItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("poiItem");
            currentItem = null;
         }
         setUnit(currentItem.getVehicleNumber());
         SyroNixItem storedItem = poiItem;
         if (storedItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("poiItem");
         } else {
            vehicleItem = storedItem;
         }
         setRecordCount(vehicleItem.getVehicleId());
         getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
         getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
         // Date position defaults to 1 when the extra is missing. From and to default to 0, the
         // start of the epoch.
         setDatePosition(getIntent().getIntExtra("datePosition", 1));
         getBinding().address.poiType.setText(summaryItem.getPoiType());
         getBinding().address.visited.setText(summaryItem.getVisited());
      }
      // Registered even when the extra is missing, so any later load still reaches handleResult.
      observeData();
   }

   @Override
   public void refreshData() {
      getViewModel().loadPoiDetail(getFromCalendar(), getToCalendar(), getRecordCount(), poiId, getLoadAction());
      Unit unit = Unit.INSTANCE;
      // The loading state shown here is ended by onLoadStopped in handleResult.
      showLoading(true);
      ReportTableAdapter tableAdapter = getTableAdapter();
      if (tableAdapter != null) {
         tableAdapter.clearItems();
      }
      BaseListAdapter listAdapter = getChartAdapter();
      if (listAdapter != null) {
         listAdapter.clearItems();
      }
   }

   @Override
   public PoiDetailAdapter createCardAdapter() {
      // Card mode uses a PoiDetailAdapter bound to this activity.
      return new PoiDetailAdapter(this);
   }


   @Override
   public String getTableConfig() {
      String string = getString(R.string.no);
      Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no)");
      return string;
   }


   @Override
   public String getScreenTitle() {
      String string = getString(R.string.poi_visits);
      Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.poi_visits)");
      return string;
   }


   @Override
   public  void onItemClick(POIDetailItem syroNixItem) {

   }


   public void observeData() {
      getViewModel().getPoiDetailData().observe(this, resource -> handleResult(this, resource));
   }


   public final void setPoiId(int poiId) {
      this.poiId = poiId;
   }

   @Override
   public ReportTableAdapter<POIDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
      Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
      Intrinsics.checkNotNullParameter(titleItems, "titleItems");
      Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
      Intrinsics.checkNotNullParameter(cornerText, "cornerText");
      return new ReportTableAdapter<POIDetailItem>(fixTableLayout, titleItems, bottomTextItems, cornerText);
   }


   @Override
   public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
      Intrinsics.checkNotNullParameter(headers, "headers");
      // Column titles come from the item class alone. The headers argument is only null-checked.
      return POIDetailItem.Companion.getTitleItem(this);
   }


   @Override
   public void onBackPressed() {
      // Back simply finishes this activity.
      finish();
   }

   @Override
   public Pair<Integer, Integer> getShimmerRange() {
      // The loading shimmer uses the address detail card shimmer layout, paired with the value 5
      // for the base class.
      return new Pair<>(
              Integer.valueOf(R.layout.lay_address_detail_card_shimmer_item),
              Integer.valueOf(5)
      );
   }

}
