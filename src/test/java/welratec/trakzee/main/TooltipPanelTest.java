/*
 * Robolectric tests of the tooltip panel on the single-vehicle screen, against rows seeded in the
 * stub server's data. open() launches the screen with a model that has only an id and status, and
 * waits until the driver name shows. row() finds a seeded row so a test can edit it, either before
 * opening or before an action that reloads. The tests check the panel's sections, rounding and
 * initials, driver contact actions, the camera screens, the port and immobilize screens, and the
 * expense form.
 */
package welratec.trakzee.main;

import static app.AppRobot.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import welratec.trakzee.main.expense.ExpenseDetailActivity;
import welratec.trakzee.main.livecamera.twog_fourg.Live2g4gFullScreenImageActivity;
import welratec.trakzee.main.livecamera.twog_fourg.Live2g4gImagesActivity;
import welratec.trakzee.models.LiveTrackingModel;

/** The single-vehicle screen's tooltip panel: its sections, driver, camera, e-lock, ports and expense. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class TooltipPanelTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * Only the id and status are set on the model. Everything else shown must come from the server.
   */
  private SingleVehicleActivity open(int vehicleId, String driver) {
    LiveTrackingModel model = new LiveTrackingModel();
    model.setVehicleId(vehicleId);
    model.setVehiclestatus("idle");
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // The driver name is used as the ready signal, so a test expecting "--" waits for that text.
    assertTrue(robot.waitFor(() -> driver.equals(text(screen, R.id.tvDriverName))));
    return screen;
  }

  /** The seeded row of the vehicle whose field has the value, or null. */
  private JsonObject row(String table, String vehicleId, String field, String value) {
    // Values are compared as strings, so an id or field stored as a number still matches "505".
    // The first matching row is returned.
    for (com.google.gson.JsonElement e : robot.server.data.getAsJsonArray(table)) {
      JsonObject row = e.getAsJsonObject();
      if (row.get("vehicle_id").getAsString().equals(vehicleId) && row.get(field).getAsString().equals(value)) {
        return row;
      }
    }
    return null;
  }

  @Test
  public void panelShowsTheSectionsAndTheUnlockSendsTheCommandAndRefreshes() {
    SingleVehicleActivity screen = open(505, "Sunil Patil");
    // The initials are the first letters of the driver's first and last names.
    assertEquals("SP", text(screen, R.id.tvDriverInitials));
    assertEquals(" - Hinjewadi yard", text(screen, R.id.tvGeofenceName));
    assertEquals("31", text(screen, R.id.tvAverageValue));
    assertEquals("Locked", text(screen, R.id.tvElockStatus));
    assertEquals(72, ((android.widget.ProgressBar) screen.findViewById(R.id.progressEfficiency)).getProgress());
    // The average widget's value in category 64 is raised to 35 before the unlock. It can only
    // show if the screen reloads after the command.
    row("sv_widgets", "505", "category_id", "64").getAsJsonArray("widgets").get(0).getAsJsonObject().addProperty("value", "35");
    screen.findViewById(R.id.tvElockUnlock).performClick();
    assertTrue(robot.toastShows("Command added successfully"));
    assertTrue(robot.waitFor(() -> "35".equals(text(screen, R.id.tvAverageValue))));
    // The unlock is stored on the server as an "Off" command for the vehicle.
    assertEquals("Off", row("sv_commands", "505", "command", "Off").get("command").getAsString());
  }

  @Test
  public void aDecimalEfficiencyAndADriverNameWithADoubledSpaceStillShow() {
    // Both edits are made before open(), so the first load already sees them.
    row("sv_widgets", "505", "category_id", "93").getAsJsonArray("widgets").get(0).getAsJsonObject().addProperty("value", "72.5");
    // A doubled space between the names must still give the initials SP.
    row("sv_widgets", "505", "category_id", "60").getAsJsonArray("widgets").get(2).getAsJsonObject().addProperty("value", "Sunil  Patil");
    SingleVehicleActivity screen = open(505, "Sunil  Patil");
    assertEquals("SP", text(screen, R.id.tvDriverInitials));
    // The 72.5 set above shows as progress 73.
    assertEquals(73, ((android.widget.ProgressBar) screen.findViewById(R.id.progressEfficiency)).getProgress());
  }

  @Test
  public void driverWithoutNumberToastsAndWithNumberOpensTheDialer() {
    // Vehicle 502 has no driver, shown as "--", so the message icon can only toast.
    SingleVehicleActivity none = open(502, "--");
    none.findViewById(R.id.ivDriverMessage).performClick();
    assertTrue(robot.toastShows("Mobile number not available"));
    SingleVehicleActivity driver = open(505, "Sunil Patil");
    // A driver with a number gets a dial intent with a tel: URI, not a direct call.
    driver.findViewById(R.id.ivDriverCall).performClick();
    Intent dial = robot.nextStarted();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:9822000003", dial.getDataString());
  }

  @Test
  public void cameraOpensTheLiveImagesAndAPictureFullScreen() {
    SingleVehicleActivity screen = open(505, "Sunil Patil");
    assertTrue(robot.waitFor(() -> screen.findViewById(R.id.layLiveImages).getVisibility() == View.VISIBLE));
    screen.findViewById(R.id.btnLiveImages).performClick();
    Live2g4gImagesActivity images = robot.follow(Live2g4gImagesActivity.class);
    RecyclerView list = images.findViewById(R.id.rvImages);
    // Both the adapter count and the child count are awaited, so the rows are laid out before
    // child 0 is clicked.
    assertTrue(robot.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
    list.getChildAt(0).performClick();
    Live2g4gFullScreenImageActivity picture = robot.follow(Live2g4gFullScreenImageActivity.class);
    assertEquals("Chakan gate", text(picture, R.id.tvCaption));
  }

  @Test
  public void portCardsOpenTheirScreensAndAddExpenseTheExpenseForm() {
    SingleVehicleActivity screen = open(505, "Sunil Patil");
    // The first port card and the immobilize button both open the immobilize screen for the same
    // vehicle.
    screen.findViewById(R.id.cardFirstPort).performClick();
    assertEquals("MH12-XY-0001", text(robot.follow(ImmobilizeActivity.class), R.id.tvVehicleNumber));
    screen.findViewById(R.id.btnImmobilize).performClick();
    assertEquals("MH12-XY-0001", text(robot.follow(ImmobilizeActivity.class), R.id.tvVehicleNumber));
    // The second port card opens the door screen, whose title is "Door".
    screen.findViewById(R.id.cardSecondPort).performClick();
    assertEquals("Door", robot.follow(DoorActivity.class).getSupportActionBar().getTitle().toString());
    screen.findViewById(R.id.btnAddExpense).performClick();
    Intent expense = robot.nextStarted();
    assertEquals(ExpenseDetailActivity.class.getName(), expense.getComponent().getClassName());
    // The expense form gets the vehicle id 505 as an int extra.
    assertEquals(505, expense.getIntExtra("vehicleId", 0));
  }
}
