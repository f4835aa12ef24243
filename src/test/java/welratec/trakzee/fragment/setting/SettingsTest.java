/*
 * Exercises the settings screens reached from the profile. setUp logs in as demo and opens the
 * profile once. Each test then taps one settings row, changes it, and checks the session or the
 * server's user_settings and users data. Most tests then reopen the row with back and tap to check
 * that the screen shows the saved value. States are read through CompoundButton, so the checks
 * hold for switches, radio buttons and check boxes alike.
 */
package welratec.trakzee.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import app.AppRobot;
import app.MainScreen;
import app.list.TrackingViewModel;
import app.reminder.FilterViewModel;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import network.Resource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import vehiclefilter.VehicleFilter;
import welratec.trakzee.extra.VTSApplication;

/** Each settings screen saves its value and shows it again when opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private AppRobot robot;
  private MainScreen main;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    main = new MainScreen(robot, "demo", "demo123");
    main.tab(R.id.settingDrawerFragment);
    main.tap(R.id.profileView);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  private boolean checked(int id) {
    return ((CompoundButton) main.activity.findViewById(id)).isChecked();
  }

  /**
   * The first user_settings entry on the server, where the settings screens are expected to save.
   */
  private JsonObject settings() {
    return robot.server.data.getAsJsonArray("user_settings").get(0).getAsJsonObject();
  }

  /** Opens a screen of the profile again. */
  private void reopen(int row) {
    main.back();
    main.tap(row);
  }

  @Test
  public void mapTypeAndTrafficAreSavedAndShownAgain() {
    // Installs a fresh TrackingViewModel on the application instance before the map screen opens.
    VTSApplication.getInstance().setTrackingViewModel(new TrackingViewModel());
    main.tap(R.id.viewMap);
    assertTrue(((CompoundButton) MainScreen.find(main.activity, "GOOGLE")).isChecked());
    main.tapText("OSM");
    main.tap(R.id.sTraffic);
    // Choosing OSM stores default_map_id 3 on the server.
    assertEquals(3, settings().get("default_map_id").getAsInt());

    reopen(R.id.viewMap);
    assertTrue(((CompoundButton) MainScreen.find(main.activity, "OSM")).isChecked());
    assertFalse(((CompoundButton) MainScreen.find(main.activity, "GOOGLE")).isChecked());
    assertTrue(checked(R.id.sTraffic));
  }

  @Test
  public void notificationSwitchesAreSavedAndShownAgain() {
    // The device's notification sound can be played.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(robot.app, Settings.System.DEFAULT_NOTIFICATION_URI),
        new ShadowMediaPlayer.MediaInfo(1000, 0));
    main.tap(R.id.viewNotification);
    assertTrue(checked(R.id.switchSound));
    main.tap(R.id.vgSound);
    // Tapping the sound and vibrate rows turns both off, while the notification switch must stay
    // on when the screen is reopened.
    main.tap(R.id.vgVibrate);

    reopen(R.id.viewNotification);
    assertTrue(checked(R.id.switchNotification));
    assertFalse(checked(R.id.switchSound));
    assertFalse(checked(R.id.switchVibrate));
  }

  @Test
  public void startUpScreenIsSavedOnTheServerThenInTheSession() {
    main.tap(R.id.viewStartup);
    main.tap(R.id.rbLiveTracking);
    // Live tracking is stored as start-up screen "2032", and the assertions require it in both the
    // session and the server.
    assertEquals("2032", robot.session.getStartUpScreen());
    assertEquals("2032", settings().get("start_up_screen").getAsString());

    reopen(R.id.viewStartup);
    assertTrue(checked(R.id.rbLiveTracking));
  }

  @Test
  public void projectChoiceGoesToTheServerAndReloadsFiltersAndWidgets() {
    main.tap(R.id.viewAppSelection);
    main.tapText("Lite");
    // Choosing Lite sets project 48 in the session and in the server's first user record.
    assertEquals("48", robot.session.getProjectId());
    assertEquals("48", robot.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("project_id").getAsString());
    Resource<?> filters = new ViewModelProvider(main.activity).get(FilterViewModel.class).getFilters().getValue();
    // The filter view model must already hold a Success whose list starts with the filter named
    // MH01-GH-3456, which shows the filters were reloaded for the new project.
    assertEquals("MH01-GH-3456", ((VehicleFilter) ((java.util.List<?>) ((Resource.Success<?>) filters).getData()).get(0)).getName());

    reopen(R.id.viewAppSelection);
    assertTrue(((CompoundButton) MainScreen.find(main.activity, "Lite")).isChecked());
    // After the project change, the dashboard's first widget value must read "1".
    main.tab(R.id.dashboardFragment);
    assertEquals("1", ((TextView) main.activity.findViewById(R.id.firstValue)).getText().toString());
  }

  @Test
  public void supportShowsTheContactAndDialsIt() {
    main.tap(R.id.view_support);
    assertEquals("Asha Patil", ((TextView) main.activity.findViewById(R.id.tvSupportName)).getText().toString());
    // Tapping the mobile row must start an ACTION_DIAL intent whose data is the contact's tel:
    // uri.
    main.tap(R.id.viewMobileClick);
    Intent dial = robot.nextStarted();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:+919800000001", dial.getDataString());
  }

  @Test
  public void changePasswordSendsTheOldAndNewPassword() {
    main.tap(R.id.view_change_password);
    // A wrong old password must be refused with a toast. The new and retyped fields stay filled,
    // so the retry only replaces the old password.
    robot.type(main.activity, R.id.etOldPassword, "wrong");
    robot.type(main.activity, R.id.etNewPassword, "fresh123");
    robot.type(main.activity, R.id.etRetypePassword, "fresh123");
    main.tap(R.id.btnChangePassword);
    assertTrue(robot.toastShows("The old password is wrong"));

    robot.type(main.activity, R.id.etOldPassword, "demo123");
    main.tap(R.id.btnChangePassword);
    assertTrue(robot.toastShows("Password changed"));
    // Both the server's first user record and the session must hold the new password.
    assertEquals("fresh123", robot.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    assertEquals("fresh123", robot.session.getPassword());
  }
}
