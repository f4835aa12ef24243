/*
 * Checks the temperature (1611), engine temperature (2678) and alternator voltage (2680) report
 * screens against the seeded readings: their first rows, a change of period, the vehicle filter,
 * search and sorting, Excel and PDF exports, and the detail screens opened from rows. setUp sets
 * company id 31 before any test opens a screen. The screens are launched directly with an intent
 * rather than through ReportRobot.open. The helpers reach each screen's table through the report
 * fragment's binding and wait for the asynchronous loads, so tests assert on results rather than
 * on timing.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import app.AppRobot;
import app.binding.ActivityMasterReportDetailSummaryBinding;
import app.binding.FragmentMasterReportMainBinding;
import app.filter.FilterDialog;
import app.list.BaseActivity;
import app.list.BaseBindingFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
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
import util.DateFormatter;
import welratec.trakzee.reports.alternatorvoltage.AlternatorVoltageDetailActivity;
import welratec.trakzee.reports.enginetemperature.EngineTemperatureDetailActivity;
import welratec.trakzee.reports.temperature.TemperatureDetailActivity;
import welratec.trakzee.reports.temperature.TemperatureDetailSummaryActivity;
import welratec.trakzee.widget.MySearchView;

/** The temperature, engine temperature and alternator voltage reports, against the stub server's seeded readings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class TemperatureReportsTest {
  /**
   * Temperature rows are one per vehicle port, so a vehicle with two ports appears twice.
   */
  private static final List<String> TEMPERATURE_TODAY = Arrays.asList("MH12-AB-1234 Port 1", "MH12-AB-1234 Port 2", "MH12-CD-5678 Port 1");
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    // Built fresh before each test so that server data and screens start anew.
    robot = new AppRobot();
    reports = new ReportRobot(robot);
    // Set after the robot is built and before any screen opens.
    robot.session.setCompanyId(31);
  }

  @After
  public void tearDown() {
    // Closes the robot after each test so that no screen stays open into the next one.
    robot.close();
  }

  /**
   * Launches ReportActivity with the screen id and an empty screenTag, without any waiting;
   * callers wait through shows.
   */
  private ReportActivity open(String screenId) {
    return robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", ""));
  }

  @SuppressWarnings("unchecked")
  private static FragmentMasterReportMainBinding binding(ReportActivity activity) {
    // The cast is unchecked because the fragment's binding type is erased at run time.
    return ((BaseBindingFragment<FragmentMasterReportMainBinding>)
        activity.getSupportFragmentManager().findFragmentById(R.id.reportContainer)).getBinding();
  }

  private static FixTableLayout table(ReportActivity activity) {
    // Goes through the fragment's binding, so it depends on the fragment being attached to
    // reportContainer.
    return binding(activity).panelTableView.fixTableLayout;
  }

  /**
   * True once the first column equals the given cells exactly, in order and count; false if
   * waitFor gives up, so callers assert on the result.
   */
  private boolean shows(FixTableLayout table, String... firstCells) {
    return robot.waitFor(() -> firstColumn(table).equals(Arrays.asList(firstCells)));
  }

  private static void click(FixTableLayout table, int row, int column) {
    // Three levels of child 0 lead to the view holding the rows, where row 0 is the titles. A
    // negative column clicks the whole row view; any other value clicks that cell.
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
    ViewGroup line = (ViewGroup) grid.getChildAt(row);
    (column < 0 ? line : line.getChildAt(column)).performClick();
  }

  /** Applies the vehicle filter with only the vehicles at these places of its list. */
  private FilterDialog filter(Activity activity, int... places) {
    // Opens the filter from the menu on whatever activity is given.
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    // Only the listed positions stay chosen; passing none clears every choice.
    ReportRobot.leaveChosen(robot, dialog, places);
    dialog.findViewById(R.id.btnApply).performClick();
    // Returned so that callers can check whether the dialog stayed open.
    return dialog;
  }

  @Test
  public void eachReportShowsTodaysRowsAndThoseOfAnotherPeriod() {
    ReportActivity temperature = open("1611");
    assertTrue(shows(table(temperature), TEMPERATURE_TODAY.toArray(new String[0])));
    assertEquals("Temperature summary", temperature.getSupportActionBar().getTitle().toString());
    // Period choice 2 shows "Yesterday" in tvDateRange and reloads rows for that day.
    reports.pickPeriod(temperature, binding(temperature).panelDateFilter, 2);
    assertTrue(shows(table(temperature), "MH12-AB-1234 Port 1", "MH14-EF-9012 Port 1"));
    assertEquals("Yesterday", binding(temperature).tvDateRange.getText().toString());
    // The engine and voltage screens list one row per vehicle instead of per port.
    for (String id : new String[] {"2678", "2680"}) {
      ReportActivity report = open(id);
      assertTrue(shows(table(report), "MH12-AB-1234", "MH12-CD-5678"));
      reports.pickPeriod(report, binding(report).panelDateFilter, 2);
      assertTrue(shows(table(report), "MH14-EF-9012"));
    }
  }

  @Test
  public void theFilterShowsTheChosenVehiclesOnlyAndAnEmptyChoiceSaysSo() {
    for (String id : new String[] {"1611", "2678", "2680"}) {
      ReportActivity report = open(id);
      // Waits for at least two rows, so that the filter is applied to a loaded list.
      assertTrue(robot.waitFor(() -> firstColumn(table(report)).size() > 1));
      filter(report, 1);
      // Only the temperature report adds a port suffix to the row label.
      assertTrue(shows(table(report), id.equals("1611") ? "MH12-CD-5678 Port 1" : "MH12-CD-5678"));
    }
    // With no vehicle chosen, the toast appears and the dialog stays open.
    FilterDialog dialog = filter(open("1611"));
    assertTrue(robot.toastShows("Please select a vehicle"));
    assertTrue(dialog.isShowing());
  }

  @Test
  public void searchKeepsTheMatchingRowsAndATitleSortsByItsValues() {
    ReportActivity temperature = open("1611");
    assertTrue(shows(table(temperature), TEMPERATURE_TODAY.toArray(new String[0])));
    // Title cell 3 sorts by its values; a second click gives the reverse order.
    click(table(temperature), 0, 3);
    assertEquals(Arrays.asList("MH12-AB-1234 Port 2", "MH12-AB-1234 Port 1", "MH12-CD-5678 Port 1"), firstColumn(table(temperature)));
    click(table(temperature), 0, 3);
    assertEquals(Arrays.asList("MH12-CD-5678 Port 1", "MH12-AB-1234 Port 1", "MH12-AB-1234 Port 2"), firstColumn(table(temperature)));
    MySearchView search = (MySearchView) temperature.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    // Search ignores case: "port 2" matches "Port 2".
    search.setQuery("port 2", false);
    assertTrue(shows(table(temperature), "MH12-AB-1234 Port 2"));
  }

  @Test
  public void excelAndPdfExportsHoldTheRowsShown() throws Exception {
    ReportActivity engine = open("2678");
    assertTrue(shows(table(engine), "MH12-AB-1234", "MH12-CD-5678"));
    shadowOf(engine).clickMenuItem(R.id.menu_excel);
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    // The Excel file is a zip whose strings are stored in xl/sharedStrings.xml, so the title, a
    // vehicle and a duration are looked for there.
    try (ZipFile zip = new ZipFile(excel)) {
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(sheet.contains("Engine temperature summary") && sheet.contains("MH12-CD-5678") && sheet.contains("02:30"));
    }
    shadowOf(engine).clickMenuItem(R.id.menu_pdf);
    File pdf = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    assertEquals("engine_temperature_summary.pdf", pdf.getName());
    // Under ShadowPdfDocument the file is the drawn text, so a plain contains check finds the
    // vehicle.
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8).contains("MH12-AB-1234"));
  }

  @Test
  public void aTemperatureRowOpensItsDaysAndADayItsReadings() {
    ReportActivity temperature = open("1611");
    assertTrue(shows(table(temperature), TEMPERATURE_TODAY.toArray(new String[0])));
    // Clicks the whole first data row.
    click(table(temperature), 1, -1);
    TemperatureDetailActivity days = robot.follow(TemperatureDetailActivity.class);
    // Day rows are labelled with the current date in dd-MM-yyyy, so the expected label is built
    // the same way.
    String today = DateFormatter.INSTANCE.format("dd-MM-yyyy", new java.util.Date());
    assertTrue(shows(days.getBinding().panelTableView.fixTableLayout, today));
    assertEquals("MH12-AB-1234 Port 1", days.getSupportActionBar().getTitle().toString());
    assertEquals(Arrays.asList(today, "Pune depot", "Navi Mumbai", "3.0", "6.0", "4.5", "120.0"),
        rows(days.getBinding().panelTableView.fixTableLayout).get(1));

    // The day's row opens three readings; rows(table).get(3) is the third, at 12:00, because row 0
    // holds the titles.
    click(days.getBinding().panelTableView.fixTableLayout, 1, -1);
    TemperatureDetailSummaryActivity readings = robot.follow(TemperatureDetailSummaryActivity.class);
    FixTableLayout table = readings.getBinding().panelTableView.fixTableLayout;
    assertTrue(shows(table, "08:00", "10:00", "12:00"));
    assertEquals(Arrays.asList("12:00", "3.0", "OFF", "ON", "55.0", "Navi Mumbai"), rows(table).get(3));
  }

  @Test
  public void anEngineOrVoltageRowOpensItsDetailWithThatRow() {
    // Each case holds a screen id, then the vehicle and the seven values expected in the detail's
    // first row; subList(1, 9) takes those eight cells.
    String[][] cases = {{"2678", "MH12-AB-1234", "115.0", "02:30", "01:00", "60.0", "108.0", "1", "1"},
        {"2680", "MH12-CD-5678", "30.0", "01:00", "00:00", "12.3", "13.0", "0", "1"}};
    for (String[] expected : cases) {
      ReportActivity report = open(expected[0]);
      assertTrue(shows(table(report), "MH12-AB-1234", "MH12-CD-5678"));
      // The first vehicle's row is data row 1 and the second vehicle's is data row 2.
      click(table(report), expected[1].equals("MH12-AB-1234") ? 1 : 2, -1);
      // The screen id chooses which detail activity to follow; both share one binding type, so one
      // variable can hold either.
      BaseActivity<ActivityMasterReportDetailSummaryBinding> detail = expected[0].equals("2678")
          ? robot.follow(EngineTemperatureDetailActivity.class) : robot.follow(AlternatorVoltageDetailActivity.class);
      assertEquals(expected[1], detail.getSupportActionBar().getTitle().toString());
      assertEquals(Arrays.asList(expected).subList(1, 9), rows(detail.getBinding().panelTableView.fixTableLayout).get(1));
    }
  }
}
