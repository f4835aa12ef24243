/*
 * Opens seven detail reports from their summaries and checks chosen cells of their rows, the card
 * view and the Excel export, and for five of them the screen a row tap starts along with its
 * extras. The detail helper is the common path: open the summary by id, click a summary row,
 * follow the detail and wait until its table adapter holds the expected count. The row, tapRow and
 * cardsAndSheet helpers then work on that detail's FixTableLayout, skipping its header row, and
 * read the export's shared strings.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.content.Intent;
import android.view.ViewGroup;
import app.AppRobot;
import app.reports.BaseReportDetailActivity;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.ignition.IgnitionDetailActivity;
import welratec.trakzee.reports.ignition.IgnitionDetailMapActivity;
import welratec.trakzee.models.InactiveDetailItem;
import welratec.trakzee.models.StoppageDetailItem;
import welratec.trakzee.reports.inactive.InactiveDetail;
import welratec.trakzee.reports.inactive.InactiveMapActivity;
import welratec.trakzee.reports.stoppage.StoppageDetailActivity;
import welratec.trakzee.reports.stoppage.StoppageMapActivity;
import welratec.trakzee.models.LockUnlockDetailItem;
import welratec.trakzee.models.ViolationDetailItem;
import welratec.trakzee.reports.lockunlock.LockUnlockDetailActivity;
import welratec.trakzee.reports.lockunlock.LockUnlockMapActivity;
import welratec.trakzee.reports.violation.ViolationDetailActivity;
import welratec.trakzee.reports.violation.ViolationMapActivity;
import welratec.trakzee.reports.syronix.PoiDetailActivity;
import welratec.trakzee.reports.smsemail.SMSEmailDetailActivity;

/** The detail reports opened from their plain vehicle summaries: rows, cards, map and export. */
@RunWith(RobolectricTestRunner.class)
public class DetailReportsOneTest {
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

