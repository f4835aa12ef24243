/*
 * Follows report rows into their detail screens: geofence visits (2317), toll trips (3465) and the
 * system log's error dialog (1288). geofenceDetailOfFirstRow is shared by two tests and returns
 * the geofence detail once its table adapter exists and its shimmer is hidden. The card-mode test
 * finishes the detail and relaunches it with a copy of its intent, expecting the card list again.
 * The system log test reads one row's error dialog, then filters the log by one error kind.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.reports.geofence.GeofenceReportDetailActivity;
import welratec.trakzee.reports.tolldistance.TollDistanceDetailActivity;

/** From a report's row to its detail: the detail screens, their view mode, and the system log's errors. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailsTest {
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * Opens the geofence report and follows its first data row; the wait's result is not asserted,
   * so callers check the rows themselves.
   */
  private GeofenceReportDetailActivity geofenceDetailOfFirstRow() {
    ReportActivity geofence = reports.open("2317");
    ReportScreensTest.clickRow(geofence, 0);
    GeofenceReportDetailActivity detail = robot.follow(GeofenceReportDetailActivity.class);
    robot.waitFor(() -> detail.getTableAdapter() != null && !detail.getBinding().shimmerLayout.isShown());
    // settle then runs the remaining pending work so the table is laid out before its rows are
    // read.
    robot.settle();
    return detail;
  }

  @Test
  public void aGeofenceRowOpensThatVehiclesVisits() {
    GeofenceReportDetailActivity detail = geofenceDetailOfFirstRow();
    // The two visits by Ravi match the visit count of 2 on the geofence report's first row.
    assertEquals(Arrays.asList("Visit 1 Ravi", "Visit 2 Ravi"), firstColumn(detail.getBinding().panelTableView.fixTableLayout));
    assertEquals("Pune depot", detail.getBinding().geofence.tvGeofenceName.getText().toString());
  }

  @Test
  public void aTollRowOpensThatVehiclesTollTrips() {
    ReportActivity toll = reports.open("3465");
    // Row 1 is the second data row, MH12-CD-5678, which the detail's title confirms below.
    ReportScreensTest.clickRow(toll, 1);
    TollDistanceDetailActivity detail = robot.follow(TollDistanceDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    // rows(...).get(1) is the first data row after the titles; its first two cells are the trip's
    // number 1 and the place Talegaon.
    assertEquals(Arrays.asList("1", "Talegaon"), ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).get(1).subList(0, 2));
    assertEquals("MH12-CD-5678", detail.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void theChosenCardModeIsKeptOnReopening() {
    GeofenceReportDetailActivity detail = geofenceDetailOfFirstRow();
    // Switching to card mode shows the card list with one card for each of the two visits.
    shadowOf(detail).clickMenuItem(R.id.menu_card);
    RecyclerView cards = detail.getBinding().panelCardView.cardList;
    assertTrue(cards.isShown());
    assertEquals(2, cards.getAdapter().getItemCount());
    // Pending work from the mode switch is run before finish, so nothing posted by it is cut off.
    robot.settle();
    detail.finish();

    // A copy of the finished detail's intent relaunches the detail for the same row.
    Intent again = new Intent(detail.getIntent());
    GeofenceReportDetailActivity reopened = robot.launch(GeofenceReportDetailActivity.class, again);
    assertTrue(robot.waitFor(() -> reopened.getBinding().panelCardView.cardList.isShown()));
    // The table panel must be hidden, so card mode is the only view the reopened screen shows.
    assertTrue(!reopened.getBinding().panelTableView.getRoot().isShown());
  }

  @Test
  public void aSystemLogRowShowsItsErrorsAndTheFilterKeepsOneKindOfError() {
    ReportActivity log = reports.open("1288");
    // Row 2 after the titles opens a dialog with status text "n" and two errors.
    ReportScreensTest.clickRow(log, 2);
    Dialog dialog = robot.dialog();
    assertEquals("n", ((TextView) dialog.findViewById(R.id.statusText)).getText().toString());
    RecyclerView errors = dialog.findViewById(R.id.errorRecycler);
    assertEquals(2, errors.getAdapter().getItemCount());
    dialog.dismiss();

    shadowOf(log).clickMenuItem(R.id.menu_filter);
    // The system log has its own filter dialog type, which holds a status adapter besides the
    // vehicle list.
    app.filter.SystemLogFilterDialog filter = (app.filter.SystemLogFilterDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    robot.waitFor(() -> filter.getVehicleAdapter().getItemCount() > 0);
    // The status is chosen on the adapter directly rather than by tapping a row.
    filter.getStatusAdapter().setSelectedItem("Error 1");
    filter.findViewById(R.id.btnApply).performClick();
    // After the filter only the two vehicles with an "Error 1" entry remain.
    assertTrue(robot.waitFor(() -> firstColumn(log).equals(Arrays.asList("MH12-AB-1234", "MH14-EF-9012"))));
    // The third cell of the first data row reads 1 for the kept error kind.
    assertEquals(Collections.singletonList("1"), Collections.singletonList(ReportRobot.rows(log).get(1).get(2)));
  }
}
