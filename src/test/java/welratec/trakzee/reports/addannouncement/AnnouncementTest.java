/*
 * Tests the announcement list on screen 2258 and its AddAnnouncementActivity form. setUp logs in,
 * sets role 3 and allows screen 2258 before anything is launched. list opens the screen and waits
 * until a given text appears in its table. addForm starts the form from the add menu and waits
 * until AnnouncementViewModel holds both its admins and its audiences. choose and type fill the
 * fields, and the tests check validation toasts, the dialog for receivers without contact details,
 * the data the server stores and an edited schedule.
 */
package welratec.trakzee.reports.addannouncement;

import static app.AppRobot.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.reminder.AnnouncementViewModel;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailEditText;
import com.welratec.report.detail.componentes.ReportDetailTextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import welratec.trakzee.reports.ReportActivity;

/** The announcement list (settings 2258): an announcement is added for chosen receivers, and a row's schedule edited. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
    robot.session.setUserRole(3);
    // The screen must be in the allowed ids before the list is launched.
    robot.session.getAllowedScreenIds().add("2258");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  private ReportActivity list(String shown) {
    ReportActivity list = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2258").putExtra("screenTag", ""));
    // find returns null until the text is in the table, so the wait also proves that the row is
    // listed.
    assertTrue(robot.waitFor(() -> find(list.findViewById(R.id.fixTableLayout), shown) != null));
    return list;
  }

  /** Opens a field's choice and ticks the item at the position (a list of several: then Apply). */
  private void choose(AddAnnouncementActivity form, int field, int position) {
    ((ReportDetailTextView) form.findViewById(field)).getValueTextView().performClick();
    // The field's click opens the latest dialog. An AlertDialog takes a single pick on the tap,
    // while any other dialog is a multi-pick that needs Apply.
    Dialog dialog = ShadowDialog.getLatestDialog();
    robot.tapRow(find(dialog.getWindow().getDecorView(), RecyclerView.class), position);
    if (!(dialog instanceof AlertDialog)) {
      ((View) find(dialog.getWindow().getDecorView(), "Apply")).performClick();
    }
  }

  private void type(AddAnnouncementActivity form, int field, String text) {
    ((ReportDetailEditText) form.findViewById(field)).getValueEditText().setText(text);
  }

  /** The list's add form, once its admins and audiences have loaded. */
  private AddAnnouncementActivity addForm(ReportActivity list) {
    shadowOf(list).clickMenuItem(R.id.menu_add);
    AddAnnouncementActivity form = robot.launch(AddAnnouncementActivity.class, robot.nextStarted());
    // A ViewModelProvider on the form returns the form's own model, so this waits on the same
    // LiveData the form fills.
    AnnouncementViewModel model = new ViewModelProvider(form).get(AnnouncementViewModel.class);
    assertTrue(robot.waitFor(() -> model.getAdminLiveData().getValue() != null && model.getAnnouncementForLiveData().getValue() != null));
    return form;
  }

  @Test
  public void anAnnouncementForAReceiverWithoutContactDetailsIsConfirmedSavedAndListed() {
    // In the audience list, position 1 is Company.
    AddAnnouncementActivity form = addForm(list("Service week"));
    choose(form, R.id.rdTvAnnouncementFor, 1);
    assertEquals("Company", ((ReportDetailTextView) form.findViewById(R.id.rdTvAnnouncementFor)).getValueText());
    choose(form, R.id.rdTvCompany, 0);
    choose(form, R.id.rdTvSubLevel, 2);
    ((CheckBox) find(form.findViewById(R.id.rdChkVia), CheckBox.class)).setChecked(true);
    // The message and summary are filled, but the subject is left empty so that the first save is
    // refused.
    type(form, R.id.rdEtMessage, "Depot closed on Friday");
    type(form, R.id.rdEtSummary, "Depot closed");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Please enter a subject"));

    type(form, R.id.rdEtSubject, "Depot notice");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    // With a subject, the save opens a dialog that lists the one receiver without contact details.
    // Confirming it saves and finishes the form, and the new subject then shows in a fresh list.
    Dialog missing = robot.dialog();
    assertEquals(1, ((RecyclerView) missing.findViewById(R.id.rvMissingContactList)).getAdapter().getItemCount());
    robot.tap(missing, DialogInterface.BUTTON_POSITIVE);
    assertTrue(robot.waitFor(form::isFinishing));
    list("Depot notice");
  }

  @Test
  public void aLevelOneAnnouncementForADriverIsSentToTheDriver() {
    // With role 1 the form asks for admin, reseller, company and driver in turn, and audience
    // position 3 is Driver.
    robot.session.setUserRole(1);
    AddAnnouncementActivity form = addForm(list("Service week"));
    choose(form, R.id.rdTvAnnouncementFor, 3);
    assertEquals("Driver", ((ReportDetailTextView) form.findViewById(R.id.rdTvAnnouncementFor)).getValueText());
    choose(form, R.id.rdTvAdmin, 0);
    choose(form, R.id.rdTvReseller, 0);
    choose(form, R.id.rdTvCompany, 0);
    choose(form, R.id.rdTvDriverNew, 0);
    ((CheckBox) find(form.findViewById(R.id.rdChkVia), CheckBox.class)).setChecked(true);
    type(form, R.id.rdEtMessage, "Report at gate 2");
    type(form, R.id.rdEtSummary, "Gate change");
    type(form, R.id.rdEtSubject, "Drivers' gate");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.waitFor(form::isFinishing));
    // The saved announcement on the server names the chosen driver.
    assertTrue(robot.server.data.getAsJsonArray("an_announcements").toString().contains("Sunil Driver"));
  }

  @Test
  public void aWeeklyScheduleWithEveryDayUntickedShowsTheFormsMessage() {
    ReportActivity list = list("Service week");
    shadowOf(list).clickMenuItem(R.id.menu_add);
    AddAnnouncementActivity form = robot.launch(AddAnnouncementActivity.class, robot.nextStarted());
    // Schedule position 3 asks for days. Tapping day 0 unticks the only ticked day and leaves the
    // field empty, and the save is then refused with the end date message.
    choose(form, R.id.rdTvSchedule, 3);
    choose(form, R.id.rdTvDays, 0);
    assertEquals("", ((ReportDetailTextView) form.findViewById(R.id.rdTvDays)).getValueText());
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Please select the end date"));
  }

  @Test
  public void editingARowChangesOnlyItsSchedule() {
    ReportActivity list = list("Service week");
    // The matched text's grandparent is the whole row, and the first child of its eighth cell
    // opens the row for editing.
    View row = (View) ((View) find(list.findViewById(R.id.fixTableLayout), "Service week")).getParent().getParent();
    ((ViewGroup) ((ViewGroup) row).getChildAt(7)).getChildAt(0).performClick();
    AddAnnouncementActivity form = robot.launch(AddAnnouncementActivity.class, robot.nextStarted());
    // The edit form hides the subject field.
    assertEquals(View.GONE, form.findViewById(R.id.rdEtSubject).getVisibility());

    // The new end date lies ten days ahead.
    Calendar end = Calendar.getInstance();
    end.add(Calendar.DAY_OF_MONTH, 10);
    ((ReportDetailTextView) form.findViewById(R.id.rdTvEndDate)).getValueTextView().performClick();
    Dialog picker = ShadowDialog.getLatestDialog();
    // The end-date dialog opens a DatePickerDialog from etFrom. The date is set and confirmed, and
    // queued work settles before Apply.
    picker.findViewById(R.id.etFrom).performClick();
    DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
    day.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
    day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    robot.settle();
    picker.findViewById(R.id.btnApply).performClick();
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.waitFor(form::isFinishing));

    // The fresh list is waited on for the end date, formatted dd-MM-yyyy in English. The row still
    // shows its name and Daily, so only the end date changed.
    list = list(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(end.getTime()));
    assertTrue(find(list.findViewById(R.id.fixTableLayout), "Service week") != null);
    assertTrue(find(list.findViewById(R.id.fixTableLayout), "Daily") != null);
  }
}
