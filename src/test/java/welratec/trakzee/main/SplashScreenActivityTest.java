/*
 * Robolectric tests of the splash screen's routing, driven by AppRobot with session values set
 * before launch. Depending on the launch count, stored login, server URL and saved server config,
 * each test follows the splash to the login, main or server-connect screen, or reads the dialog it
 * shows. The server-URL tests check fallback from an unreachable URL to the stub server, and the
 * dialog shown when none answers.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import config.ServerUrls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: where the splash sends the user, and the server configuration it fetches. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
  /**
   * A fresh robot per test, so session values set in one test do not leak into the next.
   */
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @Test
  public void firstLaunchOpensLogin() {
    // With nothing stored, the splash goes to login, and the launch count is 1 afterwards.
    robot.launch(SplashScreenActivity.class);
    robot.follow(LoginActivity.class);
    assertEquals(1, robot.session.getLaunchCount());
  }

  @Test
  public void storedCredentialsLogInToTheMainScreenWithTheWarning() {
    // demo/demo123 is accepted by the stub server, whose answer carries the subscription warning
    // shown on the main screen.
    robot.session.saveLogin("demo", "demo123", "101", "37", "");
    robot.launch(SplashScreenActivity.class);
    BottomNavigationActivity main = robot.follow(BottomNavigationActivity.class);
    TextView warning = main.findViewById(R.id.tvWarningMessage);
    assertEquals("Your subscription ends in 5 days", warning.getText().toString());
  }

  @Test
  public void rejectedStoredLoginClearsTheSessionAndOpensLogin() {
    // A stored password the stub server refuses sends the user to login with the session cleared.
    robot.session.saveLogin("demo", "changed", "101", "37", "");
    robot.launch(SplashScreenActivity.class);
    robot.follow(LoginActivity.class);
    assertTrue(!robot.session.isLoggedIn());
  }

  @Test
  public void serverConfigComesFromTheNextUrlWhenTheFirstIsUnreachable() throws Exception {
    // A launch count of 1, the value a first launch leaves, makes this start not the first one.
    robot.session.setLaunchCount(1);
    robot.session.setServerUrl(AppRobot.deadUrl());
    robot.launch(SplashScreenActivity.class);
    robot.follow(LoginActivity.class);
    assertEquals("trakzee", robot.session.getServerName());
    assertEquals(robot.server.url(), robot.session.getServerUrl());
  }

  @Test
  public void noServerReachableShowsTheUnreachableDialog() throws Exception {
    robot.session.setLaunchCount(1);
    robot.session.setServerUrl(AppRobot.deadUrl());
    // Replacing the first entry of the static URL list too leaves no reachable server, so the
    // splash shows the unreachable dialog.
    ServerUrls.SERVER_URL_ARRAY[0] = AppRobot.deadUrl();
    SplashScreenActivity splash = robot.launch(SplashScreenActivity.class);
    Dialog dialog = robot.dialog();
    assertEquals("The server is out of reach. Please try again later.", AppRobot.text(dialog, android.R.id.message));
    // The negative button finishes the splash.
    robot.tap(dialog, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(splash.isFinishing());
  }

  @Test
  public void connectedServerSendsTheNextStartToServerConnect() {
    robot.session.setLaunchCount(1);
    // A saved server config pointing at the stub server sends the next start to the server-connect
    // screen.
    robot.session.saveServerConfig("demo", "demo", "127.0.0.1", "", robot.server.url());
    robot.launch(SplashScreenActivity.class);
    assertNotNull(robot.follow(ServerConnectActivity.class));
  }
}
