/*
 * Tests the documents of object 501, which are opened from its AddObjectDetailOverView edit
 * screen. edit waits for the vehicle number and the session's document types. It then opens
 * ObjectDocumentActivity from the intent started for a result and keeps it in list. addDialog uses
 * that field, so edit must run first. pick sets a date through the DatePickerDialog and drains the
 * main looper. One test adds a document, saves the object and reloads it; the other checks that an
 * expiry before the issue date is refused.
 */
package welratec.trakzee.reports.addobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailTextView;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An object's documents: one is added in the document dialog and saved with the object. */
@RunWith(RobolectricTestRunner.class)
public class ObjectDocumentTest {
  private AppRobot robot;
  /**
   * Set by each call to edit, and replaced when edit is called again.
   */
  private ObjectDocumentActivity list;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /** Object 501's edit screen (as its overview row opens it), with the object and document types loaded. */
  private AddObjectDetailOverView edit() {
    AddObjectDetailOverView form = robot.launch(AddObjectDetailOverView.class,
        new Intent(robot.app, AddObjectDetailOverView.class).putExtra("vehicle_id", "501"));
    assertTrue(robot.waitFor(() -> form.getBinding().panelObjectGeneral.etVehicleNumber.getText().toString().equals("GJ01AB1234")
        && !robot.session.getDocumentTypes().isEmpty()));
    form.getBinding().viewDocument.performClick();
    // The list is started for a result, so handBack can later return its result to it.
    list = robot.launch(ObjectDocumentActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
    return form;
  }

  private ObjectDocumentDialogActivity addDialog() {
    ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
    return robot.follow(ObjectDocumentDialogActivity.class);
  }

  private static void pick(ReportDetailTextView field, int year, int month, int day) {
    field.getValueTextView().performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateDate(year, month, day);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper runs the work posted by the OK click before the next step.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aDocumentIsAddedAndSavedWithTheObject() throws Exception {
    AddObjectDetailOverView form = edit();
    assertEquals("Documents (0)", list.getSupportActionBar().getTitle().toString());
    ObjectDocumentDialogActivity dialog = addDialog();
    assertEquals("Registration certificate", dialog.getBinding().tvDocumentName.getValueText());
    // DatePickerDialog months count from 0, so 0 is January.
    pick(dialog.getBinding().tvIssueDate, 2025, 0, 10);
    pick(dialog.getBinding().tvExpiryDate, 2027, 0, 9);
    // An empty file is enough to count as the attachment.
    File pdf = new File(robot.app.getFilesDir(), "rc.pdf");
    pdf.createNewFile();
    dialog.onAttachmentFileSelected(pdf, false);
    shadowOf(dialog).clickMenuItem(R.id.menu_apply);
    assertTrue(dialog.isFinishing());
    // Applying hands the result back to the list, whose title count goes from 0 to 1.
    assertEquals(list, robot.handBack());
    assertEquals("Documents (1)", list.getSupportActionBar().getTitle().toString());
    list.finish();

    // After the object is saved, edit reloads it, and the document must come back from storage.
    form.findViewById(R.id.btnSave).performClick();
    assertTrue(robot.toastShows("Object saved"));
    edit();
    assertTrue(robot.waitFor(() -> list.getBinding().rvDocuments.getChildCount() == 1));
    assertEquals("Documents (1)", list.getSupportActionBar().getTitle().toString());
    assertEquals("Registration certificate",
        ((TextView) list.getBinding().rvDocuments.getChildAt(0).findViewById(R.id.tvDocumentName)).getText().toString());
  }

  @Test
  public void anExpiryBeforeTheIssueDateIsRefused() {
    edit();
    ObjectDocumentDialogActivity dialog = addDialog();
    // The expiry is picked first, on 5 January 2025, and the issue date then on 10 January. Apply
    // is refused with a toast and the dialog stays open.
    pick(dialog.getBinding().tvExpiryDate, 2025, 0, 5);
    pick(dialog.getBinding().tvIssueDate, 2025, 0, 10);
    shadowOf(dialog).clickMenuItem(R.id.menu_apply);
    assertTrue(robot.toastShows("The expiry date must be after the issue date"));
    assertTrue(!dialog.isFinishing());
  }
}
