/*
 * Checks the profile screen's actions end to end under Robolectric. Each test logs in through
 * MainScreen, opens the settings tab and the profile row, and taps one entry. It then asserts on
 * the session, the robot's server data, or the next activity or intent started. Confirmation
 * dialogs are answered with the positive button before the follow-up screen is checked.
 */
package welratec.trakzee.fragment.setting;

import static app.AppRobot.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.MainScreen;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import welratec.trakzee.main.LoginActivity;
import welratec.trakzee.main.ServerConnectActivity;
import welratec.trakzee.main.SplashScreenActivity;

/** The profile: language, theme, sharing, logout and disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
  }

  @After
  public void tearDown() {
    robot.close();
  }

  private MainScreen profile() {
    return profile("demo", "demo123");
  }

  /**
   * Logs in as the given user, opens the settings tab and then the profile row, and returns the
   * MainScreen used for later taps inside the profile.
   */
  private MainScreen profile(String user, String password) {
    MainScreen main = new MainScreen(robot, user, password);
    main.tab(R.id.settingDrawerFragment);
    main.tap(R.id.profileView);
    return main;
  }

  /**
   * Reads one string field from the first user_settings entry in the server's data, where the
   * app's saved settings are expected to be stored.
   */
  private static String setting(StubServer server, String key) {
    return server.data.getAsJsonArray("user_settings").get(0).getAsJsonObject().get(key).getAsString();
  }

  @Test
  public void logoutEndsTheSessionClearsTheLoginAndOpensLogin() {
    MainScreen main = profile();
    main.tap(R.id.view_logout);
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    robot.follow(LoginActivity.class);
    assertFalse(robot.session.isLoggedIn());
    // The password is cleared to the empty string while the server config is kept, which is why
    // login opens rather than server connect.
    assertEquals("", robot.session.getPassword());
    // The server's sessions array must be empty after logout.
    assertEquals(0, robot.server.data.getAsJsonArray("sessions").size());
    assertTrue(robot.session.isServerConfigured());
  }

  @Test
  public void disconnectForgetsTheServerAndOpensServerConnect() {
    // Saves a server config pointing at the robot's server url so that disconnect has a config to
    // forget.
    robot.session.saveServerConfig("trakzee", "trakzee", "127.0.0.1", "", robot.server.url());
    MainScreen main = profile();
    main.tap(R.id.viewDisconnect);
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    robot.follow(ServerConnectActivity.class);
    assertFalse(robot.session.isServerConnected());
    assertFalse(robot.session.isLoggedIn());
  }

  @Test
  public void languageChangeIsKeptByTheServerAndCheckedNextTime() {
    MainScreen main = profile();
    main.tap(R.id.viewChangeLanguage);
    // Row 1 of the language list is picked, and the test expects it to set code "de" in both the
    // session and the server.
    robot.tapRow(find(robot.dialog().getWindow().getDecorView(), RecyclerView.class), 1);
    assertTrue(robot.waitFor(() -> "de".equals(robot.session.getLanguageCode())));
    assertEquals("de", setting(robot.server, "language_code"));
    // A language change restarts the app through the splash screen.
    assertEquals(SplashScreenActivity.class.getName(), robot.nextStarted().getComponent().getClassName());

    // A fresh login and profile visit check that the saved choice is marked: the row showing
    // Deutsch must have its checkbox ticked.
    main = profile();
    main.tap(R.id.viewChangeLanguage);
    RecyclerView again = find(robot.dialog().getWindow().getDecorView(), RecyclerView.class);
    assertTrue(robot.waitFor(() -> find(again, "Deutsch") != null));
    assertTrue(((CheckBox) find((View) ((View) find(again, "Deutsch")).getParent(), CheckBox.class)).isChecked());
  }

  @Test
  public void darkThemeIsKeptAndAppliedAndTheAppShared() {
    MainScreen main = profile();
    // Turning the switch on stores dark mode in the session and sets AppCompat's default night
    // mode to MODE_NIGHT_YES.
    main.tap(R.id.themeSwitch);
    assertTrue(robot.session.isDarkMode());
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

    main = profile();
    main.tap(R.id.viewShareApp);
    // Share starts a chooser whose wrapped EXTRA_INTENT must be an ACTION_SEND.
    Intent chooser = robot.nextStarted();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
  }

  @Test
  public void supportOfAFleetOwnerIsTheTicketPortal() {
    // Logged in as the owner user, support loads a web view, and its last loaded url is compared
    // exactly.
    MainScreen main = profile("owner", "owner123");
    main.tap(R.id.view_support);
    WebView portal = main.activity.findViewById(R.id.webView);
    assertEquals("https://support.vendor.example/portal/home", shadowOf(portal).getLastLoadedUrl());
    main.tap(R.id.switchOption);
    assertTrue(robot.session.isSwitchChecked());
  }
}
