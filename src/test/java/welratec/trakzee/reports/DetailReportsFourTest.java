/*
 * Opens two summary reports by id, follows a row into one vehicle's detail and checks it. For the
 * utilization detail it checks the trips, a column sort, the Excel export and the playback launch;
 * for the cost detail it checks the values of three bar charts. Chart values are read through
 * reflection because the chart keeps them in a private field.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.content.Intent;
import android.view.ViewGroup;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.main.PlaybackActivity;
import welratec.trakzee.reports.expense.VehicleCostCardDetail;
import welratec.trakzee.vor.reports.vehicleutilization.VehicleUtilizationDetailActivity;
import welratec.trakzee.widget.chart.BaseBarHorizontalChart;

/** Vehicle utilization and vehicle cost, opened from their plain vehicle summaries. */
@RunWith(RobolectricTestRunner.class)
public class DetailReportsFourTest {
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
  public void aUtilizationRowOpensThatVehiclesTripsSortedExportedAndATripsPlayback() throws Exception {
    // Row 0 of the summary opens the first vehicle's detail; the three rows awaited are the header
    // plus two trips.
    ReportScreensTest.clickRow(reports.open("2741"), 0);
    VehicleUtilizationDetailActivity detail = robot.follow(VehicleUtilizationDetailActivity.class);
    FixTableLayout table = detail.getBinding().panelTableView.fixTableLayout;
    assertTrue(robot.waitFor(() -> rows(table).size() == 3));
    assertEquals("MH12-AB-1234", detail.getSupportActionBar().getTitle().toString());
    assertEquals(Arrays.asList("MH12-AB-1234", "1", "Swargate", "Katraj", "01:00", "00:50", "38.5"), rows(table).get(1));
    // The grid holds the row views, header first; tapping header cell 6 reorders the trips, so
    // column 3 of the first data row changes place.
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
    ((ViewGroup) grid.getChildAt(0)).getChildAt(6).performClick();
    assertEquals(Arrays.asList("Bibwewadi", "Katraj"), Arrays.asList(rows(table).get(1).get(3), rows(table).get(2).get(3)));
    shadowOf(detail).clickMenuItem(R.id.menu_excel);
    try (ZipFile zip = new ZipFile(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")))) {
      // The export's path comes from the toast, and its shared strings must include a place from
      // the trips.
      assertTrue(new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8).contains("Bibwewadi"));
    }
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
    Intent playback = robot.nextStarted();
    assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
    assertEquals(501, playback.getIntExtra("vehicleId", 0));
  }

  @Test
  public void aCostRowOpensThatVehiclesThreeWeeksOfCostCharts() throws Exception {
    ReportActivity summary = reports.open("3030");
    // The summary's first data row gives the vehicle and a count of 1 before the row is opened.
    assertEquals(Arrays.asList("MH12-AB-1234", "1"), rows(ReportRobot.fragment(summary).getBinding().panelTableView.fixTableLayout).get(1));
    ReportScreensTest.clickRow(summary, 0);
    VehicleCostCardDetail detail = robot.follow(VehicleCostCardDetail.class);
    assertEquals("MH12-AB-1234", detail.getSupportActionBar().getSubtitle().toString());
    // Each chart holds three Float values compared by equals, so a value such as 171.43f must
    // match the stored float exactly.
    assertEquals(Arrays.asList(7f, 4f, 5f), values(detail.getBinding().barChartDistanceDetail));
    assertEquals(Arrays.asList(200f, 171.43f, 100f), values(detail.getBinding().barChartPerDayDetail));
    assertEquals(Arrays.asList(100f, 100f, 100f), values(detail.getBinding().barChartPerHoursDetail));
  }

  private static Object values(BaseBarHorizontalChart chart) throws Exception {
    // Reads the private values field of the chart's base class; renaming that field makes these
    // checks fail with NoSuchFieldException.
    Field values = BaseBarHorizontalChart.class.getDeclaredField("values");
    values.setAccessible(true);
    return values.get(chart);
  }
}
