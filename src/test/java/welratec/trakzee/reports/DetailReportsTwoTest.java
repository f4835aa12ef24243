/*
 * Drives each detail report from a row or a cell of its summary screen. A test opens the summary
 * through ReportRobot, checks its seeded rows, taps, and then picks up the started activity with
 * robot.follow. Detail tables load asynchronously, so every check first waits until the adapter
 * exists and holds the expected item count. The tableRow and clickCell helpers walk the
 * FixTableLayout's nested groups down to a body row, and fuelAbnormalities holds the setup the two
 * fuel reload tests share.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import app.AppRobot;
import com.welratec.report.overview.FixTableLayout;
import com.marutigpsindia.marutigpstrack.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.ecodriving.DriverDetailMapActivity;
import welratec.trakzee.reports.ecodriving.EcoDrivingDetailActivity;
import welratec.trakzee.reports.ecodriving.EcoDrivingViolationActivityNew;
import welratec.trakzee.main.PlaybackActivity;
import welratec.trakzee.reports.efficiency.ObjectEfficiencyDetailActivity;
import welratec.trakzee.reports.fuelabnormal.FuelAbnormalDetailActivity;
import welratec.trakzee.reports.fuelfilldrain.FuelFillDrainGraphActivity;

/** The detail reports that came without their summary: each opens from its summary's row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class DetailReportsTwoTest {
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    // A fresh robot per test keeps activities and toasts from one test out of the next; tearDown
    // closes it after each test.
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @Test
  public void anEfficiencyRowOpensThatVehiclesDays() {
    ReportActivity summary = reports.open("2891");
    // ReportRobot.rows lists the titles row as entry 0, so get(1) is the first data row.
    assertEquals(Arrays.asList("MH12-AB-1234", "05:00", "01:00", "07:00", "120.5", "83"), ReportRobot.rows(summary).get(1));
    ReportScreensTest.clickRow(summary, 0);
    ObjectEfficiencyDetailActivity detail = robot.follow(ObjectEfficiencyDetailActivity.class);
    // The adapter is null until the detail has loaded, so the null check must come before
    // getItemCount or the wait would throw.
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    // Row 1, column 1 is the first data row's second cell, the same "05:00" the summary showed for
    // this vehicle.
    assertEquals("05:00", ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).get(1).get(1));

    // The card view must list the same single record the table held.
    shadowOf(detail).clickMenuItem(R.id.menu_card);
    assertEquals(1, detail.getBinding().panelCardView.cardList.getAdapter().getItemCount());
    // The Excel export reports its file path in a toast that starts with "Saved to ".
    shadowOf(detail).clickMenuItem(R.id.menu_excel);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
  }

  /** A table's row view (row 0 the first under the titles). */
  private static ViewGroup tableRow(FixTableLayout table, int row) {
    // Goes down three single-child levels to the group that holds the rows, whose child 0 is the
    // titles row; hence row + 1, so row 1 is child 2, the second data row.
    return (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1);
  }

  /** Taps the text of a table's cell. */
  private static void clickCell(FixTableLayout table, int row, int column) {
    View cell = tableRow(table, row).getChildAt(column);
    // Takes the last child at each level until the view is no longer a ViewGroup, so a cell that
    // wraps its text in layouts still gets the tap on its innermost view.
    while (cell instanceof ViewGroup) {
      cell = ((ViewGroup) cell).getChildAt(((ViewGroup) cell).getChildCount() - 1);
    }
    cell.performClick();
  }

  @Test
  public void aDriversRowOpensItsViolationsAndTheirPlaces() {
    ReportActivity summary = reports.open("2811");
    assertEquals(Arrays.asList("Ravi", "\u2605\u2605\u2605\u2605", "2"), ReportRobot.rows(summary).get(1));
    FixTableLayout table = ReportRobot.fragment(summary).getBinding().panelTableView.fixTableLayout;
    // Column 2 of the first data row holds the count "2" asserted above; tapping it opens the
    // violations, and the wait expects that many items.
    clickCell(table, 0, 2);
    EcoDrivingViolationActivityNew violations = robot.follow(EcoDrivingViolationActivityNew.class);
    assertTrue(robot.waitFor(() -> violations.getTableAdapter() != null && violations.getTableAdapter().getItemCount() == 2));

    // The summary activity is still alive, so a second tap on its row, this time on the whole row,
    // opens the driver's detail.
    ReportScreensTest.clickRow(summary, 0);
    EcoDrivingDetailActivity detail = robot.follow(EcoDrivingDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 2));
    FixTableLayout rows = detail.getBinding().panelTableView.fixTableLayout;
    assertEquals(Arrays.asList("Harsh braking", "Over speed"), Arrays.asList(ReportRobot.rows(rows).get(1).get(1), ReportRobot.rows(rows).get(2).get(1)));
    // clickCell's row 1 is the second data row, read above as rows.get(2), "Over speed"; its
    // column 5 cell opens the map with that event's location.
    clickCell(rows, 1, 5);
    DriverDetailMapActivity map = robot.follow(DriverDetailMapActivity.class);
    assertEquals("Mumbai highway", map.getBinding().tvLocation.getText().toString());
    shadowOf(detail).clickMenuItem(R.id.menu_card);
    // The card list holds both violations, as the table did.
    assertEquals(2, detail.getBinding().panelCardView.cardList.getAdapter().getItemCount());
  }

  /** The first vehicle's fuel abnormalities, both of today's events listed. */
  private FuelAbnormalDetailActivity fuelAbnormalities() {
    // The helper returns only once both events are loaded, so each caller starts from a filled
    // table.
    ReportScreensTest.clickRow(reports.open("3459"), 0);
    FuelAbnormalDetailActivity detail = robot.follow(FuelAbnormalDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 2));
    return detail;
  }

  @Test
  public void aFuelEventsPlaybackLeavesTheReportsPeriodForItsReload() {
    FuelAbnormalDetailActivity detail = fuelAbnormalities();
    // tableRow index 1 is the second event; tapping the whole row, not a cell, starts playback.
    tableRow(detail.getBinding().panelTableView.fixTableLayout, 1).performClick();
    robot.follow(PlaybackActivity.class);
    // The reload runs after playback was opened; the two events coming back show that the detail's
    // period is still the one it loaded with.
    detail.refreshData();
    assertTrue(robot.waitFor(() -> detail.getTableAdapter().getItemCount() == 2));
  }

  @Test
  public void aFuelEventsGraphLeavesTheReportsPeriodForItsReload() {
    FuelAbnormalDetailActivity detail = fuelAbnormalities();
    // A tap on column 2 of the same event opens the graph instead of playback.
    clickCell(detail.getBinding().panelTableView.fixTableLayout, 1, 2);
    robot.follow(FuelFillDrainGraphActivity.class);
    detail.refreshData();
    assertTrue(robot.waitFor(() -> detail.getTableAdapter().getItemCount() == 2));
  }

  @Test
  public void aFuelAbnormalityRowOpensThatVehiclesEventsTheirGraphAndPlayback() {
    ReportActivity summary = reports.open("3459");
    // subList(1, 3) skips the titles row and takes the two vehicle rows.
    assertEquals(Arrays.asList(Arrays.asList("MH12-AB-1234", "1", "1"), Arrays.asList("MH14-EF-9012", "1", "0")),
        ReportRobot.rows(summary).subList(1, 3));
    ReportScreensTest.clickRow(summary, 0);
    FuelAbnormalDetailActivity detail = robot.follow(FuelAbnormalDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 2));
    FixTableLayout rows = detail.getBinding().panelTableView.fixTableLayout;
    // Columns 1 and 2 of the first event: its kind and its amount.
    assertEquals(Arrays.asList("Fill", "40.0"), ReportRobot.rows(rows).get(1).subList(1, 3));
    clickCell(rows, 1, 2);
    assertEquals("72", robot.follow(FuelFillDrainGraphActivity.class).getBinding().tvTrip.getText().toString());

    shadowOf(detail).clickMenuItem(R.id.menu_card);
    androidx.recyclerview.widget.RecyclerView cards = detail.getBinding().panelCardView.cardList;
    // Lets the RecyclerView lay out its cards; findViewHolderForAdapterPosition returns null for a
    // position that is not laid out yet.
    robot.settle();
    cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPlayback).performClick();
    // The "from" extra must equal the first event's start time; 0 is only the default used when
    // the extra is absent.
    assertEquals(detail.getTableAdapter().getItem(0).getFromMillis(), robot.follow(PlaybackActivity.class).getIntent().getLongExtra("from", 0));
  }
}
