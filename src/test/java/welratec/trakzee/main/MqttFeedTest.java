/*
 * Checks that SingleVehicleActivity, opened with a vehicle model in the openTooltipModel extra
 * after MainScreen has logged demo in, subscribes on the robot's broker to the vehicle id as a
 * topic. It then shows published positions in its tooltip. setUp waits for both the subscription
 * to topic "501" and the first speed "46.0", so each test starts with the feed already live.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import app.AppRobot;
import app.MainScreen;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.models.LiveTrackingModel;

/** The single-vehicle screen's live feed, from the broker the login names to the screen's tooltip. */
@RunWith(RobolectricTestRunner.class)
public class MqttFeedTest {
  private AppRobot robot;
  private SingleVehicleActivity vehicle;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // Logging in comes first because the broker comes with the login's answer.
    new MainScreen(robot, "demo", "demo123");
    // As object status's row opens it.
    LiveTrackingModel model = new LiveTrackingModel("MH12-AB-1234", 501, 18.7606, 73.8636, "10:15", "Truck", "RUNNING", false);
    vehicle = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    assertTrue(robot.waitFor(() -> robot.broker.topics.contains("501") && speed().equals("46.0")));
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * Reads the tooltip speed as text, so the tests compare strings such as "63.5" rather than
   * numbers.
   */
  private String speed() {
    return ((TextView) vehicle.findViewById(R.id.tvSpeed)).getText().toString();
  }

  @Test
  public void aPublishedPositionShowsInTheTooltip() {
    // The "Stopped" status must also switch the toolbar background, which is checked through the
    // drawable resource it was created from.
    robot.broker.publish("501", 18.7700, 73.8700, 63.5, "Stopped");
    assertTrue(robot.waitFor(() -> speed().equals("63.5")));
    assertEquals(R.drawable.bg_tooltip_toolbar_stop,
        shadowOf(vehicle.findViewById(R.id.clToolbar).getBackground()).getCreatedFromResId());
  }

  @Test
  public void aLinkDroppedOfflineComesBackWithTheNetwork() {
    ConnectivityManager connectivity = vehicle.getSystemService(ConnectivityManager.class);
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    // Going offline means no active network, a cleared topic list and dropped clients. After
    // settle, the screen must not have subscribed again.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    robot.broker.topics.clear();
    robot.broker.dropClients();
    robot.settle();
    assertFalse(robot.broker.topics.contains("501"));
    // Restoring the saved network info and sending the connectivity-change broadcast must be
    // enough for the screen to reconnect and subscribe to "501" again.
    shadowOf(connectivity).setActiveNetworkInfo(online);
    robot.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    assertTrue(robot.waitFor(() -> robot.broker.topics.contains("501")));
  }
}
