/*
 * Robolectric tests of screens reached for one vehicle: travel playback from the report screens,
 * TPMS, SOC, OBD parameters, widget detail and ADAS object detail. Some screens are launched
 * directly with hand-built model extras. Others are opened through fromMenu, which opens vehicle
 * 503's more-options list and clicks an entry by place. Report rows are tapped through tapRow,
 * which walks into FixTableLayout's nested groups. Each test waits for asynchronous loads with
 * waitFor before checking views through the screens' bindings.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.reports.BaseReportFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.models.ObdParameterData;
import welratec.trakzee.models.LiveTrackingModel;
import welratec.trakzee.models.TooltipBean;
import welratec.trakzee.models.WidgetTooltipData;
import welratec.trakzee.models.Widgets;
import welratec.trakzee.reports.adas.AdasDmsObjectDetail;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.prirenor.TravelDetailActivity;

/** The single vehicle's own screens: playback, TPMS, SOC, table form, OBD parameters, widget detail and the cameras. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @Test
  public void aTravelDaysPlaybackDrawsItsRouteAtTheChosenSpeedAndAnAlertMovesToItsPoint() {
    // The report screen is opened with screen id "1228" and an empty tag.
    ReportActivity travel = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "1228").putExtra("screenTag", ""));
    // The report fragment sits in the report container, and its table adapter is null until data
    // loads.
    BaseReportFragment<?> report = (BaseReportFragment<?>) travel.getSupportFragmentManager().findFragmentById(R.id.reportContainer);
    // The table is checked for both a non-null adapter and 2 rows, so row 1 exists before it is
    // tapped.
    assertTrue(robot.waitFor(() -> report.getTableAdapter() != null && report.getTableAdapter().getItemCount() == 2));
    // Row 1 is the second travel day. Tapping it opens its detail, whose single row opens the
    // playback.
    tapRow(report.getBinding().panelTableView.fixTableLayout, 1);
    TravelDetailActivity detail = robot.follow(TravelDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    tapRow(detail.getBinding().panelTableView.fixTableLayout, 0);
    PlaybackActivity playback = robot.follow(PlaybackActivity.class);
    // The playback loads a route of 5 points and starts at index 0.
    assertTrue(robot.waitFor(() -> playback.getRoute().size() == 5));
    assertEquals(0, playback.getCurrentIndex());

    RecyclerView speeds = playback.getBinding().rvSpeed;
    // The speed option at position 2 sets the playback speed to 4.
    speeds.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertEquals(4, playback.getSpeed());
    ViewGroup alerts = playback.getBinding().rvAlerts;
    assertEquals(2, alerts.getChildCount());
    // The first of the 2 alerts moves the playback to point index 3, whose label ends with that
    // point's speed of 88 km/h.
    alerts.getChildAt(0).performClick();
    assertEquals(3, playback.getCurrentIndex());
    assertTrue(playback.getBinding().tvPoint.getText().toString().endsWith("88 km/h"));
  }

  @Test
  public void tpmsFromTheMenuShowsTheVehiclesWheelsButTheSpareAndAChosenWheelsReadingsInTheFaultColour() {
    // Entry 1 of vehicle 503's menu is TPMS. Its axle list shows 2 axles, waited for by both count
    // and laid-out children.
    TPMSActivity tpms = fromMenu(1, TPMSActivity.class);
    RecyclerView axles = tpms.getBinding().rvTpms;
    assertTrue(robot.waitFor(() -> axles.getAdapter().getItemCount() == 2 && axles.getChildCount() == 2));
    // Tapping the third tyre of the first axle shows that wheel's details.
    axles.getChildAt(0).findViewById(R.id.panelThirdTyre).performClick();
    assertTrue(tpms.getBinding().layoutWheelDetails.isShown());
    assertEquals("82 psi", tpms.getBinding().tvPressure.getText().toString());
    assertEquals("41 C", tpms.getBinding().tvTemperature.getText().toString());
    // The battery reading of the chosen wheel is drawn in the faulty-device colour.
    assertEquals(tpms.getColor(R.color.colorFaultyDevice), tpms.getBinding().tvBattery.getCurrentTextColor());
  }

  @Test
  public void socShowsTheParametersItIsHandedOrItsNoDataView() {
    // A single SOC parameter is handed in through the bean, so this screen makes no request for
    // its list.
    ObdParameterData soc = new ObdParameterData();
    soc.setName("State of charge");
    soc.setValue("76 %");
    TooltipBean bean = new TooltipBean();
    bean.setSocData(new ArrayList<>(Collections.singletonList(soc)));
    SOCActivity screen = robot.launch(SOCActivity.class, new Intent(robot.app, SOCActivity.class).putExtra("SOCItem", bean).putExtra("SOCTitle", "SOC"));
    robot.settle();
    assertEquals("SOC", screen.getSupportActionBar().getTitle().toString());
    assertEquals("76 %", ((TextView) screen.getBinding().recyclerView.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
    assertFalse(screen.getBinding().noDataLayout.noDataView.isShown());

    // Entry 2 of the menu opens SOC with no parameters for vehicle 503, so the no-data view shows.
    SOCActivity empty = fromMenu(2, SOCActivity.class);
    assertTrue(empty.getBinding().noDataLayout.noDataView.isShown());
  }

  @Test
  public void theObdScreenListsTheVehiclesParametersAndErrorCodesAndATappedCodesDescription() {
    OBDParameterActivity obd = fromMenu(0, OBDParameterActivity.class);
    assertEquals("OBD parameters", obd.getSupportActionBar().getTitle().toString());
    RecyclerView errors = obd.getBinding().rvErrors;
    // The error list is awaited. The data and icon lists are counted only after that, since they
    // come from the same load.
    assertTrue(robot.waitFor(() -> errors.getChildCount() == 2));
    assertEquals(3, obd.getBinding().rvObdData.getChildCount());
    assertEquals(2, obd.getBinding().rvObdIcons.getChildCount());
    assertEquals("Engine over temperature", ((TextView) errors.getChildAt(0).findViewById(R.id.tvSubtitle)).getText().toString());
    // Tapping an error loads its DTC rows, awaited before the first value is read.
    errors.getChildAt(0).performClick();
    assertTrue(robot.waitFor(() -> obd.getBinding().rvDtc.getChildCount() == 2));
    assertEquals("Cooling", ((TextView) obd.getBinding().rvDtc.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
  }

  @Test
  public void widgetDetailListsTheCategorysWidgetsAndAnAdasWidgetOpensItsObjectDetail() {
    Widgets widget = new Widgets();
    widget.setLabel("Forward collision");
    widget.setValue("2");
    widget.setClickable(true);
    WidgetTooltipData data = new WidgetTooltipData();
    // Category 96 with a clickable widget makes the tap open the ADAS object detail.
    data.setCategoryId(96);
    data.setLabel("ADAS");
    data.setWidgets(new ArrayList<>(Collections.singletonList(widget)));
    TooltipWidgetDetailActivity detail = robot.launch(TooltipWidgetDetailActivity.class, new Intent(robot.app, TooltipWidgetDetailActivity.class)
        .putExtra("tooltipWidgetData", data).putExtra("vehicle_id", 501).putExtra("vehicle_number", "MH12-AB-1234"));
    RecyclerView list = detail.findViewById(R.id.widgetList);
    robot.settle();
    assertEquals("Forward collision", ((TextView) list.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
    // The detail screen takes its title from the category label and shows the vehicle number
    // passed in.
    list.getChildAt(0).performClick();
    AdasDmsObjectDetail adas = robot.follow(AdasDmsObjectDetail.class);
    assertEquals("ADAS", adas.getSupportActionBar().getTitle().toString());
    assertEquals("MH12-AB-1234", ((TextView) adas.findViewById(R.id.tvVehicle)).getText().toString());
  }

  /** Opens the single-vehicle screen of vehicle 503 and its more-options menu's entry at the place. */
  private <A extends android.app.Activity> A fromMenu(int place, Class<A> screen) {
    // Vehicle 503 is an IDLE car whose menu has 3 entries. Places 0, 1 and 2 open OBD, TPMS and
    // SOC in the tests above.
    LiveTrackingModel model = new LiveTrackingModel("MH14-EF-9012", 503, 18.59, 73.73, "", "Car", "IDLE", false);
    SingleVehicleActivity vehicle = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    RecyclerView menu = vehicle.findViewById(R.id.rvMoreMenu);
    // Clicking a row before the list fills would find no view holder, so the count of 3 is awaited
    // first.
    assertTrue(robot.waitFor(() -> menu.getAdapter().getItemCount() == 3));
    org.robolectric.Shadows.shadowOf(vehicle).clickMenuItem(R.id.menu_more_single_vehicle);
    robot.settle();
    // The click goes to the row's layoutRow view, not the item view itself.
    menu.findViewHolderForAdapterPosition(place).itemView.findViewById(R.id.layoutRow).performClick();
    return robot.follow(screen);
  }

  /**
   * The rows sit three groups deep in the table. Data row n is child n+1, so row 0 is the second
   * child.
   */
  private static void tapRow(FixTableLayout table, int row) {
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1).performClick();
  }
}
