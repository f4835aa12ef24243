/*
 * Robolectric tests of the table form shown after the driver account logs in. setUp logs in
 * through MainScreen and follows to TableFormActivity, kept in a field. The field() helper finds
 * inputs by their place in the form container. The tests save a filled form and check the stub
 * server's stored row, or leave a required field empty and check the error, that nothing is
 * stored, and the skip dialog on back.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import app.AppRobot;
import app.MainScreen;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form the login hands the driver opens over the main screen, is filled and saved, or refused. */
@RunWith(RobolectricTestRunner.class)
public class TableFormTest {
  private AppRobot robot;
  /**
   * Set in setUp from the activity the driver login starts, so every test acts on the same form.
   */
  private TableFormActivity form;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // Logging in as the driver account is what leads to the form, which follow then picks up.
    new MainScreen(robot, "driver", "driver123");
    form = robot.follow(TableFormActivity.class);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /** The field of the form at this place (the hidden item has none). */
  private EditText field(int index) {
    ViewGroup container = form.findViewById(R.id.formContainer);
    // Each form item is a group whose first child is the input. Indexes 2 and 3 are the
    // driver-name and odometer fields these tests fill.
    return (EditText) ((ViewGroup) container.getChildAt(index)).getChildAt(0);
  }

  @Test
  public void savedFormIsKeptByTheServer() {
    field(2).setText("Ravi");
    field(3).setText("12345");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Form saved"));
    JsonObject kept = robot.server.data.getAsJsonArray("tf_submits").get(0).getAsJsonObject();
    // Five stored fields are joined with spaces so one assertion checks them: the two typed
    // values, form id 7 and the flags 1 and 0.
    assertEquals("Ravi 12345 7 1 0", kept.get("driver_name").getAsString() + " " + kept.get("odometer").getAsString()
        + " " + kept.get("form_id").getAsString() + " " + kept.get("vehicle_ok").getAsString() + " " + kept.get("tyres_ok").getAsString());
    assertTrue(robot.nextStarted().getBooleanExtra("isFromDashboardTableForm", false));
  }

  @Test
  public void requiredEmptyFieldIsRefusedAndBackAsksToSkip() {
    // Only the odometer is filled, leaving the required name empty.
    field(3).setText("12345");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    robot.settle();
    assertEquals("Driver name is required", field(2).getError().toString());
    // The refused save must send nothing to the server.
    assertEquals(0, robot.server.data.getAsJsonArray("tf_submits").size());
    form.onBackPressed();
    android.app.Dialog dialog = robot.dialog();
    assertEquals("Are you sure you want to skip this form?", AppRobot.text(dialog, android.R.id.message));
    robot.tap(dialog, DialogInterface.BUTTON_POSITIVE);
    assertTrue(form.isFinishing());
  }
}
