/*
 * Drives the app's schedule screens through Robolectric and checks both what they show and what
 * the server data held by robot.server ends up storing. Each test gets a new AppRobot and a
 * ReportRobot built over it in setUp, and the robot is closed in tearDown, so no screen or server
 * state passes from one test to the next. The report schedule test goes from report screen to
 * schedule list to add form and back; the save helper closes the form and checks that its result
 * reaches the list. The scheduled command tests all start from commands(), which opens screen 2910
 * and first checks its two rows.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.filter.FilterDialog;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import ui.adapters.ReportDetailAdapter;
import welratec.trakzee.reports.schedulecommand.ScheduleCommandDetailActivity;
import welratec.trakzee.reports.schedulecommand.ScheduleCommandHistoryActivity;
import welratec.trakzee.reports.schedule.AddScheduleActivity;
import welratec.trakzee.reports.schedule.ScheduleReportDetailActivity;

/** Report schedules: listed from a report's schedule menu, added and edited through the form. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
  /**
   * Drives activities, dialogs, toasts and the server data for one test; reports adds
   * report-screen helpers on top of the same robot.
   */
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    // Closed after each test so the next setUp starts from a new robot.
    robot.close();
  }

  /** Saves the form, which hands its result back to the list. */
  private void save(ScheduleReportDetailActivity list, AddScheduleActivity form, String email) {
    // The email is typed first because saving with an empty email keeps the form open and shows a
    // toast instead of finishing. waitFor blocks until the form is finishing, handBack must return
    // the list that started the form, and settle lets the list reload before callers count its
    // rows.
    robot.type(form, R.id.etEmail, email);
    shadowOf(form).clickMenuItem(R.id.menu_save);
    robot.waitFor(form::isFinishing);
    assertEquals(list, robot.handBack());
    robot.settle();
  }

  @Test
  public void aScheduleIsAddedToAReportEditedAndListed() {
    // Screen id 2317 opens the report that the form later names "Geofence summary"; its schedule
    // list starts with one seeded schedule.
    ReportActivity geofence = reports.open("2317");
    shadowOf(geofence).clickMenuItem(R.id.menu_schedule);
    ScheduleReportDetailActivity list = robot.follow(ScheduleReportDetailActivity.class);
    // The adapter reference is kept so the waitFor checks below read its count as server answers
    // arrive.
    ReportDetailAdapter adapter = (ReportDetailAdapter) list.getBinding().recyclerview.getAdapter();
    assertTrue(robot.waitFor(() -> adapter.getItemCount() == 1));
    assertEquals("Add", list.getBinding().toolbar.getMenu().findItem(R.id.menu_add).getTitle().toString());

    shadowOf(list).clickMenuItem(R.id.menu_add);
    AddScheduleActivity form = robot.follow(AddScheduleActivity.class);
    // The form takes its report name from the report whose schedule menu opened the list.
    assertEquals("Geofence summary", form.getBinding().tvReport.getText().toString());
    robot.click(form, R.id.tvVehicles);
    FilterDialog vehicles = (FilterDialog) ShadowDialog.getLatestDialog();
    // Only positions 0 and 1 stay chosen; applying writes those vehicles' names into tvVehicles,
    // joined by ", ".
    ReportRobot.leaveChosen(robot, vehicles, 0, 1);
    vehicles.findViewById(R.id.btnApply).performClick();
    assertEquals("MH12-AB-1234, MH12-CD-5678", form.getBinding().tvVehicles.getText().toString());
    // Saving before an email is typed must leave the form open and show the please_enter_email
    // toast.
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows(form.getString(R.string.please_enter_email)));
    save(list, form, "ops@example.com");
    // The new schedule becomes a second row, so the count goes from 1 to 2.
    assertTrue(robot.waitFor(() -> adapter.getItemCount() == 2));

    // Calling the item click callback for position 1 reopens the schedule just added. Saving it
    // with another email must change that entry rather than add one, so the count stays 2.
    adapter.getOnItemClick().invoke(1, adapter.getItem(1));
    save(list, robot.follow(AddScheduleActivity.class), "boss@example.com");
    assertEquals(2, adapter.getItemCount());
    // Entry 1 of schedule_reports in the server data gets the new email and keeps the report name
    // set when it was added.
    JsonObject edited = robot.server.data.getAsJsonArray("schedule_reports").get(1).getAsJsonObject();
    assertEquals("boss@example.com", edited.get("email").getAsString());
    assertEquals("Geofence summary", edited.get("report_name").getAsString());
    // Vehicle ids are stored joined by a comma with no space, unlike the names the form showed.
    assertEquals("501,502", adapter.getItem(1).getVehicleIds());
  }

  /** The settings entry of the scheduled commands, with its two commands listed. */
  private ReportActivity commands() {
    // Screen 2910 lists two scheduled commands; its first column holds the names without dashes.
    ReportActivity commands = reports.open("2910");
    assertEquals(java.util.Arrays.asList("MH12AB1234", "MH14CD5678"), ReportRobot.firstColumn(commands));
    return commands;
  }

  @Test
  public void aScheduleCommandsHistoryShowsItsRowsForARange() {
    ReportActivity commands = commands();
    // Walks from the FixTableLayout three levels down (child 0 each time) to the view that holds
    // one view per table row. Row 0 holds the titles, so row 1 is the first command; the first
    // child of its cell 5 opens that command's history.
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) ReportRobot.fragment(commands).getBinding().panelTableView.fixTableLayout
        .getChildAt(0)).getChildAt(0)).getChildAt(0);
    ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(5)).getChildAt(0).performClick();
    ScheduleCommandHistoryActivity history = robot.follow(ScheduleCommandHistoryActivity.class);
    // Picks period choice 2 through the history's date button, which reloads the rows.
    reports.pickPeriod(history, history.getBinding().dateButton, 2);
    // rows() includes the title row, so a size of 2 means one history row; cell 3 of that row is
    // then checked.
    robot.waitFor(() -> ReportRobot.rows(history.getBinding().panelTableView.fixTableLayout).size() == 2);
    assertEquals("Device offline", ReportRobot.rows(history.getBinding().panelTableView.fixTableLayout).get(1).get(3));
  }

  @Test
  public void unsavedConditionsOutlastARotation() {
    // The row click only starts the detail. The activity is built here with a controller from the
    // started intent so that the test can recreate it later.
    ReportScreensTest.clickRow(commands(), 0);
    ActivityController<ScheduleCommandDetailActivity> screen =
        Robolectric.buildActivity(ScheduleCommandDetailActivity.class, robot.nextStarted()).setup();
    // Adds two unsaved conditions after the seeded "Ignition off".
    for (String condition : new String[] {"Speed above 60", "Door open"}) {
      robot.type(screen.get(), R.id.etCondition, condition);
      robot.click(screen.get(), R.id.btnAddCondition);
    }
    // recreate destroys the activity and builds it again from its saved state, as a rotation does.
    // The list must come back in the same order with the seeded condition first.
    screen.recreate();
    assertEquals("[Ignition off, Speed above 60, Door open]", screen.get().getAdapter().getItems().stream()
        .map(item -> item.getCondition()).collect(java.util.stream.Collectors.toList()).toString());
    // Closes the activity that this test built with its controller.
    screen.close();
  }

  @Test
  public void aConditionIsAddedToAndRemovedFromACommand() {
    ReportScreensTest.clickRow(commands(), 0);
    ScheduleCommandDetailActivity detail = robot.follow(ScheduleCommandDetailActivity.class);
    // Adding with an empty condition field shows a please_enter_condition dialog, which the
    // positive button dismisses.
    robot.click(detail, R.id.btnAddCondition);
    assertEquals(detail.getString(R.string.please_enter_condition), AppRobot.text(robot.dialog(), android.R.id.message));
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    robot.type(detail, R.id.etCondition, "Speed above 60");
    robot.click(detail, R.id.btnAddCondition);
    RecyclerView list = detail.findViewById(R.id.rvConditions);
    // Two rows: the seeded condition plus the one just added. Deleting row 0 and confirming must
    // leave one.
    robot.waitFor(() -> list.getChildCount() == 2);
    list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(robot.waitFor(() -> list.getChildCount() == 1));
    shadowOf(detail).clickMenuItem(R.id.menu_save);
    assertEquals("Conditions saved", AppRobot.text(robot.dialog(), android.R.id.message));
    // Saving writes the command's remaining conditions to the server as one JSON object per
    // condition, each with a condition key.
    assertEquals("[{\"condition\":\"Speed above 60\"}]",
        robot.server.data.getAsJsonArray("schedule_commands").get(0).getAsJsonObject().get("conditions").toString());
  }
}
