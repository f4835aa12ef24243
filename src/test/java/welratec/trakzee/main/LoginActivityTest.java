/*
 * Drives LoginActivity under Robolectric through an AppRobot. setUp launches a new login screen
 * for each test, and the test acts on it by typing into views and clicking them by resource id. It
 * then checks toasts, dialogs, the next started activity, the clipboard and the robot's session.
 * The logIn helper fills both fields before it clicks, so every attempt submits the user name and
 * password together.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.adapters.UserCredentials;

/** Logging in, and the login screen's password reminder, remembered users and unique id. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  /**
   * Made anew in setUp and closed in tearDown, so each test starts from its own robot and session.
   */
  private AppRobot robot;
  /**
   * Reassigned in updateAndBlockAnswersShowTheirDialogs after the first screen finishes, so later
   * logIn calls act on the new screen.
   */
  private LoginActivity login;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    login = robot.launch(LoginActivity.class);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * User name first, then password, and only then the click, so the button sees both values.
   */
  private void logIn(String user, String password) {
    robot.type(login, R.id.etUserName, user);
    robot.type(login, R.id.etPassword, password);
    robot.click(login, R.id.btn_login_connect);
  }

  @Test
  public void loginOpensTheMainScreenAndKeepsTheUserLoggedIn() {
    logIn("demo", "demo123");
    // The session is checked only after the started main screen has been followed.
    robot.follow(BottomNavigationActivity.class);
    assertTrue(robot.session.isLoggedIn());
    // The id is not typed anywhere, so it has to come from the login answer that the session
    // stored.
    assertEquals("101", robot.session.getUserId());
    assertEquals("demo123", robot.session.getPassword());
  }

  @Test
  public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
    // Both fields empty is the first case. A password of only a space then counts as missing, and
    // only a non-blank wrong password gets the invalid-credentials message.
    robot.click(login, R.id.btn_login_connect);
    assertTrue(robot.toastShows("Please enter user name and password"));
    logIn("demo", " ");
    assertTrue(robot.toastShows("Please enter password"));
    logIn("demo", "wrong");
    assertTrue(robot.toastShows("Invalid user name or password"));
    // A failed attempt must leave the session logged out.
    assertFalse(robot.session.isLoggedIn());
  }

  @Test
  public void loginStaysEnabledAfterTheBlankPasswordMessage() {
    logIn("demo", " ");
    assertTrue(robot.toastShows("Please enter password"));
    // The blank-password path must leave the button enabled so the user can try again.
    assertTrue(login.findViewById(R.id.btn_login_connect).isEnabled());
  }

  @Test
  public void updateAndBlockAnswersShowTheirDialogs() {
    // olduser's answer brings up the update dialog. Its positive button starts a view intent and
    // finishes the login screen.
    logIn("olduser", "old123");
    Dialog update = robot.dialog();
    assertEquals("Please update the app to go on.", AppRobot.text(update, android.R.id.message));
    robot.tap(update, DialogInterface.BUTTON_POSITIVE);
    Intent store = robot.nextStarted();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertTrue(login.isFinishing());

    // The first screen is finishing, so a new one is launched for the blocked account.
    login = robot.launch(LoginActivity.class);
    logIn("blocked", "block123");
    Dialog block = robot.dialog();
    // android.R.id.button1 is the positive button, so the block dialog's positive action is
    // labelled Close and it also finishes the screen.
    assertEquals("Close", AppRobot.text(block, android.R.id.button1));
    robot.tap(block, DialogInterface.BUTTON_POSITIVE);
    assertTrue(login.isFinishing());
  }

  @Test
  public void rememberedUserIsSuggestedNextTime() {
    ((CheckBox) login.findViewById(R.id.cbRememberMe)).setChecked(true);
    logIn("demo", "demo123");
    robot.follow(BottomNavigationActivity.class);

    // A second launch should offer the stored user in the user-name field's adapter, with exactly
    // one entry.
    LoginActivity again = robot.launch(LoginActivity.class);
    ListAdapter suggestions = ((AutoCompleteTextView) again.findViewById(R.id.etUserName)).getAdapter();
    assertEquals(1, suggestions.getCount());
    assertEquals("demo", ((UserCredentials) suggestions.getItem(0)).getUserName());
    // A throwaway ListView holding the same adapter lets onItemClick be called directly for
    // position 0, as the drop-down would, and that must fill in the stored password.
    ListView list = new ListView(again);
    list.setAdapter(suggestions);
    again.onItemClick(list, list, 0, 0);
    assertEquals("demo123", ((TextView) again.findViewById(R.id.etPassword)).getText().toString());
  }

  @Test
  public void forgotPasswordSendsTheUserNameAndShowsTheAnswer() {
    // An unknown name keeps the dialog open for another try. A known name closes it after the
    // success toast.
    robot.click(login, R.id.tvForgotPassword);
    Dialog dialog = robot.dialog();
    robot.type(dialog.findViewById(R.id.etUserName), "nobody");
    dialog.findViewById(R.id.btnSubmit).performClick();
    assertTrue(robot.toastShows("User name not found"));
    assertTrue(dialog.isShowing());
    robot.type(dialog.findViewById(R.id.etUserName), "demo");
    dialog.findViewById(R.id.btnSubmit).performClick();
    assertTrue(robot.toastShows("A new password was sent to the e-mail of demo"));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void uniqueIdDialogCopiesTheId() {
    robot.click(login, R.id.tvUniqueId);
    Dialog dialog = robot.dialog();
    // The dialog's message is the session's unique id, and its positive button puts the same text
    // on the clipboard as the first item of the primary clip.
    assertEquals(robot.session.getUniqueId(), AppRobot.text(dialog, android.R.id.message));
    robot.tap(dialog, DialogInterface.BUTTON_POSITIVE);
    ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(robot.session.getUniqueId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }
}
