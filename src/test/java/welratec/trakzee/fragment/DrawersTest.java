/*
 * Each test logs in through MainScreen, opens one of the two drawer tabs and counts the items in
 * its list adapter. Rows are then tapped by their text through MainScreen.tapText, and
 * robot.nextStarted shows which screen the tap started, through the screenId extra.
 */
package welratec.trakzee.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.MainScreen;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import welratec.trakzee.reports.ReportActivity;

/** The report and settings drawers list the screens the user may open, and open them. */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {
  private AppRobot robot;
  private MainScreen main;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    main = new MainScreen(robot, "demo", "demo123");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @Test
  @Config(qualifiers = "w411dp-h1800dp")
  public void reportDrawerListsTheAllowedReportsByGroupAndOpensOne() {
    main.tab(R.id.reportDrawerFragment);
    RecyclerView list = main.activity.findViewById(R.id.recyclerView);
    // The adapter count covers all 47 items, including any that are not laid out.
    assertEquals(47, list.getAdapter().getItemCount());
    assertNotNull(MainScreen.find(list, "Activity"));
    assertNotNull(MainScreen.find(list, "Travel summary"));
    assertNotNull(MainScreen.find(list, "Fuel"));

    // tapText walks up from the text to the nearest clickable parent, the row.
    main.tapText("Geofence history");
    Intent opened = robot.nextStarted();
    assertEquals("2317", opened.getStringExtra("screenId"));
    ReportActivity report = robot.launch(ReportActivity.class, opened);
    // A launched report with a known screen id hides its no-screen message and has a table.
    assertEquals(View.GONE, report.findViewById(R.id.tvNoScreen).getVisibility());
    assertNotNull(report.findViewById(R.id.fixTableLayout));

  }

  @Test
  public void settingDrawerListsTheAllowedSettingsAndItsHeaderOpensTheProfile() {
    main.tab(R.id.settingDrawerFragment);
    // The drawer header shows the logged-in user's name.
    assertEquals("demo", ((TextView) main.activity.findViewById(R.id.userNameText)).getText().toString());
    RecyclerView list = main.activity.findViewById(R.id.recyclerView);
    assertEquals(5, list.getAdapter().getItemCount());

    main.tapText("Objects");
    // The Objects setting starts screen 2253, the same id ManagementTest opens as the object
    // overview.
    assertEquals("2253", robot.nextStarted().getStringExtra("screenId"));

    // Tapping the header opens the profile inside the main activity, where the user and project
    // are read.
    main.tap(R.id.profileView);
    assertEquals("demo", ((TextView) main.activity.findViewById(R.id.tvUserName)).getText().toString());
    assertEquals("Premium", ((TextView) main.activity.findViewById(R.id.tvSelectedProject)).getText().toString());
  }
}