  /** The detail the summary's row opens, once it shows its rows. */
  private <A extends BaseReportDetailActivity<?>> A detail(String screenId, int row, Class<A> type, int count) {
    ReportActivity summary = reports.open(screenId);
    ReportScreensTest.clickRow(summary, row);
    A detail = robot.follow(type);
    // The adapter is null until the data arrives, so it is checked before its count; settling
    // afterwards lets the table draw the rows read later.
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == count));
    robot.settle();
    return detail;
  }

  private List<String> row(BaseReportDetailActivity<?> detail, int row) {
    // Adds one because index 0 of the table rows is the header.
    return rows(detail.getBinding().panelTableView.fixTableLayout).get(row + 1);
  }

  /** Taps a row of the detail's table: the screen it starts. */
  private Intent tapRow(BaseReportDetailActivity<?> detail, int row) {
    FixTableLayout table = detail.getBinding().panelTableView.fixTableLayout;
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1).performClick();
    return robot.nextStarted();
  }

  /** Shows the cards (as many as the rows) and exports the rows to Excel: the sheet's strings. */
  private String cardsAndSheet(BaseReportDetailActivity<?> detail, int cards) throws Exception {
    // Switching to the card menu must show the card list, whose adapter holds one card per row.
    shadowOf(detail).clickMenuItem(R.id.menu_card);
    assertTrue(detail.getBinding().panelCardView.cardList.isShown());
    assertEquals(cards, detail.getBinding().panelCardView.cardList.getAdapter().getItemCount());
    shadowOf(detail).clickMenuItem(R.id.menu_excel);
    // The path after the toast's prefix names the saved xlsx, which is read as a zip for its
    // shared strings part.
    try (ZipFile zip = new ZipFile(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")))) {
      return new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void anIgnitionRowOpensThatVehiclesPeriodsCardsMapAndExport() throws Exception {
    IgnitionDetailActivity detail = detail("1427", 0, IgnitionDetailActivity.class, 2);
    assertEquals("MH12-AB-1234", detail.getSupportActionBar().getTitle().toString());
    // Cells 1, 3, 4 and 5 of the first row are checked; the other cells are left out of the match.
    assertEquals(Arrays.asList("Shivajinagar", "Hinjewadi", "01:15", "00:15"), Arrays.asList(row(detail, 0).get(1), row(detail, 0).get(3), row(detail, 0).get(4), row(detail, 0).get(5)));
    Intent map = tapRow(detail, 1);
    assertEquals(IgnitionDetailMapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("MH12-AB-1234", map.getStringExtra("vehicleNo"));
    assertTrue(cardsAndSheet(detail, 2).contains("Wakad"));
  }

  @Test
  public void anInactiveRowOpensThatVehiclesNumberedPeriodsCardsMapAndExport() throws Exception {
    InactiveDetail detail = detail("1328", 0, InactiveDetail.class, 2);
    assertEquals("MH12-CD-5678", detail.getSupportActionBar().getTitle().toString());
    // The first column numbers the periods from 1, so tapping row 1 below passes the item numbered
    // 2 to the map.
    assertEquals(Arrays.asList("1", "Aundh depot", "01:10", "Suresh"), Arrays.asList(row(detail, 0).get(0), row(detail, 0).get(5), row(detail, 0).get(7), row(detail, 0).get(8)));
    Intent map = tapRow(detail, 1);
    assertEquals(InactiveMapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("2", ((InactiveDetailItem) map.getSerializableExtra("inactiveDetailItem")).getInactiveNo());
    assertTrue(cardsAndSheet(detail, 2).contains("Balewadi"));
  }

  @Test
  public void aStoppageRowOpensThatVehiclesStopsCardsMapAndExport() throws Exception {
    // Summary row 1 opens the second vehicle's detail with three stops, and row 2's first cell
    // numbers it 3.
    StoppageDetailActivity detail = detail("1217", 1, StoppageDetailActivity.class, 3);
    assertEquals(Arrays.asList("3", "Market Yard", "00:15"), Arrays.asList(row(detail, 2).get(0), row(detail, 2).get(1), row(detail, 2).get(4)));
    // Row 0's item, sent as a serializable extra, carries its own location to the map screen.
    Intent map = tapRow(detail, 0);
    assertEquals(StoppageMapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("MH14-EF-9012", map.getStringExtra("vehicleNo"));
    assertEquals("Katraj", ((StoppageDetailItem) map.getSerializableExtra("stoppageDetailData")).getLocation());
    assertTrue(cardsAndSheet(detail, 3).contains("Bibwewadi"));
  }

  @Test
  public void aLockUnlockRowOpensThatVehiclesLocksCardsMapAndExport() throws Exception {
    LockUnlockDetailActivity detail = detail("3232", 0, LockUnlockDetailActivity.class, 2);
    assertEquals(Arrays.asList("Unlocked", "Chakan plant", "00:30"), row(detail, 0).subList(1, 4));
    Intent map = tapRow(detail, 1);
    assertEquals(LockUnlockMapActivity.class.getName(), map.getComponent().getClassName());
    // The vehicleNo extra is read here as an int vehicle id, 501, not as a plate string.
    assertEquals(501, map.getIntExtra("vehicleNo", 0));
    // Row 1 is the locked entry, while row 0 shows Unlocked.
    assertEquals("Locked", ((LockUnlockDetailItem) map.getSerializableExtra("lockUnlockDetailItem")).getStatus());
    assertTrue(cardsAndSheet(detail, 2).contains("Chakan plant"));
  }

  @Test
  public void aViolationRowOpensThatVehiclesViolationsCardsMapAndExport() throws Exception {
    // Summary row 1 opens a detail with a single violation, so row 0 is the only row to tap.
    ViolationDetailActivity detail = detail("3230", 1, ViolationDetailActivity.class, 1);
    assertEquals(Arrays.asList("00:50", "Wrong password", "Akurdi", "00:12"), row(detail, 0).subList(1, 5));
    Intent map = tapRow(detail, 0);
    assertEquals(ViolationMapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("idle", ((ViolationDetailItem) map.getSerializableExtra("violationDetailData")).getObjectStatus());
    assertTrue(cardsAndSheet(detail, 1).contains("Wrong password"));
  }

  @Test
  public void aPoiRowOpensThatVehiclesVisitsOfThatPoiWithCardsAndExport() throws Exception {
    PoiDetailActivity detail = detail("2316", 0, PoiDetailActivity.class, 2);
    // The POI's type shows in the address panel above the table.
    assertEquals("Fuel station", detail.getBinding().address.poiType.getText().toString());
    assertEquals(Arrays.asList("1", "Ravi", "00:25", "Baner fuel station"), Arrays.asList(row(detail, 0).get(0), row(detail, 0).get(1), row(detail, 0).get(4), row(detail, 0).get(5)));
    String sheet = cardsAndSheet(detail, 2);
    // The export is checked both ways: the listed place is in it and another place is not.
    assertTrue(sheet.contains("Baner fuel station") && !sheet.contains("Wagholi"));
  }

  @Test
  public void anSmsEmailRowOpensThatVehiclesSentAlertsWithCardsAndExport() throws Exception {
    SMSEmailDetailActivity detail = detail("1244", 0, SMSEmailDetailActivity.class, 2);
    // Cells 1 and 3 of the first row give the alert type and the phone number; cell 5 of the
    // second row holds an email address.
    assertEquals(Arrays.asList("Overspeed", "9822000111"), Arrays.asList(row(detail, 0).get(1), row(detail, 0).get(3)));
    assertEquals("fleet@example.com", row(detail, 1).get(5));
    assertTrue(cardsAndSheet(detail, 2).contains("Geofence exit"));
  }
}
