/*
 * Drives report screens that ReportActivity opens by screen id, under Robolectric. Each test
 * asserts what the table shows after periods, vehicle or company choices, sorting, searching,
 * exports or row clicks. setUp builds a fresh AppRobot and a ReportRobot over it for every test,
 * and tearDown closes that robot. The tests read cells through firstColumn and rows, and pick up
 * activities that a click starts with robot.follow.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.filter.FilterDialog2;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.debit.DebitDetail;
import welratec.trakzee.reports.elockstatus.ElockStatusMapActivity;
import welratec.trakzee.reports.tripsummary.TripDetailActivity;
import welratec.trakzee.widget.MySearchView;

/** The trip summary, e-lock status, RFID, debit and payment overview reports, from the drawer's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class TripElockPaymentTest {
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
   * Reaches three levels into the FixTableLayout to the group that holds the rows: child 0 is the
   * title row the tests click to sort, and children from 1 on are the data rows.
   */
  private static ViewGroup grid(FixTableLayout table) {
    return (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
  }

  @Test
  public void tripSummaryShowsTodayThenAnotherDayAndTheChosenVehicles() {
    // With the default period, screen 1374 lists two vehicles.
    ReportActivity trips = reports.open("1374");
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(trips));
    // Choosing period 3 changes the set: MH12-CD-5678 drops out and MH14-EF-9012 appears.
    reports.pickPeriod(trips, fragment(trips).getBinding().panelDateFilter.getRoot(), 3);
    reports.settled(trips);
    assertEquals(Arrays.asList("MH12-AB-1234", "MH14-EF-9012"), firstColumn(trips));
    // Choosing vehicle 2 narrows the same period to that one vehicle.
    reports.chooseVehicles(trips, 2);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(trips));
  }

  @Test
  public void tripSummarySearchSortAndExportsHoldTheRowsShown() throws Exception {
    ReportActivity trips = reports.open("1374");
    View driverTitle = ((ViewGroup) grid(fragment(trips).getBinding().panelTableView.fixTableLayout).getChildAt(0)).getChildAt(2);
    // Clicks the third title twice. The second click looks the title up through grid again instead
    // of reusing driverTitle. After both clicks, MH12-CD-5678 comes before MH12-AB-1234.
    driverTitle.performClick();
    ((ViewGroup) grid(fragment(trips).getBinding().panelTableView.fixTableLayout).getChildAt(0)).getChildAt(2).performClick();
    assertEquals(Arrays.asList("MH12-CD-5678", "MH12-AB-1234"), firstColumn(trips));
    MySearchView search = (MySearchView) trips.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    // The query matches on the driver, so only the row with Sunil Jadhav stays.
    search.setQuery("Sunil", false);
    assertEquals(Collections.singletonList("MH12-CD-5678"), firstColumn(trips));

    shadowOf(trips).clickMenuItem(R.id.menu_excel);
    // The saved path is read back from the toast by stripping its "Saved to " prefix.
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    // An xlsx file is a zip, and its cell text sits in xl/sharedStrings.xml, so the export can be
    // shown to hold only the searched row.
    try (ZipFile zip = new ZipFile(excel)) {
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(sheet.contains("Sunil Jadhav") && !sheet.contains("Ravi Patil"));
    }
    shadowOf(trips).clickMenuItem(R.id.menu_pdf);
    // The PDF export goes through the ShadowPdfDocument named in Config.
    assertTrue(ShadowToast.getTextOfLatestToast().endsWith("trip_summary.pdf"));
  }

  @Test
  public void aTripRowOpensThatTrip() {
    ReportActivity trips = reports.open("1374");
    // Clicking data row 1 starts TripDetailActivity for that trip.
    ReportScreensTest.clickRow(trips, 1);
    TripDetailActivity detail = robot.follow(TripDetailActivity.class);
    // The adapter is created only after loading, so the wait checks for null before it counts the
    // single row.
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    assertEquals(Arrays.asList("MH12-CD-5678", "1", "Sunil Jadhav"),
        ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).get(1).subList(0, 3));
    // The title joins the trip number and the vehicle.
    assertEquals("Trip 1 - MH12-CD-5678", detail.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void elockStatusShowsLockIconsFiltersByCompanyAndOpensTheMap() {
    // Screen 3229 lists all three vehicles with their lock states.
    ReportActivity locks = reports.open("3229");
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678", "MH14-EF-9012"), firstColumn(locks));
    // Grid child 2 is the second data row. Its second cell holds the lock icon and a text: the
    // icon is shown and the text is empty.
    ViewGroup unlocked = (ViewGroup) grid(fragment(locks).getBinding().panelTableView.fixTableLayout).getChildAt(2);
    ViewGroup status = (ViewGroup) unlocked.getChildAt(1);
    assertTrue(status.getChildAt(0).isShown() && ((TextView) status.getChildAt(1)).getText().length() == 0);

    // Row 1 opens the map screen, which shows the lock state and the battery of that vehicle.
    ReportScreensTest.clickRow(locks, 1);
    ElockStatusMapActivity map = robot.follow(ElockStatusMapActivity.class);
    assertEquals("Unlocked", map.getBinding().tvLockStatus.getText().toString());
    assertEquals("Battery (%): 14 %", map.getBinding().tvBattery.getText().toString());

    // Filtering to the company Deccan Freight leaves only MH14-EF-9012.
    reports.chooseCompanies(locks, "Deccan Freight");
    reports.settled(locks);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(locks));
  }

  @Test
  public void rfidSummaryListsTheSwipesOfTheChosenVehicles() {
    ReportActivity rfid = reports.open("1785");
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678", "MH14-EF-9012"), firstColumn(rfid));
    // After choosing vehicle 1, the second entry of rows holds its first swipe: vehicle, card and
    // driver.
    reports.chooseVehicles(rfid, 1);
    assertEquals(Arrays.asList("MH12-CD-5678", "RF-10045", "Sunil Jadhav"), ReportRobot.rows(rfid).get(1).subList(0, 3));
  }

  @Test
  public void debitReportShowsEachDaysBalanceAndItsRowOpensTheApplicationsSorted() {
    // Company 31 is set before launch, and screen 2450 is started by its own intent with an empty
    // screenTag rather than through reports.open.
    robot.session.setCompanyId(31);
    ReportActivity debit = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2450").putExtra("screenTag", ""));
    FixTableLayout table = debit.findViewById(R.id.fixTableLayout);
    // Two rows means the title row plus one day.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table).size() == 2));
    // The columns after the date read opening, debit and closing: 4890.0 - 75.0 = 4815.0.
    assertEquals(Arrays.asList("4890.0", "75.0", "4815.0"), ReportRobot.rows(table).get(1).subList(1, 4));
    reports.pickPeriod(debit, debit.findViewById(R.id.panelDateFilter), 4);
    // Period 4 brings a day that opens at 5000.0.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table).size() > 1 && ReportRobot.rows(table).get(1).get(1).equals("5000.0")));

    // Clicking the first data row opens DebitDetail for that day.
    grid(table).getChildAt(1).performClick();
    DebitDetail detail = robot.follow(DebitDetail.class);
    FixTableLayout applications = detail.findViewById(R.id.fixTableLayout);
    assertTrue(robot.waitFor(() -> ReportRobot.rows(applications).size() == 2));
    // Three Tracking vehicles at 15.0 each make 45.0, and 5000.0 - 45.0 = 4955.0.
    assertEquals(Arrays.asList("Tracking", "Vehicle", "3", "15.0", "5000.0", "45.0", "4955.0"), ReportRobot.rows(applications).get(1));

    reports.pickPeriod(detail, detail.findViewById(R.id.dateButton), 1);
    // Period 1 lists two applications. Clicking the sixth title then puts E-lock before Tracking.
    assertTrue(robot.waitFor(() -> firstColumn(applications).size() == 2));
    ((ViewGroup) grid(applications).getChildAt(0)).getChildAt(5).performClick();
    assertEquals(Arrays.asList("E-lock", "Tracking"), firstColumn(applications));
  }

  @Test
  public void paymentFilterChoosesInvoiceTypeAndCompanyAndAPaymentListsItsObjects() {
    // With auto-load off and role 3, opening screen 2818 is expected to show FilterDialog2 before
    // any table appears.
    robot.session.setAutoLoadReport(false);
    robot.session.setUserRole(3);
    ReportActivity payments = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2818").putExtra("screenTag", ""));
    assertTrue(robot.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FilterDialog2));
    Dialog filter = ShadowDialog.getLatestDialog();
    Toolbar bar = filter.findViewById(R.id.toolbar);
    // Applying before choosing whom the invoice is for is refused with a toast.
    bar.getMenu().performIdentifierAction(R.id.menu_apply, 0);
    assertTrue(robot.toastShows("Please select whom the invoice is for"));

    RecyclerView list = filter.findViewById(R.id.recyclerView);
    // The wait's result is not asserted; it only lets the list bind before row 1 is clicked to
    // pick the invoice type.
    robot.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    filter.findViewById(R.id.rbCompany).performClick();
    // Ticking rbCompany reloads the list with three companies, of which position 2 is Pune
    // Transit.
    assertTrue(robot.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null));
    assertEquals("Pune Transit", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvName)).getText().toString());
    list.findViewHolderForAdapterPosition(2).itemView.performClick();
    bar.getMenu().performIdentifierAction(R.id.menu_apply, 0);

    FixTableLayout table = fragment(payments).getBinding().panelTableView.fixTableLayout;
    // After Apply, the table holds only the chosen company. Clicking the second child of the fifth
    // cell in its data row opens a dialog listing that payment's objects.
    assertTrue(robot.waitFor(() -> firstColumn(table).equals(Collections.singletonList("Pune Transit"))));
    ((ViewGroup) ((ViewGroup) grid(table).getChildAt(1)).getChildAt(4)).getChildAt(1).performClick();
    RecyclerView objects = robot.dialog().findViewById(R.id.rvMissingContactList);
    // This wait is not asserted either; the next line checks the count of two.
    robot.waitFor(() -> objects.getAdapter().getItemCount() == 2);
    assertEquals(2, objects.getAdapter().getItemCount());
  }
}
