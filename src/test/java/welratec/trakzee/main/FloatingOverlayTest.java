/*
 * Follows one vehicle from its single-vehicle screen and checks the overlay window that appears.
 * The overlay is found among the window manager's views by its tvFloatingName view, and its name
 * and lower-case status are checked. Clicking it must start a screen with openFromWindow set and
 * the vehicle's model. Closing it must remove the window and reset the tracked vehicle id on the
 * application's tracking view model to 0.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import welratec.trakzee.extra.VTSApplication;
import welratec.trakzee.models.LiveTrackingModel;

/** Following a vehicle shows it in the floating overlay, which opens its screen and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class FloatingOverlayTest {
  private AppRobot robot;

  @After
  public void tearDown() {
    robot.close();
  }

  private List<View> windows() {
    // Lists the views added to the window manager through Robolectric's ShadowWindowManagerImpl;
    // the overlay is looked up here and not inside the activity.
    return Shadow.<ShadowWindowManagerImpl>extract(robot.app.getSystemService(Context.WINDOW_SERVICE)).getViews();
  }

  @Test
  public void followShowsTheOverlayWhichOpensTheVehicleAndCloses() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
    // Grants overlay permission before following, since the overlay is drawn as its own window.
    ShadowSettings.setCanDrawOverlays(true);
    LiveTrackingModel model = new LiveTrackingModel("MH12-XY-0001", 505, 18.52, 73.85, "", "Car", "STOP", false);
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // A non-empty speed field is taken as the sign that the vehicle's data has loaded.
    assertTrue(robot.waitFor(() -> ((TextView) screen.findViewById(R.id.tvSpeed)).length() > 0));
    robot.click(screen, R.id.btnFollow);
    View overlay = windows().stream().filter(v -> v.findViewById(R.id.tvFloatingName) != null).findFirst().get();
    assertEquals("MH12-XY-0001", ((TextView) overlay.findViewById(R.id.tvFloatingName)).getText().toString());
    // The model's status "STOP" must be shown as lower-case "stop".
    assertEquals("stop", ((TextView) overlay.findViewById(R.id.tvFloatingStatus)).getText().toString());
    overlay.performClick();
    Intent open = robot.nextStarted();
    assertTrue(open.getBooleanExtra("openFromWindow", false));
    // The started screen receives the same model back, checked by vehicle id 505.
    assertEquals(505, ((LiveTrackingModel) open.getSerializableExtra("openTooltipModel")).getVehicleId());
    overlay.findViewById(R.id.btnFloatingClose).performClick();
    assertFalse(windows().contains(overlay));
    // After close, the tracked vehicle id must be 0.
    assertEquals(0, VTSApplication.Companion.getInstance().getTrackingViewModel().getTrackingVehicleId());
  }
}
