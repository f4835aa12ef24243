/*
 * Checks four fuel reports against seeded data. open() launches a report by screen id and waits
 * until its first column lists the two vehicles in TODAY, so every test starts from today's rows.
 * Cells are read with ReportRobot.rows, whose entry 0 is the titles row, and row() gives the
 * matching row view for taps. The tests then change the period, the vehicle filter, the sort and
 * the search, export to Excel and PDF, and follow a tapped row into its detail screen.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.content.Intent;
import android.view.ViewGroup;
import app.AppRobot;
import app.binding.FragmentMasterReportMainBinding;
import app.filter.FilterDialog;
import app.list.BaseBindingFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.eventwisefuelusage.EventWiseFuelUsageDetailActivity;
import welratec.trakzee.reports.fuelevent.FuelEventDetail;
import welratec.trakzee.reports.fuelusage.FuelUsageDetail;
import welratec.trakzee.reports.fuelusage.FuelUsageDetailMapActivity;
import welratec.trakzee.widget.MySearchView;

/** The fuel status, event-wise fuel usage, fuel usage and fuel event reports against the seeded tanks, trips and events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class FuelStatusReportsTest {
  /**
   * Today's vehicles in each report's default order; open() waits for exactly this list and the
   * sort test returns to it.
   */
  private static final List<String> TODAY = Arrays.asList("MH12-AB-1234", "MH12-CD-5678");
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

  private ReportActivity open(String screenId) {
    ReportActivity activity = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", ""));
    assertTrue(robot.waitFor(() -> firstColumn(table(activity)).equals(TODAY)));
    return activity;
  }

  private static FragmentMasterReportMainBinding binding(ReportActivity activity) {
    // The wildcard fragment type leaves the binding untyped until the outer cast to the master
    // report binding.
    return (FragmentMasterReportMainBinding) ((BaseBindingFragment<?>) activity.getSupportFragmentManager()
        .findFragmentById(R.id.reportContainer)).getBinding();
  }

  private static FixTableLayout table(ReportActivity activity) {
    return binding(activity).panelTableView.fixTableLayout;
  }

  /** The views of a table's row (0 the titles). */
  private static ViewGroup row(FixTableLayout table, int row) {
    // No + 1 here: child 0 is the titles row, so row 1 is the first data row, the same index that
    // rows(table) uses.
    return (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row);
  }

  private FilterDialog chooseVehicles(ReportActivity activity, int... places) {
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    // places is a varargs list and may be empty; the empty-choice test passes none.
    ReportRobot.leaveChosen(robot, dialog, places);
    dialog.findViewById(R.id.btnApply).performClick();
    // The dialog is returned so a caller can check whether Apply left it open.
    return dialog;
  }

  @Test
  public void eachFuelReportShowsTodaysRowsOfAllVehicles() {
    ReportActivity status = open("1443");
    assertEquals(Arrays.asList("MH12-AB-1234", "running", "Satara road", "AIN1", "1", "400.0"), rows(table(status)).get(1).subList(0, 6));
    assertEquals(Arrays.asList("77.0", "308.0"), rows(table(status)).get(1).subList(7, 9));
    // Each nested open() waits for today's rows before a row is read.
    assertEquals(Arrays.asList("250.0", "80.0", "0.0", "308.0", "22.0", "72.5", "3.3"), rows(table(open("2576"))).get(1).subList(1, 8));
    assertEquals(Arrays.asList("150.0", "115.0", "20.0", "61.0", "00:20", "3.05", "15.0"), rows(table(open("1970"))).get(2).subList(1, 8));
    // Row 2 is the second vehicle; its event counts show with their litres in brackets.
    assertEquals(Arrays.asList("115.0", "0 (0.0 L)", "1 (15.0 L)"), rows(table(open("1447"))).get(2).subList(1, 4));
  }

  @Test
  public void anotherPeriodAndTheVehicleFilterChooseTheRows() {
    for (String id : Arrays.asList("2576", "1970", "1447")) {
      ReportActivity report = open(id);
      // Place 2 of the period picker; the range label then reads Yesterday, and only a third
      // vehicle has rows.
      reports.pickPeriod(report, binding(report).panelDateFilter, 2);
      // The screen id is the assertion message, so a failure names the report.
      assertTrue(id, robot.waitFor(() -> firstColumn(table(report)).equals(Collections.singletonList("MH14-EF-9012"))));
      assertEquals("Yesterday", binding(report).tvDateRange.getText().toString());
    }
    ReportActivity status = open("1443");
    // Leaving place 1 chosen keeps only the second vehicle.
    chooseVehicles(status, 1);
    assertTrue(robot.waitFor(() -> firstColumn(table(status)).equals(Collections.singletonList("MH12-CD-5678"))));
  }

  @Test
  public void anEmptyVehicleChoiceSaysSoAndKeepsTheRows() {
    ReportActivity status = open("1443");
    // With no vehicle chosen, Apply keeps the dialog showing, toasts, and leaves the table as it
    // was.
    assertTrue(chooseVehicles(status).isShowing());
    assertTrue(robot.toastShows("Please select a vehicle"));
    assertEquals(TODAY, firstColumn(table(status)));
  }

  @Test
  public void columnsSortInTheReportsOrderAndSearchKeepsTheMatchingRows() {
    ReportActivity usage = open("1970");
    // Child 3 of the titles row is the fourth column's header; the first tap puts the second
    // vehicle first, and a second tap brings back TODAY's order.
    row(table(usage), 0).getChildAt(3).performClick();
    assertEquals(Arrays.asList("MH12-CD-5678", "MH12-AB-1234"), firstColumn(table(usage)));
    row(table(usage), 0).getChildAt(3).performClick();
    assertEquals(TODAY, firstColumn(table(usage)));

    MySearchView search = (MySearchView) usage.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    // The search matches part of a plate, so "CD-56" keeps one vehicle.
    search.setQuery("CD-56", false);
    assertTrue(robot.waitFor(() -> firstColumn(table(usage)).equals(Collections.singletonList("MH12-CD-5678"))));
  }

  @Test
  public void excelAndPdfExportsHoldTheRowsShown() throws Exception {
    ReportActivity events = open("1447");
    ((MySearchView) events.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("AB-12", false);
    // The search narrows the table to one row before export, so the files show whether they hold
    // only the shown rows.
    assertTrue(robot.waitFor(() -> firstColumn(table(events)).size() == 1));
    shadowOf(events).clickMenuItem(R.id.menu_excel);
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    String sheet;
    try (ZipFile zip = new ZipFile(excel)) {
      // An .xlsx file is a zip archive; its sharedStrings part holds the text cells, including the
      // title.
      sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(sheet.contains("Fuel event summary") && sheet.contains("1 (80.0 L)") && !sheet.contains("MH12-CD-5678"));

    shadowOf(events).clickMenuItem(R.id.menu_pdf);
    File pdf = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    // The file is written while the class's @Config shadows PDF writing with ShadowPdfDocument;
    // its bytes are searched as UTF-8 text.
    String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
    assertTrue(pdf.getName().equals("fuel_event_summary.pdf") && text.contains("MH12-AB-1234") && !text.contains("MH12-CD-5678"));
  }

  @Test
  public void aRowOpensItsDetailWithThatVehiclesRows() {
    // Row 1 is the first vehicle's data row; tapping it opens its usage detail.
    row(table(open("1970")), 1).performClick();
    FuelUsageDetail usage = robot.follow(FuelUsageDetail.class);
    FixTableLayout trips = usage.getBinding().panelTableView.fixTableLayout;
    // Two trips plus the titles row.
    assertTrue(robot.waitFor(() -> rows(trips).size() == 3));
    assertEquals(Arrays.asList("Pune depot", "250.0"), rows(trips).get(1).subList(1, 3));
    assertEquals("MH12-AB-1234", usage.getSupportActionBar().getTitle().toString());
    ((ViewGroup) row(trips, 1).getChildAt(11)).getChildAt(0).performClick();
    // The map opens from the first view inside column 11 of the first trip; its start text ends
    // with that trip's start place.
    FuelUsageDetailMapActivity map = robot.follow(FuelUsageDetailMapActivity.class);
    assertTrue(map.getBinding().tvStart.getText().toString().endsWith("Pune depot"));

    // Row 2 opens the second vehicle's single event.
    row(table(open("1447")), 2).performClick();
    FuelEventDetail events = robot.follow(FuelEventDetail.class);
    assertTrue(robot.waitFor(() -> rows(events.getBinding().panelTableView.fixTableLayout).size() == 2));
    assertEquals(Arrays.asList("Pilferage", "Talegaon", "140.0", "15.0", "125.0"),
        rows(events.getBinding().panelTableView.fixTableLayout).get(1).subList(1, 6));

    // Row 1 opens the first vehicle's event-wise usage, whose first event is a Refill.
    row(table(open("2576")), 1).performClick();
    EventWiseFuelUsageDetailActivity eventWise = robot.follow(EventWiseFuelUsageDetailActivity.class);
    assertTrue(robot.waitFor(() -> rows(eventWise.getBinding().panelTableView.fixTableLayout).size() == 2));
    assertEquals("Refill", rows(eventWise.getBinding().panelTableView.fixTableLayout).get(1).get(1));
  }
}
