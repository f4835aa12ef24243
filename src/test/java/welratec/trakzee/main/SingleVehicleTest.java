/*
 * Robolectric tests that drive the single-vehicle screen through the AppRobot helper and check
 * what it shows and what it starts. Each test gets a fresh robot and a saved login in setUp, opens
 * the screen with a LiveTrackingModel extra through open(), acts on it by clicks, dialogs or
 * direct calls, and checks views, session state, started intents or the application's tracking
 * view model. tearDown closes the robot after every test. All tests run on a 411dp-wide,
 * 2000dp-tall screen set by the Config qualifiers.
 */
package welratec.trakzee.main;

import static app.AppRobot.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.LiveTrackingModel;
import welratec.trakzee.models.TooltipBean;
import welratec.trakzee.reports.addgeofence.AddGeofenceActivity;
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter;

/** The single-vehicle screen as object status opens it, against the stub server's vehicles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SingleVehicleTest {
  /**
   * A new robot is built for each test in setUp and closed in tearDown, so no test sees another's
   * session or stub server.
   */
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // The login is stored before any screen launches, so every test begins with a session already
    // in place.
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    // Closing here runs even when a test fails, so the next test still starts from a fresh robot.
    robot.close();
  }

  /** The screen of a vehicle, opened as an object status row opens it, once its tooltip shows. */
  private SingleVehicleActivity open(int vehicleId, String number, String status) {
    // Only the id, number and status change between calls. The coordinates stay at 18.52, 73.85
    // for every vehicle.
    LiveTrackingModel model = new LiveTrackingModel(number, vehicleId, 18.52, 73.85, "", "Truck", status, false);
    // The model travels under the "openTooltipModel" extra, the same key every file here uses to
    // open this screen.
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // An empty speed text means the tooltip has not arrived yet. Waiting for any text makes open()
    // return only once the stub server's data is on screen, and the assert fails the test if
    // waitFor gives up.
    assertTrue(robot.waitFor(() -> text(screen, R.id.tvSpeed).length() > 0));
    return screen;
  }

  @Test
  public void timerRefreshShowsTheVehicleMovedAlongItsRoute() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    // These values come from the stub server's record for vehicle 501, not from the model, which
    // carries no speed.
    assertEquals("46.0", text(screen, R.id.tvSpeed));
    assertEquals("km/h", text(screen, R.id.tvDistanceUnit));
    assertEquals("MH12-AB-1234", text(screen, R.id.tvVehicleName));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.llTripDetail).getVisibility());
    // The first tick's answer is the route's second point, received now (the toolbar's time).
    String time = text(screen, R.id.tvVDate);
    // The time is stamped at receipt, so only its HH:mm:ss shape can be checked. The same string
    // is then compared with the toolbar subtitle.
    assertTrue(time, time.matches("\\d{2}:\\d{2}:\\d{2}"));
    assertEquals(time, screen.getSupportActionBar().getSubtitle().toString());
    // getCreatedFromResId gives the resource the background was inflated from, so a RUNNING
    // vehicle must get the running toolbar drawable.
    assertEquals(R.drawable.bg_tooltip_toolbar_running,
        shadowOf(screen.findViewById(R.id.clToolbar).getBackground()).getCreatedFromResId());
  }

  @Test
  public void parkingModeTurnsOnAndOffAndTheIconFollows() {
    // Vehicle 502 is STOP, and the parking layout must be visible before the button can be
    // clicked.
    SingleVehicleActivity screen = open(502, "MH12-CD-5678", "STOP");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutParking).getVisibility());
    robot.click(screen, R.id.btnParking);
    // The session keeps ids as strings, so the check is for "502" and not the int. The wait covers
    // the server round trip before the session updates.
    assertTrue(robot.waitFor(() -> robot.session.getParkingModeVehicleIds().contains("502")));
    assertEquals(R.drawable.ic_tooltip_parking_on,
        shadowOf(((ImageView) screen.findViewById(R.id.ivParking)).getDrawable()).getCreatedFromResId());
    robot.click(screen, R.id.btnParking);
    // A second click on the same button turns parking mode off, and the id leaves the session set.
    assertTrue(robot.waitFor(() -> !robot.session.getParkingModeVehicleIds().contains("502")));
  }

  @Test
  public void businessTripIsStartedThenEnded() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    robot.click(screen, R.id.btnTripClassification);
    // The first click opens the start-trip dialog, whose start location comes from the vehicle's
    // current address.
    Dialog start = robot.dialog();
    assertEquals("Pune-Nashik Highway, Chakan", text(start, R.id.tvStartLocation));
    start.findViewById(R.id.rbBusiness).performClick();
    robot.type(start.findViewById(R.id.etTripName), "Plant visit");
    start.findViewById(R.id.btnStartTrip).performClick();
    // The toast is the only sign the start request succeeded, and the end step below depends on
    // it.
    assertTrue(robot.toastShows("Trip started successfully"));

    // With a trip running, the same button opens a dialog with an end button instead. The test
    // waits for that button because the dialog may show after a server call.
    robot.click(screen, R.id.btnTripClassification);
    assertTrue(robot.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnEndTrip) != null));
    ShadowDialog.getLatestDialog().findViewById(R.id.btnEndTrip).performClick();
    // Ending the trip replaces the dialog with a detail dialog, found by its close button. It
    // echoes the name typed and the Business type chosen at start.
    assertTrue(robot.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseTripDetail) != null));
    Dialog detail = ShadowDialog.getLatestDialog();
    assertEquals("Plant visit", text(detail, R.id.tvTripName));
    assertEquals("Business", text(detail, R.id.tvTripType));
  }

  @Test
  public void playbackRequestOpensPlaybackWithTheChosenRange() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    robot.click(screen, R.id.btnPlayback);
    // follow returns the activity the click started, here the date filter.
    ReportDateDialogFilter filter = robot.follow(ReportDateDialogFilter.class);
    ((RecyclerView) filter.findViewById(R.id.rvDateRange)).findViewHolderForAdapterPosition(1).itemView.performClick();
    // handBack delivers the filter's result and returns the activity it lands on, which must be
    // the single-vehicle screen.
    assertEquals(screen, robot.handBack());
    Intent playback = robot.nextStarted();
    assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
    assertEquals(501, playback.getIntExtra("vehicleId", 0));
    // The defaults differ (0 against -1), so if either side lacks "to" the values cannot match by
    // default. The range must be passed through unchanged.
    assertEquals(shadowOf(filter).getResultIntent().getLongExtra("to", 0), playback.getLongExtra("to", -1));
  }

  @Test
  public void menuEntriesOpenTheirScreensAndTheJobDetail() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    RecyclerView menu = screen.findViewById(R.id.rvMoreMenu);
    // Vehicle 501's more-options list fills to 9 entries once its data loads. Clicking an entry
    // before then would find no view holder.
    assertTrue(robot.waitFor(() -> menu.getAdapter().getItemCount() == 9));
    // The toolbar menu item shows the list, and settle lets it lay out before a row is clicked.
    shadowOf(screen).clickMenuItem(R.id.menu_more_single_vehicle);
    robot.settle();
    // Entry 1 opens the add-geofence screen with the vehicle's address as its place.
    menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutRow).performClick();
    AddGeofenceActivity geofence = robot.follow(AddGeofenceActivity.class);
    assertEquals("Pune-Nashik Highway, Chakan", text(geofence, R.id.tvPlace));

    // Entry 8, the last of the 9, opens the job panel on this same screen rather than starting a
    // new one.
    menu.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.layoutRow).performClick();
    assertTrue(robot.waitFor(() -> text(screen, R.id.tvJobName).equals("Chakan delivery")));
    assertEquals("1", text(screen, R.id.tvVisitedJobValue));
    assertEquals("2", text(screen, R.id.tvUpComingJobValue));
    robot.click(screen, R.id.llUpcomingJobs);
    // The job list view is absent until the upcoming-jobs row is tapped, so the null check comes
    // before the adapter count of 2.
    assertTrue(robot.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
        && ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2));
  }

  @Test
  public void myLocationTogglesFollowingTheUser() {
    // Fine location is granted before launch so the my-location button acts instead of asking for
    // permission.
    shadowOf(robot.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    ImageView icon = screen.findViewById(R.id.ivMyLocation);
    // Each click swaps the icon. The first shows the vehicle-location icon, the second restores
    // the current-location one.
    robot.click(screen, R.id.btnMyLocation);
    assertEquals(R.drawable.ic_single_vehicle_location, shadowOf(icon.getDrawable()).getCreatedFromResId());
    robot.click(screen, R.id.btnMyLocation);
    assertEquals(R.drawable.ic_single_vehicle_current_location, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void locationOptionsOpenTheirScreensWithTheVehicle() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    // Tooltip options are called directly by number. Option 4 starts the POI screen in insert mode
    // with the tooltip bean attached.
    screen.onTooltipOptionSelected(4);
    Intent poi = robot.nextStarted();
    assertEquals("insert", poi.getStringExtra("poiDataIU"));
    assertEquals("MH12-AB-1234", ((TooltipBean) poi.getSerializableExtra("toolTipModel")).getVehicleInfo().getVehicleName());
    screen.onTooltipOptionSelected(5);
    // Option 5 starts an intent that wraps the navigation intent under EXTRA_INTENT, so the geo
    // URI is read from the inner one.
    Intent navigate = robot.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    // %40 is an encoded "@". Latitude 18.7 differs from the model's 18.52, so the source point
    // comes from the loaded tooltip, not from the launch model.
    assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("geo:0,0?q=Source%4018.7"));
  }

  @Test
  public void followHandsTheVehicleToTheTrackerAndAnotherAsksToUnfollow() {
    // Overlay permission is granted up front so following starts without a settings detour.
    ShadowSettings.setCanDrawOverlays(true);
    SingleVehicleActivity first = open(501, "MH12-AB-1234", "RUNNING");
    robot.click(first, R.id.btnFollow);
    assertTrue(robot.toastShows("Following MH12-AB-1234"));
    // A second vehicle's follow, while 501 is followed, asks before switching. Confirming makes
    // the application-wide tracking view model hold 502.
    SingleVehicleActivity second = open(502, "MH12-CD-5678", "STOP");
    robot.click(second, R.id.btnFollow);
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    assertEquals(502, VTSApplication.Companion.getInstance().getTrackingViewModel().getTrackingVehicleId());
  }

  @Test
  public void placeholderShowsUntilTheTooltipArrives() {
    // Id 999 has no record on the stub server, so its tooltip never arrives.
    LiveTrackingModel model = new LiveTrackingModel("MH00-XX-0000", 999, 18.52, 73.85, "", "Truck", "STOP", false);
    SingleVehicleActivity unknown = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // open() cannot be used here because the speed never fills. settle only lets pending work run
    // before the placeholder is checked.
    robot.settle();
    assertEquals(View.VISIBLE, unknown.findViewById(R.id.panelShimmer).getVisibility());
    assertEquals(View.GONE, unknown.findViewById(R.id.panelVehicleInfo).getVisibility());
    // A known vehicle in the same test shows the other state: the shimmer gone and the info panel
    // visible.
    SingleVehicleActivity screen = open(501, "MH12-AB-1234", "RUNNING");
    assertEquals(View.GONE, screen.findViewById(R.id.panelShimmer).getVisibility());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.panelVehicleInfo).getVisibility());
  }

  @Test
  public void mapPanelShowsTheImmobilizeStateOfThePorts() {
    SingleVehicleActivity screen = open(505, "MH12-XY-0001", "STOP");
    // The immobilize panel appears only after vehicle 505's port data loads, hence the wait before
    // the icon is checked.
    assertTrue(robot.waitFor(() -> screen.findViewById(R.id.panelImmobilize).getVisibility() == View.VISIBLE));
    assertEquals(R.drawable.ic_tooltip_map_immobilize_off,
        shadowOf(((ImageView) screen.findViewById(R.id.ivImmobilize)).getDrawable()).getCreatedFromResId());
  }
}
