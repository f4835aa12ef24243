/*
 * Follows the vehicle tire report from its summary into one vehicle's tires, then into one tire's
 * events, checking rows, the card view, a column sort and the Excel export. The tire list's row
 * tap only yields an intent, so the test launches the event screen itself with that intent. The
 * sheet helper reads the most recent export through the path in the latest toast.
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
import welratec.trakzee.models.TireEventsModel;
import welratec.trakzee.reports.vehicletireallocation.TireEvent;
import welratec.trakzee.reports.vehicletireallocation.TireEvents;

/** The detail reports opened from their plain vehicle summaries: rows, cards, the next screen and export. */
@RunWith(RobolectricTestRunner.class)
public class DetailReportsThreeTest {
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

  /** The sheet's strings of an Excel export just made. */
  private static String sheet() throws Exception {
    // The toast text is the path after a fixed prefix; the xlsx is a zip whose shared strings part
    // holds the cell text.
    try (ZipFile zip = new ZipFile(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")))) {
      return new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void aVehicleTireRowOpensItsTiresCardsAndATiresEventsSortedAndExported() throws Exception {
    ReportActivity summary = reports.open("2927");
    ReportScreensTest.clickRow(summary, 0);
    TireEvents tires = robot.follow(TireEvents.class);
    // The adapter is null until the tires load, so it is checked first; settling afterwards lets
    // the table draw.
    assertTrue(robot.waitFor(() -> tires.getTableAdapter() != null && tires.getTableAdapter().getItemCount() == 2));
    robot.settle();
    FixTableLayout table = tires.getBinding().panelTableView.fixTableLayout;
    assertEquals(Arrays.asList("MRF-0071", "APL-0072"), Arrays.asList(rows(table).get(1).get(0), rows(table).get(2).get(0)));
    shadowOf(tires).clickMenuItem(R.id.menu_card);
    assertEquals(2, tires.getBinding().panelCardView.cardList.getAdapter().getItemCount());
    // The table is brought back from the card view before one of its rows is tapped.
    shadowOf(tires).clickMenuItem(R.id.menu_table);
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
    Intent next = robot.nextStarted();
    assertEquals(501, ((TireEventsModel) next.getSerializableExtra("dataItem")).getVehicleId());
    // The captured intent is launched by hand, so the event screen gets the same serializable
    // dataItem the app sent.
    TireEvent events = robot.launch(TireEvent.class, next);
    assertTrue(robot.waitFor(() -> rows(events.getBinding().panelTableView.fixTableLayout).size() == 3));
    assertEquals("MRF-0071", events.getSupportActionBar().getTitle().toString());
    List<List<String>> rows = rows(events.getBinding().panelTableView.fixTableLayout);
    assertEquals(Arrays.asList("Fitted", "Rotated"), Arrays.asList(rows.get(1).get(0), rows.get(2).get(0)));
    FixTableLayout eventTable = events.getBinding().panelTableView.fixTableLayout;
    ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) eventTable.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(3).performClick();
    assertEquals(Arrays.asList("Rotated", "Fitted"), Arrays.asList(rows(eventTable).get(1).get(0), rows(eventTable).get(2).get(0)));
    shadowOf(events).clickMenuItem(R.id.menu_excel);
    // The export must include an event remark from the rows.
    assertTrue(sheet().contains("Moved from rear left"));
  }
}
