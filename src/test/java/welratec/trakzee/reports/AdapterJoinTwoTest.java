/*
 * Opens one report by its id, narrows it through the filter dialog's status list and checks that
 * the table shrinks from six vehicles to the single one with the chosen status.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.filter.FilterDialog;
import com.marutigpsindia.marutigpstrack.R;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens in the build that do their job through a first-commit adapter joined to them. */
@RunWith(RobolectricTestRunner.class)
public class AdapterJoinTwoTest {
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
  public void objectStatusFilterPicksAStatusFromItsStatusList() {
    ReportActivity screen = reports.open("2347");
    // Six data rows before filtering give the baseline the filter must narrow.
    assertEquals(6, ReportRobot.firstColumn(screen).size());
    shadowOf(screen).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    // The dialog loads its vehicles asynchronously; waiting for them and then settling lets the
    // status list fill before it is read.
    robot.waitFor(() -> dialog.getVehicleAdapter().getItemCount() > 0);
    robot.settle();
    RecyclerView statuses = dialog.findViewById(R.id.rvStatus);
    assertEquals(6, statuses.getAdapter().getItemCount());
    // Position 3 is the fourth of the six statuses; picking it and applying leaves a single row.
    statuses.findViewHolderForAdapterPosition(3).itemView.performClick();
    dialog.findViewById(R.id.btnApply).performClick();
    reports.settled(screen);
    assertEquals(Collections.singletonList("MH12-CD-5678"), ReportRobot.firstColumn(screen));
  }
}
