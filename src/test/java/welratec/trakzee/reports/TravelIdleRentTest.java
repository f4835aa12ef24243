/*
 * Checks the travel, idle and rent report screens: their rows for today and for another period,
 * the vehicle and company filters, the chain from a row to its detail and on to playback or the
 * idle map, and rent's search, sort, exports and file download. Travel and idle open through
 * ReportRobot and use the fragment's binding. Rent opens through openRent, which sets company id
 * 31, launches the screen and waits for its two rows; the local table and tapRow helpers reach
 * rows by view id and child index. PDF exports are shadowed by ShadowPdfDocument, so they are read
 * as plain text.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.fragment;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.main.PlaybackActivity;
import welratec.trakzee.models.IdleDetailItem;
import welratec.trakzee.reports.idle.IdleDetail;
import welratec.trakzee.reports.idle.IdleMapActivity;
import welratec.trakzee.reports.prirenor.TravelDetailActivity;
import welratec.trakzee.util.DownloadService;
import welratec.trakzee.widget.MySearchView;

/** The travel, idle and rent reports (drawer ids 1228, 1246, 2737), their details and rent's downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class TravelIdleRentTest {
  /**
   * A new robot for each test, closed in tearDown.
   */
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // The report helpers reuse this test's robot.
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    // Closes the robot after each test so that no screen stays open into the next one.
    robot.close();
  }

  @Test
  public void travelAndIdleShowTodaysRowsAndThenYesterdays() {
    ReportActivity travel = reports.open("1228");
    // rows() index 1 is the first data row, after the titles.
    assertEquals(Arrays.asList("MH12-AB-1234", "Truck", "2", "72.5", "01:45", "00:15", "92", "41"), rows(travel).get(1));
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(travel));
    // Period choice 2 reloads; settled waits until the reload is done before the first column is
    // read.
    reports.pickPeriod(travel, fragment(travel).getBinding().panelDateFilter.getRoot(), 2);
    reports.settled(travel);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(travel));

    ReportActivity idle = reports.open("1246");
    assertEquals(Arrays.asList("MH12-AB-1234", "2", "00:15"), rows(idle).get(1));
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(idle));
    reports.pickPeriod(idle, fragment(idle).getBinding().panelDateFilter.getRoot(), 2);
    reports.settled(idle);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(idle));
  }

  @Test
  public void theVehicleFilterKeepsTheChosenVehiclesRows() {
    ReportActivity travel = reports.open("1228");
    // Keeps only position 1, the second vehicle.
    reports.chooseVehicles(travel, 1);
    assertEquals(Collections.singletonList("MH12-CD-5678"), firstColumn(travel));
    ReportActivity idle = reports.open("1246");
    reports.chooseVehicles(idle, 0);
    assertEquals(Collections.singletonList("MH12-AB-1234"), firstColumn(idle));
  }

  @Test
  public void aTravelRowOpensThatVehiclesDaysAndADayItsPlayback() {
    ReportActivity travel = reports.open("1228");
    // tapRow skips the title row, so 1 opens the second vehicle's days.
    tapRow(fragment(travel).getBinding().panelTableView.fixTableLayout, 1);
    TravelDetailActivity detail = robot.follow(TravelDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    // The detail has one day; cells 1 to 3 of it are checked.
    assertEquals(Arrays.asList("1", "61.0", "00:50"), rows(detail.getBinding().panelTableView.fixTableLayout).get(1).subList(1, 4));
    assertEquals("Travel daily summary", detail.getSupportActionBar().getTitle().toString());
    // Also shows a chart panel above the table.
    assertTrue(detail.getBinding().panelChartDetail.isShown());

    // Tapping the day opens playback for vehicle 502, passed as the vehicleId extra.
    tapRow(detail.getBinding().panelTableView.fixTableLayout, 0);
    PlaybackActivity playback = robot.follow(PlaybackActivity.class);
    assertEquals(502, playback.getIntent().getIntExtra("vehicleId", 0));
    assertEquals("Truck 502", playback.getBinding().tvVehicle.getText().toString());
    assertEquals("Speed unit: km/h", playback.getBinding().tvSpeedUnit.getText().toString());
  }

  @Test
  public void anIdleRowOpensThatVehiclesIdlesAndAnIdleItsPlace() {
    ReportActivity idle = reports.open("1246");
    // Opens the first vehicle's idles; there are two, loaded asynchronously.
    tapRow(fragment(idle).getBinding().panelTableView.fixTableLayout, 0);
    IdleDetail detail = robot.follow(IdleDetail.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 2));
    FixTableLayout table = detail.getBinding().panelTableView.fixTableLayout;
    // Cells 0, 5 and 6 of the first idle row, checked together.
    assertEquals(Arrays.asList("1", "00:10", "Pune station road"), Arrays.asList(rows(table).get(1).get(0), rows(table).get(1).get(5), rows(table).get(1).get(6)));
    assertEquals("MH12-AB-1234", detail.getSupportActionBar().getTitle().toString());

    // The second idle starts IdleMapActivity. Its intent is read directly, and the IdleDetailItem
    // extra must carry that idle's location.
    tapRow(table, 1);
    Intent map = robot.nextStarted();
    assertEquals(IdleMapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("Swargate", ((IdleDetailItem) map.getSerializableExtra("idleDetailItem")).getLocation());
  }

  @Test
  public void rentShowsTheRentalsOfThePeriodAndOfTheChosenCompanies() {
    ReportActivity rent = openRent();
    // Rent rows begin with the company; cells 1 to 5 of the first row follow it.
    assertEquals(Arrays.asList("Metro Logistics", "Deccan Freight"), firstColumn(table(rent)));
    assertEquals(Arrays.asList("MH12-AB-1234", "Ravi", "Pune", "Diesel", "72.5"), rows(table(rent)).get(1).subList(1, 6));

    // Keeps one company; rows reload asynchronously, hence the wait.
    reports.chooseCompanies(rent, "Deccan Freight");
    assertTrue(robot.waitFor(() -> firstColumn(table(rent)).equals(Collections.singletonList("Deccan Freight"))));

    // The date panel is found by id on the activity, not through a binding. After the period
    // change, one data row must show "AGR-104" in cell 10.
    reports.pickPeriod(rent, rent.findViewById(R.id.panelDateFilter), 2);
    assertTrue(robot.waitFor(() -> rows(table(rent)).size() == 2 && rows(table(rent)).get(1).get(10).equals("AGR-104")));
  }

  @Test
  public void rentSearchSortAndExportsTakeTheRowsShown() throws Exception {
    ReportActivity rent = openRent();
    // The title row; clicking its cell 0 sorts by company and swaps the two rows.
    View titles = ((ViewGroup) ((ViewGroup) ((ViewGroup) table(rent).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    ((ViewGroup) titles).getChildAt(0).performClick();
    assertEquals(Arrays.asList("Deccan Freight", "Metro Logistics"), firstColumn(table(rent)));

    MySearchView search = (MySearchView) rent.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    // A lowercase query still matches the company name.
    search.setQuery("metro", false);
    assertTrue(robot.waitFor(() -> firstColumn(table(rent)).equals(Collections.singletonList("Metro Logistics"))));

    shadowOf(rent).clickMenuItem(R.id.menu_excel);
    try (ZipFile zip = new ZipFile(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")))) {
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      // The sheet holds the searched row's AGR-101 but not AGR-102, so exports take only the rows
      // shown.
      assertTrue(sheet.contains("Rent overview") && sheet.contains("AGR-101") && !sheet.contains("AGR-102"));
    }
    shadowOf(rent).clickMenuItem(R.id.menu_pdf);
    String pdf = new String(Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")).toPath()), StandardCharsets.UTF_8);
    // The PDF also leaves out the hidden row's vehicle.
    assertTrue(pdf.contains("MH12-AB-1234") && !pdf.contains("MH14-EF-9012"));
  }

  @Test
  public void aRentDownloadSavesTheFileAndEndsTheLoading() throws Exception {
    ReportActivity rent = openRent();
    // Row index 1 is the first data row; its cell 10 starts a download and shows a loading dialog.
    ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table(rent).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
    row.getChildAt(10).performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    // Robolectric only records started services, so the test takes the recorded intent and runs
    // DownloadService itself with flags 0 and start id 1.
    Intent download = shadowOf(robot.app).getNextStartedService();
    Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
    // When the service finishes, the loading dialog is closed.
    assertTrue(robot.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    // The file goes under the app's downloads dir, in a folder named after app_name, with the
    // row's id as its name.
    File saved = new File(robot.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), rent.getString(R.string.app_name) + "/AGR-101.txt");
    assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Driver: Ravi"));
  }

  private ReportActivity openRent() {
    // Set before launch so that the first request already uses this company.
    robot.session.setCompanyId(31);
    Intent intent = new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2737").putExtra("screenTag", "");
    ReportActivity rent = robot.launch(ReportActivity.class, intent);
    // waitFor's result is ignored here; the callers' own asserts catch a load that is too slow.
    robot.waitFor(() -> firstColumn(table(rent)).size() == 2);
    return rent;
  }

  private static FixTableLayout table(ReportActivity activity) {
    // Found by view id, so it returns the first fixTableLayout in the activity's views.
    return activity.findViewById(R.id.fixTableLayout);
  }

  /**
   * row counts data rows from 0; the + 1 skips the title row.
   */
  private static void tapRow(FixTableLayout table, int row) {
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1).performClick();
  }
}
