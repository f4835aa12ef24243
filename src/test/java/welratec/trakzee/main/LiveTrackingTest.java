/*
 * Opens object status, screen 2347, either from a dashboard status widget or directly as the
 * drawer does. It waits for the report fragment in reportContainer to get a table adapter and hide
 * its shimmer, then reads vehicle numbers from the adapter's items and clicks rows of the table
 * grid. The widget path carries a vehicleStatus extra and must list only the matching vehicle,
 * with the filter menu hidden. The drawer path lists six vehicles, filters them through
 * FilterDialog and refreshes from the robot's server. Row clicks start the single-vehicle screen
 * or the map screen, or show a no-data toast.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import app.AppRobot;
import app.MainScreen;
import app.filter.FilterDialog;
import app.reports.BaseReportFragment;
import com.marutigpsindia.marutigpstrack.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import welratec.trakzee.models.DashboardDetailItem;
import welratec.trakzee.models.LiveTrackingModel;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.objectstatus.ObjectStatusMapActivity;

/** Object status from the dashboard's widgets and the drawer, and the vehicle screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class LiveTrackingTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
  }

  @After
  public void tearDown() {
    robot.close();
  }

  private static BaseReportFragment<?> status(ReportActivity activity) {
    return (BaseReportFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.reportContainer);
  }

  private ReportActivity settled(ReportActivity activity) {
    // The screen counts as ready once the adapter exists and the shimmer placeholder is no longer
    // shown; settle then lets pending layout run so the grid rows exist.
    robot.waitFor(() -> status(activity).getTableAdapter() != null && !status(activity).getBinding().shimmerLayout.isShown());
    robot.settle();
    return activity;
  }

  private static ViewGroup grid(ReportActivity activity) {
    ViewGroup table = status(activity).getBinding().panelTableView.fixTableLayout;
    // Descends three first children from fixTableLayout to the group holding the row views. Child
    // 1 is the first vehicle, as the test expecting id 501 shows.
    return (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
  }

  private static List<String> vehicles(ReportActivity activity) {
    List<String> names = new ArrayList<>();
    for (Object item : status(activity).getTableAdapter().getItems()) {
      // Each adapter item is cast to DashboardDetailItem, and its vehicle number is collected in
      // adapter order.
      names.add(((DashboardDetailItem) item).getVehicleNumber());
    }
    return names;
  }

  private ReportActivity openFromDrawer() {
    // Saves the login directly instead of going through MainScreen, then launches the report with
    // the same extras the drawer would give.
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
    Intent intent = new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2347").putExtra("screenTag", "");
    return settled(robot.launch(ReportActivity.class, intent));
  }

  @Test
  public void statusWidgetOpensObjectStatusOnItsTabWithoutTheFilter() {
    MainScreen main = new MainScreen(robot, "demo", "demo123");
    // The second dashboard widget must open screen 2347 with vehicleStatus 1, which lists only
    // MH12-AB-1234.
    main.activity.findViewById(R.id.secondDataLayout).performClick();
    Intent opened = robot.nextStarted();
    assertEquals("2347", opened.getStringExtra("screenId"));
    assertEquals(1, opened.getIntExtra("vehicleStatus", 0));
    ReportActivity running = settled(robot.launch(ReportActivity.class, opened));
    assertEquals(Collections.singletonList("MH12-AB-1234"), vehicles(running));
    assertFalse(status(running).getMenuFilter().isVisible());
  }

  @Test
  public void drawerObjectStatusListsAllThenTheFilteredVehiclesAndRefreshes() {
    ReportActivity all = openFromDrawer();
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678", "MH14-EF-9012", "MH12-XY-0001", "MH12-GH-3456", "MH12-DC-0007"), vehicles(all));
    shadowOf(all).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    robot.waitFor(() -> dialog.getVehicleAdapter().getItemCount() > 0);
    // Every vehicle in the dialog is set inactive except MH12-CD-5678 before Apply.
    dialog.getVehicleAdapter().getAllItems().forEach(vehicle -> vehicle.setActive(vehicle.getName().equals("MH12-CD-5678")));
    dialog.findViewById(R.id.btnApply).performClick();
    settled(all);
    assertEquals(Collections.singletonList("MH12-CD-5678"), vehicles(all));
    // Removes the second tracking_vehicles entry on the server; with the filter kept, the
    // refreshed list must be empty rather than showing other vehicles.
    robot.server.data.getAsJsonArray("tracking_vehicles").remove(1);
    status(all).refreshData();
    settled(all);
    assertEquals(Collections.emptyList(), vehicles(all));
  }

  @Test
  public void rowOpensTheVehicleScreenAndLocationItsMap() {
    ReportActivity all = openFromDrawer();
    grid(all).getChildAt(1).performClick();
    Intent opened = robot.nextStarted();
    LiveTrackingModel model = (LiveTrackingModel) opened.getSerializableExtra("openTooltipModel");
    assertEquals(501, model.getVehicleId());
    // The latitude is compared within 1e-6.
    assertEquals(18.7606, model.getLat(), 1e-6);
    SingleVehicleActivity vehicle = robot.launch(SingleVehicleActivity.class, opened);
    assertEquals("MH12-AB-1234", vehicle.getSupportActionBar().getTitle().toString());
    // A running vehicle's toolbar must be built from the running tooltip background.
    assertEquals(R.drawable.bg_tooltip_toolbar_running,
        shadowOf(vehicle.findViewById(R.id.clToolbar).getBackground()).getCreatedFromResId());

    ViewGroup row = (ViewGroup) grid(all).getChildAt(2);
    // Tapping the location text in row 2, rather than the row itself, must open the map screen for
    // that row's vehicle, MH12-CD-5678.
    TextView location = MainScreen.find(row, "Pune depot");
    location.performClick();
    ObjectStatusMapActivity map = robot.launch(ObjectStatusMapActivity.class, robot.nextStarted());
    assertEquals("MH12-CD-5678", map.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void rowWithoutDataShowsNoData() {
    ReportActivity all = openFromDrawer();
    // Tapping the vehicle at grid child 5 must show only a "No data" toast.
    grid(all).getChildAt(5).performClick();
    assertTrue(robot.toastShows("No data"));
  }
}
