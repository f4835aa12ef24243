/*
 * Drives the reminder list and the reminder form under Robolectric against the robot's server.
 * Each test opens the list for screen 3021, opens a form from it, changes fields, saves or
 * deletes, then checks the toast, the relaunched list or the server's stored reminders. Setup logs
 * in and adds 3021 to the allowed screen ids before any launch. For each round trip the helpers
 * run in the order list, form, tickVehicle, save. The form's binding is looked up again on every
 * use rather than kept.
 */
package welratec.trakzee.fragment;

import static app.AppRobot.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.binding.FragmentAddReminderBinding;
import app.list.BaseBindingFragment;
import app.reminder.ReminderViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.reminder.ReminderActivity;

/** The reminder list (settings 3021) and its add, edit and delete through the reminder screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
    // Adds the reminder screen's id, the same 3021 that list() passes as screenId, to the
    // session's allowed ids.
    robot.session.getAllowedScreenIds().add("3021");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * Launches the report list for 3021 and asserts that a view showing the given text appears in
   * its table; that text is how each step checks which reminders the list holds after a save or
   * delete.
   */
  private ReportActivity list(String shown) {
    ReportActivity list = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "3021").putExtra("screenTag", ""));
    assertTrue(robot.waitFor(() -> find(list.findViewById(R.id.fixTableLayout), shown) != null));
    return list;
  }

  /** The reminder screen the list started, once its company's vehicles and its reminder type are in. */
  private ReminderActivity form(ReportActivity list) {
    return form(list, "Oil Change");
  }

  private ReminderActivity form(ReportActivity list, String type) {
    // Launches the intent the list last started, from the add menu or a row click, so it must run
    // right after that action.
    ReminderActivity form = robot.launch(ReminderActivity.class, robot.nextStarted());
    ReminderViewModel model = new ViewModelProvider(form).get(ReminderViewModel.class);
    // The form counts as ready only once the view model's vehicle list is non-null and the type
    // field shows the expected text, for example "Oil Change" both for a new reminder and for the
    // edited one.
    assertTrue(robot.waitFor(() -> model.getVehicleList().getValue() != null && type.equals(binding(form).reminderType.getValueText())));
    return form;
  }

  private static FragmentAddReminderBinding binding(ReminderActivity form) {
    // Reached through the navigation host's primary navigation fragment on each call, and the
    // unchecked cast assumes that fragment binds FragmentAddReminderBinding.
    return ((BaseBindingFragment<FragmentAddReminderBinding>) form.getSupportFragmentManager()
        .findFragmentById(R.id.reminder_navigation).getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
  }

  /** Ticks the vehicle at the position in the vehicle choice, and comes back. */
  private void tickVehicle(ReminderActivity form, int position) {
    binding(form).vehicle.getValueTextView().performClick();
    robot.settle();
    ListView vehicles = find(form.findViewById(R.id.reminder_navigation), ListView.class);
    // A click on a row toggles it, so the same position passed again unticks what the last call
    // ticked.
    vehicles.performItemClick(null, position, 0);
    // Back leaves the vehicle choice for the form, and settle lets that navigation finish before
    // the next field is touched.
    form.getOnBackPressedDispatcher().onBackPressed();
    robot.settle();
  }

  private void save(ReminderActivity form, int menu, String toast) {
    // Requires the given toast and then the form finishing, which is what lets list() be
    // relaunched afterwards.
    shadowOf(form).clickMenuItem(menu);
    assertTrue(robot.toastShows(toast));
    assertTrue(robot.waitFor(form::isFinishing));
  }

  @Test
  public void aReminderIsAddedEditedAndDeleted() {
    ReportActivity list = list("Insurance");
    shadowOf(list).clickMenuItem(R.id.menu_add);
    ReminderActivity form = form(list);
    // Saved again until the admin, reseller and company picked on their own have loaded too
    ReminderActivity added = form;
    // The save menu is clicked again inside waitFor until the save is refused with the based-on
    // toast, showing the form's validation has reached that field.
    assertTrue(robot.waitFor(() -> shadowOf(added).clickMenuItem(R.id.menu_save)
        && "Please select based on".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    binding(form).basedOn.getValueTextView().performClick();
    Dialog basedOn = ShadowDialog.getLatestDialog();
    // Picks the first based-on option in the dialog's list and applies it.
    robot.tapRow(find(basedOn.getWindow().getDecorView(), RecyclerView.class), 0);
    ((View) find(basedOn.getWindow().getDecorView(), "Apply")).performClick();
    binding(form).repeatEveryMonth.getValueEditText().setText("6");
    binding(form).notifyBeforeDays.getValueEditText().setText("7");
    // Ticks the second vehicle; the edit below also ticks the first.
    tickVehicle(form, 1);
    save(form, R.id.menu_save, "Reminder saved");

    list = list("Oil Change");
    ((View) find(list.findViewById(R.id.fixTableLayout), "Oil Change")).performClick();
    form = form(list);
    assertEquals("6", binding(form).repeatEveryMonth.getValueText());
    tickVehicle(form, 0);
    save(form, R.id.menu_save, "Reminder saved");
    list = list("Oil Change");
    // After vehicle 1 and then vehicle 0 are ticked, the table must hold a cell reading "2".
    assertTrue(find(list.findViewById(R.id.fixTableLayout), "2") != null);

    ((View) find(list.findViewById(R.id.fixTableLayout), "Oil Change")).performClick();
    form = form(list);
    shadowOf(form).clickMenuItem(R.id.menu_delete);
    // Confirms the delete dialog with its positive button.
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(robot.toastShows("Reminder deleted"));
    list = list("Insurance");
    // Seeing Insurance again shows the list reloaded, and the deleted Oil Change row must be
    // absent.
    assertEquals(null, find(list.findViewById(R.id.fixTableLayout), "Oil Change"));
  }

  @Test
  public void aHeldVehicleUntickedTickedAndUntickedAgainLeavesTheReminder() {
    ReportActivity list = list("Insurance");
    ((View) find(list.findViewById(R.id.fixTableLayout), "Insurance")).performClick();
    ReminderActivity form = form(list, "Insurance");
    // The held vehicle at position 0 is unticked, ticked and unticked, ending unticked. Position 1
    // is then ticked, so the first stored reminder must end with exactly one allocated vehicle.
    tickVehicle(form, 0);
    tickVehicle(form, 0);
    tickVehicle(form, 0);
    tickVehicle(form, 1);
    save(form, R.id.menu_save, "Reminder saved");
    assertEquals(1, robot.server.data.getAsJsonArray("rm_reminders").get(0).getAsJsonObject().getAsJsonArray("allocated_vehicles").size());
  }
}
