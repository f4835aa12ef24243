/*
 * Opens the object overview from a stored session and reads its table as a list of rows, each row
 * one string of texts joined by "|", with the titles as row 0. The add and edit forms are launched
 * from the overview's started-for-result intent through form, which waits until the vehicle number
 * has loaded. save clicks Save, waits for the toast and for the form to finish, and hands the
 * result back to the overview so that it reloads. The test then checks the KYC cell, date
 * validation on add, an edit, and the type filter.
 */
package welratec.trakzee.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.AppRobot;
import app.binding.ObjectProfileBinding;
import app.binding.PanelObjectGeneralBinding;
import app.list.BaseBindingFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailTextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import welratec.trakzee.main.KYCVerificationActivity;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.addobject.AddObjectDetailOverView;

/** The management screens: the object overview with the add/edit object screen and the KYC cell. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {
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

  /** The texts of the screen's table, a row (titles first) a string. */
  private static List<String> rows(ReportActivity activity) {
    // The rows are the children of the grid three levels inside fixTableLayout, each level taken
    // as child 0. Any change to that nesting breaks rows and the edit click below.
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fixTableLayout))
        .getChildAt(0)).getChildAt(0)).getChildAt(0);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < grid.getChildCount(); i++) {
      StringBuilder row = new StringBuilder();
      collect(grid.getChildAt(i), row);
      rows.add(row.toString());
    }
    return rows;
  }

  /**
   * Texts are added depth first, each followed by "|". A view that is neither a TextView nor a
   * ViewGroup adds nothing.
   */
  private static void collect(View view, StringBuilder row) {
    if (view instanceof TextView) {
      row.append(((TextView) view).getText()).append('|');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), row);
      }
    }
  }

  /**
   * Unlike MainScreen.find, this does not check isShown, so it can match a hidden view.
   */
  private static TextView find(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
      return (TextView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Opens the add/edit screen the overview started, with its object loaded. */
  private AddObjectDetailOverView form(ReportActivity overview, String vehicleNumber) {
    IntentForResult next = shadowOf(overview).getNextStartedActivityForResult();
    AddObjectDetailOverView form = robot.launch(AddObjectDetailOverView.class, next.intent);
    // For a new object the expected number is "", so the wait ends as soon as the field reads
    // empty.
    assertTrue(robot.waitFor(() -> general(form).etVehicleNumber.getText().toString().equals(vehicleNumber)));
    return form;
  }

  private static PanelObjectGeneralBinding general(AddObjectDetailOverView form) {
    return form.getBinding().panelObjectGeneral;
  }

  @SuppressWarnings("unchecked")
  private static ObjectProfileBinding profile(AddObjectDetailOverView form) {
    // The profile fields are in the fragment in R.id.fragment, and the cast gives access to its
    // binding.
    return ((BaseBindingFragment<ObjectProfileBinding>) form.getSupportFragmentManager().findFragmentById(R.id.fragment)).getBinding();
  }

  private void save(ReportActivity overview, AddObjectDetailOverView form, String toast) {
    form.findViewById(R.id.btnSave).performClick();
    assertTrue(robot.toastShows(toast));
    assertTrue(robot.waitFor(form::isFinishing));
    assertEquals(overview, robot.handBack());
  }

  /** Picks a date for a profile field through its picker. */
  private static void pickDate(ReportDetailTextView field, String date) {
    // Clicking the value opens a picker dialog. The date is typed into its etFrom field and Apply
    // sets it on the field.
    field.getValueTextView().performClick();
    android.app.Dialog picker = ShadowDialog.getLatestDialog();
    ((TextView) picker.findViewById(R.id.etFrom)).setText(date);
    picker.findViewById(R.id.btnApply).performClick();
  }

  @Test
  public void theOverviewListsTheCompanysObjectsAndAnObjectIsAddedThenEdited() {
    ReportActivity overview = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2253").putExtra("screenTag", ""));
    // Three rows are the titles and two objects.
    assertTrue(robot.waitFor(() -> rows(overview).size() == 3));
    assertTrue(rows(overview).get(1).startsWith("GJ01AB1234|GJ 01 AB 1234|356307042441013|9876500011|FM1120|"));
    assertTrue(rows(overview).get(1).endsWith("|Fuel|Verified|"));
    assertTrue(rows(overview).get(2).endsWith("|Pending|"));
    // Tapping the Pending cell of the second object starts the KYC screen for vehicle 502. The id
    // is sent as an int and there is no isEditMode extra.
    find(overview.findViewById(R.id.fixTableLayout), "Pending").performClick();
    Intent kyc = shadowOf(overview).getNextStartedActivityForResult().intent;
    assertEquals(KYCVerificationActivity.class.getName(), kyc.getComponent().getClassName());
    assertEquals(502, kyc.getIntExtra("vehicle_id", 0));
    assertTrue(!kyc.hasExtra("isEditMode"));

    shadowOf(overview).clickMenuItem(R.id.menu_add);
    AddObjectDetailOverView add = form(overview, "");
    assertEquals("Add object", add.getSupportActionBar().getTitle().toString());
    robot.type(general(add).etVehicleNumber, "GJ18NW4321");
    robot.type(general(add).etImeiNumber, "356307042441039");
    robot.type(profile(add).etPlateNumber.getValueEditText(), "GJ 18 NW 4321");
    pickDate(profile(add).tvManufactureDate, "10-10-2025");
    pickDate(profile(add).tvPurchaseDate, "01-10-2025");
    add.findViewById(R.id.btnSave).performClick();
    // A purchase date of 01-10-2025, before the manufacture date of 10-10-2025, is refused with a
    // toast. The form stays open, and 20-10-2025 is then accepted.
    assertTrue(robot.toastShows("The purchase date cannot be before the manufacture date"));
    pickDate(profile(add).tvPurchaseDate, "20-10-2025");
    save(overview, add, "Object saved");
    assertTrue(robot.waitFor(() -> rows(overview).size() == 4));
    // The added object is the fourth row, index 3.
    assertTrue(rows(overview).get(3).startsWith("GJ18NW4321|GJ 18 NW 4321|356307042441039|"));

    ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) overview.findViewById(R.id.fixTableLayout)).getChildAt(0))
        .getChildAt(0)).getChildAt(0)).getChildAt(3).performClick();
    // The click above taps grid child 3, the new object's row, which starts the edit form with its
    // number loaded.
    AddObjectDetailOverView edit = form(overview, "GJ18NW4321");
    assertEquals("Edit object", edit.getSupportActionBar().getTitle().toString());
    // The saved manufacture date loads into the edit form after the number, so the test waits for
    // it too.
    assertTrue(robot.waitFor(() -> "10-10-2025".equals(profile(edit).tvManufactureDate.getValueText())));
    robot.type(profile(edit).etPlateNumber.getValueEditText(), "GJ 18 NW 0001");
    save(overview, edit, "Object saved");
    // The count stays at four, so the edit changed the existing row rather than adding one.
    assertTrue(robot.waitFor(() -> rows(overview).size() == 4 && rows(overview).get(3).startsWith("GJ18NW4321|GJ 18 NW 0001|")));

    shadowOf(overview).clickMenuItem(R.id.menu_filter);
    android.app.Dialog filter = ShadowDialog.getLatestDialog();
    ((app.filter.FilterDialog3) filter).getTypeAdapter().getItems().get(1).setCheck(false);
    // Unticking the second type in the FilterDialog3's type list above and applying the filter
    // leaves the titles and one object, GJ05XY9876.
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> rows(overview).size() == 2 && rows(overview).get(1).startsWith("GJ05XY9876|")));
  }
}
