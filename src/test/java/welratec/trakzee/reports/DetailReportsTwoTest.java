package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.efficiency.ObjectEfficiencyDetailActivity;

/** The detail reports that came without their summary: each opens from its summary's row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class DetailReportsTwoTest {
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
  public void anEfficiencyRowOpensThatVehiclesDays() {
    ReportActivity summary = reports.open("2891");
    assertEquals(Arrays.asList("MH12-AB-1234", "05:00", "01:00", "07:00", "120.5", "83"), ReportRobot.rows(summary).get(1));
    ReportScreensTest.clickRow(summary, 0);
    ObjectEfficiencyDetailActivity detail = robot.follow(ObjectEfficiencyDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    assertEquals("05:00", ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).get(1).get(1));

    shadowOf(detail).clickMenuItem(R.id.menu_card);
    assertEquals(1, detail.getBinding().panelCardView.cardList.getAdapter().getItemCount());
    shadowOf(detail).clickMenuItem(R.id.menu_excel);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
  }
}
