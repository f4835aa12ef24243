/*
 * Exercises the geofence (2317), toll distance (3465), speed (1259) and system log (1288) summary
 * screens through ReportRobot, with a new AppRobot for each test and ShadowPdfDocument installed.
 * Tests check the opening rows, vehicle and date filtering, the empty state, search, column
 * sorting, and the Excel and PDF exports. The static helpers hasShownText and clickRow are also
 * called from the package's other tests; clickRow is how they tap a table row.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.widget.MySearchView;

/** The summary report screens, opened by the drawer's screen ids, against the stub server's seeded trips. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ReportScreensTest {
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

  @Test
  public void eachReportOpensWithTodaysRowsOfAllVehicles() {
    ReportActivity geofence = reports.open("2317");
    // Row 0 of rows is the titles row and row 1 is the first vehicle's data.
    assertEquals(Arrays.asList("Object", "Geofence", "Type", "Visits", "Duration"), ReportRobot.rows(geofence).get(0));
    assertEquals(Arrays.asList("MH12-AB-1234", "Pune depot", "Circle", "2", "01:00"), ReportRobot.rows(geofence).get(1));
    assertEquals("Geofence history", geofence.getSupportActionBar().getTitle().toString());
    // Each open launches a new ReportActivity, and only its first column is compared.
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(reports.open("3465")));
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(reports.open("1259")));
    // A vehicle can repeat in the first column, as MH12-AB-1234 does in the system log.
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-AB-1234", "MH12-CD-5678", "MH14-EF-9012"), firstColumn(reports.open("1288")));
  }

  @Test
  public void theDateRangeAndTheVehicleFilterChooseTheRows() {
    ReportActivity geofence = reports.open("2317");
    // Place 1 is the second vehicle under "All", so the geofence table keeps only its row.
    reports.chooseVehicles(geofence, 1);
    assertEquals(Collections.singletonList("MH12-CD-5678"), firstColumn(geofence));

    // Choosing places 0 to 2 brings back the three vehicles before the period changes, so
    // yesterday's single MH14-EF-9012 row comes from the date alone.
    reports.chooseVehicles(geofence, 0, 1, 2);
    reports.pickPeriod(geofence, fragment(geofence).getBinding().panelDateFilter.getRoot(), 2);
    reports.settled(geofence);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(geofence));
    // The date panel names the preset, as getDateRangeText does for preset 2.
    assertEquals("Yesterday", fragment(geofence).getBinding().panelDateFilter.tvDate.getText().toString());
  }

  @Test
  public void aPeriodWithoutRowsShowsTheEmptyState() {
    ReportActivity speed = reports.open("1259");
    // Preset 4 is among the days before yesterday, a period in which the speed report finds no
    // rows.
    reports.pickPeriod(speed, fragment(speed).getBinding().panelDateFilter.getRoot(), 4);
    reports.settled(speed);
    assertEquals(Collections.emptyList(), firstColumn(speed));
    // The empty message must be visible and not merely present, so hasShownText checks isShown on
    // each text.
    assertTrue(robot.waitFor(() -> hasShownText(fragment(speed).getBinding().panelTableView.fixTableLayout, "No data available")));
  }

  @Test
  public void searchKeepsTheMatchingRows() {
    ReportActivity speed = reports.open("1259");
    MySearchView search = (MySearchView) speed.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    // A partial plate is enough to keep MH12-CD-5678; the filtered table is polled for.
    search.setQuery("CD-56", false);
    assertTrue(robot.waitFor(() -> firstColumn(speed).equals(Collections.singletonList("MH12-CD-5678"))));
  }

  @Test
  public void tappingAColumnTitleSortsByItAndAgainTheOtherWay() {
    ReportActivity speed = reports.open("1259");
    // Four levels down from the FixTableLayout is the titles row; its child 6 is the seventh
    // column's title.
    ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) fragment(speed).getBinding().panelTableView.fixTableLayout
        .getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    titles.getChildAt(6).performClick();
    assertEquals(Arrays.asList("MH12-CD-5678", "MH12-AB-1234"), firstColumn(speed));
    // The titles row is looked up again after the first sort, so the second tap goes to the title
    // view the table currently shows.
    titles = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) fragment(speed).getBinding().panelTableView.fixTableLayout
        .getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    // A second tap on the same title reverses the order.
    titles.getChildAt(6).performClick();
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678"), firstColumn(speed));
  }

  @Test
  public void excelAndPdfExportsHoldTheRows() throws Exception {
    ReportActivity toll = reports.open("3465");
    shadowOf(toll).clickMenuItem(R.id.menu_excel);
    // The Excel file's path is taken from the "Saved to " toast.
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    String sheet;
    try (ZipFile zip = new ZipFile(excel)) {
      // The try block closes the zip before the texts are asserted.
      sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(sheet.contains("Toll distance summary"));
    assertTrue(sheet.contains("MH12-AB-1234") && sheet.contains("Metro Logistics"));

    shadowOf(toll).clickMenuItem(R.id.menu_pdf);
    File pdf = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    assertEquals("toll_distance_summary.pdf", pdf.getName());
    String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
    // The file must begin with the %PDF header and contain the second vehicle's plate somewhere in
    // its bytes.
    assertTrue(text.startsWith("%PDF") && text.contains("MH12-CD-5678"));

  }

  /**
   * Depth-first search for a TextView with exactly this text that is shown; isShown also checks
   * the ancestors, so a match inside a hidden parent does not count.
   */
  static boolean hasShownText(View view, String text) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasShownText(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Taps a data row of a report's table, reaching the grid of rows three levels down from the
   * FixTableLayout, as ReportRobot.rows does.
   */
  static void clickRow(ReportActivity activity, int row) {
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) fragment(activity).getBinding().panelTableView.fixTableLayout
        .getChildAt(0)).getChildAt(0)).getChildAt(0);
    // The + 1 skips the titles row, so row 0 is the first data row.
    grid.getChildAt(row + 1).performClick();
  }
}
