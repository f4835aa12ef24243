/*
 * Each test logs in through MainScreen in a tall window so that the dashboard's cards are laid out
 * as child views. The widget editor is started from a main-screen menu item and launched from the
 * captured intent. save checks the editor's toast and result, then hands the result back to the
 * main activity so that the dashboard reloads. The editing test also reads the widget list stored
 * in the robot's server data.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.MainScreen;
import app.touch.ItemMoveListener;
import com.google.gson.JsonArray;
import com.marutigpsindia.marutigpstrack.R;
import dashboard.widget.DashboardWidgetActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dashboard shows the chosen widgets; their choice (15 at most) and order are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DashboardTest {
  /**
   * Twelve widgets on top of the three shown at start (Objects, Stopped, Running) make 15, the
   * limit, so the next tick is the 16th.
   */
  private static final String[] OTHERS = {"Idle", "Trucks", "Cars", "Buses", "Fuel level", "Fuel fill", "Fuel drain",
      "Fuel usage", "Temperature", "Ignition", "Analog data", "Alerts"};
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

  /** The headers of the dashboard's cards, top to bottom. */
  private List<String> cards() {
    // Only laid-out rows are child views, which is one reason the class uses a tall window.
    RecyclerView list = main.activity.findViewById(R.id.rvWidgets);
    List<String> headers = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      headers.add(((TextView) list.getChildAt(i).findViewById(R.id.widgetHeader)).getText().toString());
    }
    return headers;
  }

  /** The check box of a widget on the edit screen. */
  private static CompoundButton box(Activity editor, String widget) {
    // A widget whose row is not laid out is not found and ends the test with an AssertionError.
    RecyclerView rows = editor.findViewById(R.id.rvEditWidgets);
    for (int i = 0; i < rows.getChildCount(); i++) {
      CompoundButton box = rows.getChildAt(i).findViewById(R.id.cbWidget);
      if (widget.equals(box.getText().toString())) {
        return box;
      }
    }
    throw new AssertionError("no widget " + widget);
  }

  private DashboardWidgetActivity openEditor(int menuItem) {
    // Robolectric records the started activity without running it, so the editor is launched here
    // from the intent taken off robot.nextStarted.
    shadowOf(main.activity).clickMenuItem(menuItem);
    DashboardWidgetActivity editor = robot.launch(DashboardWidgetActivity.class, robot.nextStarted());
    robot.settle();
    return editor;
  }

  /** Saves the choice and hands the editor's answer to the dashboard. */
  private void save(DashboardWidgetActivity editor, String message) {
    shadowOf(editor).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows(message));
    assertTrue(editor.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    // handBack must deliver the editor's result to the main activity itself, and settle then lets
    // the dashboard redraw its cards.
    assertEquals(main.activity, robot.handBack());
    robot.settle();
  }

  @Test
  public void dashboardShowsTheChosenWidgetsWithTheirValues() {
    assertEquals(List.of("Objects", "Stopped", "Running"), cards());
    // firstValue is the value shown on the first card, Objects.
    assertEquals("3", ((TextView) main.activity.findViewById(R.id.firstValue)).getText().toString());
  }

  @Test
  public void editSavesANewChoiceAndRefusesThe16th() {
    DashboardWidgetActivity editor = openEditor(R.id.menu_edit_widget);
    for (String widget : OTHERS) {
      box(editor, widget).performClick();
    }
    CompoundButton sixteenth = box(editor, "Driver alerts");
    sixteenth.performClick();
    assertTrue(robot.toastShows("You can choose at most 15 widgets"));
    // The refused 16th box stays unticked after the toast.
    assertFalse(sixteenth.isChecked());

    save(editor, "Widgets saved");
    // The stored list is under the first user_settings entry and holds the 15 saved widgets.
    JsonArray saved = robot.server.data.getAsJsonArray("user_settings").get(0).getAsJsonObject().getAsJsonArray("dashboard_widgets");
    assertEquals(15, saved.size());
    // The adapter count is used because 15 cards may not all be laid out as child views.
    assertEquals(15, ((RecyclerView) main.activity.findViewById(R.id.rvWidgets)).getAdapter().getItemCount());
  }

  @Test
  public void arrangeChangesTheOrderOfTheWidgets() {
    DashboardWidgetActivity editor = openEditor(R.id.menu_arrange_widget);
    RecyclerView rows = editor.findViewById(R.id.rvWidgets);
    ((ItemMoveListener) rows.getAdapter()).onItemMove(0, 1);
    editor.onBackPressed();
    robot.settle();

    save(editor, "Widgets saved");
    // Running keeps its place as third card after the swap.
    assertEquals(List.of("Stopped", "Objects", "Running"), cards());
  }
}
