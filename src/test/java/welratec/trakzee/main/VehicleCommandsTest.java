/*
 * Robolectric tests of the screens reached from the single-vehicle screen for sharing a location,
 * maintenance and port commands, against the stub server. open() launches the screen for a STOP
 * car and waits for its speed text. Each test then follows into a child screen, acts there, and
 * checks toasts, tables, history rows or server data. The immobilize test also returns to the
 * opening screen to see the port value it changed.
 */
package welratec.trakzee.main;

import static app.AppRobot.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import welratec.trakzee.models.LiveTrackingModel;
import welratec.trakzee.reports.maintenance.MaintenanceDetailActivity;

/** The single-vehicle screen's share location, maintenance and port command screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class VehicleCommandsTest {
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

  /** The screen of a vehicle, opened as an object status row opens it, once its tooltip shows. */
  private SingleVehicleActivity open(int vehicleId, String number) {
    // Every vehicle is opened as a STOP car at the same coordinates. Only the id and number vary.
    LiveTrackingModel model = new LiveTrackingModel(number, vehicleId, 18.52, 73.85, "", "Car", "STOP", false);
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // Waiting for speed text means the tooltip has loaded, so buttons and menus act on real data.
    assertTrue(robot.waitFor(() -> text(screen, R.id.tvSpeed).length() > 0));
    return screen;
  }

  @Test
  public void shareRefusesAnEmptyOrMalformedRecipientThenSendsTheShare() {
    // The share screen is started from the vehicle screen and gets its number and address.
    robot.click(open(501, "MH12-AB-1234"), R.id.btnShare);
    ShareLocationActivity share = robot.follow(ShareLocationActivity.class);
    assertEquals("MH12-AB-1234", text(share, R.id.tvVehicle));
    assertTrue(text(share, R.id.tvPlace).startsWith("Pune-Nashik Highway, Chakan"));
    robot.click(share, R.id.btnShareLocation);
    assertTrue(robot.toastShows("Please enter a recipient"));
    // Addresses are comma-separated. The second has no domain suffix and is refused by name in the
    // toast.
    robot.type(share, R.id.etEmail, "ops@fleet.example, ravi@fleet");
    robot.click(share, R.id.btnShareLocation);
    assertTrue(robot.toastShows("Invalid e-mail address: ravi@fleet"));
    robot.type(share, R.id.etEmail, "ops@fleet.example");
    robot.type(share, R.id.etMobile, "9822000001");
    robot.click(share, R.id.btnShareLocation);
    // One e-mail and one mobile number count as 2 recipients.
    assertTrue(robot.toastShows("Location of MH12-AB-1234 shared with 2 recipient(s)"));
    JsonObject kept = robot.server.data.getAsJsonArray("sl_shares").get(0).getAsJsonObject();
    assertEquals("ops@fleet.example", kept.get("emails").getAsString());
    assertEquals("9822000001", kept.get("mobiles").getAsString());
  }

  @Test
  public void maintenanceListsTheVehiclesEntriesInAndOutOfMaintenance() {
    SingleVehicleActivity screen = open(501, "MH12-AB-1234");
    RecyclerView menu = screen.findViewById(R.id.rvMoreMenu);
    // The menu has 9 entries for vehicle 501. Entry 5 opens maintenance.
    assertTrue(robot.waitFor(() -> menu.getAdapter().getItemCount() == 9));
    shadowOf(screen).clickMenuItem(R.id.menu_more_single_vehicle);
    robot.settle();
    menu.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.layoutRow).performClick();
    FixTableLayout table = robot.follow(MaintenanceDetailActivity.class).findViewById(R.id.fixTableLayout);
    // The table fills asynchronously, so the test waits for one entry before checking the rest.
    // "Tyre rotation" must be absent, since it is not listed for this vehicle.
    assertTrue(robot.waitFor(() -> AppRobot.find(table, "Brake pads") != null));
    assertNotNull(AppRobot.find(table, "Vehicle In Maintenance"));
    assertNotNull(AppRobot.find(table, "Vehicle Out of Maintenance"));
    assertNull(AppRobot.find(table, "Tyre rotation"));
  }

  @Test
  public void immobilizeSendsTheConfirmedCommandFlipsTheStateAndListsItInItsHistory() {
    SingleVehicleActivity screen = open(505, "MH12-XY-0001");
    // The tooltip shows the first port as "Off" before any command.
    assertTrue(robot.waitFor(() -> "Off".equals(text(screen, R.id.tvFirstPortValue))));
    screen.findViewById(R.id.cardFirstPort).performClick();
    ImmobilizeActivity port = robot.follow(ImmobilizeActivity.class);
    RecyclerView history = port.findViewById(R.id.rvHistory);
    // The history starts with 2 entries.
    assertTrue(robot.waitFor(() -> history.getChildCount() == 2));
    assertEquals("The engine is not immobilized", text(port, R.id.tvPortState));
    robot.click(port, R.id.btnPortCommand);
    Dialog confirm = robot.dialog();
    assertEquals("Lock the immobilize port of MH12-XY-0001?", AppRobot.text(confirm, android.R.id.message));
    // The command is sent only after the confirm dialog's positive button.
    robot.tap(confirm, DialogInterface.BUTTON_POSITIVE);
    assertTrue(robot.toastShows("Lock command sent to Immobilize"));
    // A third history row appears once the command is stored, and the state texts flip.
    assertTrue(robot.waitFor(() -> history.getChildCount() == 3));
    assertEquals("The engine is immobilized", text(port, R.id.tvPortState));
    assertEquals("Unlock", text(port, R.id.btnPortCommand));
    // The newest command is at the top of the history.
    assertEquals("Result : Success", ((TextView) history.getChildAt(0).findViewById(R.id.txtStatus)).getText().toString());
    // Back on the vehicle screen, the port value changes to "On", so the tooltip is refreshed from
    // the same server state.
    assertTrue(robot.waitFor(() -> "On".equals(text(screen, R.id.tvFirstPortValue))));
  }
}
