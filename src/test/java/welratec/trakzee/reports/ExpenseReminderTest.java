/*
 * Exercises the expense overview, the category-wise expense summary and the reminder status
 * screen, each launched as a ReportActivity by screen id and read through the FixTableLayout of
 * the fragment in reportContainer. The expense and acknowledgement forms are started for a result.
 * started() launches the intent the host recorded, and handBack() waits for the form to finish
 * before returning its result to the host, which then shows the changed rows. open() waits for an
 * exact data row count plus the titles row. Each reminder test sets company 31 on the session
 * before opening its screen.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import app.AppRobot;
import app.binding.ActivityExpenseDetailBinding;
import app.binding.FragmentMasterReportMainBinding;
import app.filter.FilterDialog;
import app.list.BaseBindingFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.main.expense.ExpenseDetailActivity;
import welratec.trakzee.reports.reminder.ReminderStatusAcknowledgeActivity;
import welratec.trakzee.reports.subtype.CategoryWiseExpenseDetailActivity;
import welratec.trakzee.widget.MySearchView;

/** The expense overview and its add, edit and delete; the category-wise expense summary; the reminder status and its acknowledgement. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseReminderTest {
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @SuppressWarnings("unchecked")
  private static FragmentMasterReportMainBinding screen(ReportActivity activity) {
    // The cast assumes the fragment in reportContainer is a BaseBindingFragment with this binding;
    // any other fragment there throws ClassCastException.
    return ((BaseBindingFragment<FragmentMasterReportMainBinding>) activity.getSupportFragmentManager()
        .findFragmentById(R.id.reportContainer)).getBinding();
  }

  private static FixTableLayout table(ReportActivity activity) {
    return screen(activity).panelTableView.fixTableLayout;
  }

  private ReportActivity open(String screenId, int rows) {
    // Every screen here is launched with an empty screenTag next to its id.
    ReportActivity activity = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", ""));
    // rows counts the titles row too, so a screen asked for 2 data rows is ready when it lists 3.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(activity)).size() == rows + 1));
    return activity;
  }

  private static void clickRow(FixTableLayout table, int row) {
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1).performClick();
  }

  /** Starts the screen the host started for a result, and hands its result back once it finished. */
  private <A extends Activity> A started(Activity host, Class<A> cls) {
    // Robolectric only records an activity started for a result; this takes the next one, checks
    // that it targets cls, and launches cls with that same intent so its extras reach the form.
    IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
    assertEquals(cls.getName(), next.intent.getComponent().getClassName());
    return robot.launch(cls, next.intent);
  }

  private void handBack(Activity host, Activity screen) {
    // The result can be handed back only after the form finished, and it must go back to the
    // activity that started the form.
    assertTrue(robot.waitFor(screen::isFinishing));
    assertEquals(host, robot.handBack());
  }

  private ExpenseDetailActivity expenseForm(ReportActivity overview) {
    ExpenseDetailActivity form = started(overview, ExpenseDetailActivity.class);
    // Both fields fill in after launch; the form is used only once the expense type and the object
    // show a value.
    assertTrue(robot.waitFor(() -> !form.getBinding().rdTvExpenseType.getValueText().isEmpty()
        && !form.getBinding().rdTvObject.getValueText().isEmpty()));
    return form;
  }

  @Test
  public void anExpenseIsAddedEditedAndDeletedAndTheOverviewFollows() {
    ReportActivity overview = open("3023", 2);
    shadowOf(overview).clickMenuItem(R.id.menu_add);
    ExpenseDetailActivity form = expenseForm(overview);
    ActivityExpenseDetailBinding fields = form.getBinding();
    assertEquals("MH12-AB-1234", fields.rdTvObject.getValueText());
    // Tapping the first category radio sets the expense type to Fuel, checked next.
    fields.rdRbCategory.getRadioButtonAt(0).performClick();
    assertEquals("Fuel", fields.rdTvExpenseType.getValueText());
    // Saved again until the company and branch, loaded on their own, are in
    assertTrue(robot.waitFor(() -> {
      // The amount field is still empty here, so each pass clicks save until the amount toast
      // appears.
      shadowOf(form).clickMenuItem(R.id.menu_save);
      return "Please enter a valid amount".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }));
    robot.type(fields.rdEtAmount.getValueEditText(), "900");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    // A fuel expense also needs the filled litres, which save checks after the amount.
    assertTrue(robot.toastShows("Please enter the filled litres"));
    robot.type(fields.rdEtFilledLiter.getValueEditText(), "9");
    robot.type(fields.etReferenceNumber, "FU-900");
    shadowOf(form).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Expense added successfully"));
    handBack(overview, form);
    // The added expense makes 3 data rows plus titles; it is the last one, rows.get(3).
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(overview)).size() == 4));
    assertTrue(ReportRobot.rows(table(overview)).get(3).containsAll(Arrays.asList("MH12-AB-1234", "Fuel", "900.0", "FU-900")));

    // Row index 2 is the third data row, the expense just added.
    clickRow(table(overview), 2);
    ExpenseDetailActivity edit = expenseForm(overview);
    assertEquals("Edit expense", edit.getSupportActionBar().getTitle().toString());
    assertEquals("900.0", edit.getBinding().rdEtAmount.getValueText());
    robot.type(edit.getBinding().rdEtAmount.getValueEditText(), "1200");
    shadowOf(edit).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Expense updated successfully"));
    handBack(overview, edit);
    // An edit keeps the row count at 4; only the amount changes, shown with one decimal as
    // "1200.0".
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(overview)).size() == 4
        && ReportRobot.rows(table(overview)).get(3).contains("1200.0")));

    clickRow(table(overview), 2);
    ExpenseDetailActivity delete = expenseForm(overview);
    shadowOf(delete).clickMenuItem(R.id.menu_delete);
    // Delete asks for confirmation first; the positive button confirms it.
    robot.tap(robot.dialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(robot.toastShows("Expense deleted successfully"));
    handBack(overview, delete);
    // Back to 2 data rows plus the titles row.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(overview)).size() == 3));
  }

  @Test
  public void theOverviewShowsAnotherPeriodAndSearches() {
    ReportActivity overview = open("3023", 2);
    // The search view is the toolbar menu item's action view.
    MySearchView search = (MySearchView) overview.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    search.setQuery("tyre", false);
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(table(overview)).equals(Arrays.asList("MH12-CD-5678"))));
    // The query is cleared first, so the next check sees the new period's rows without the earlier
    // search applied.
    search.setQuery("", false);
    // Place 4 of the period picker; its only row belongs to a third vehicle.
    reports.pickPeriod(overview, screen(overview).panelDateFilter, 4);
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(table(overview)).equals(Arrays.asList("MH14-EF-9012"))));
  }

  @Test
  public void theExpenseFormsHelpVideoOpens() {
    ReportActivity overview = open("3023", 2);
    shadowOf(overview).clickMenuItem(R.id.menu_add);
    ExpenseDetailActivity form = expenseForm(overview);
    // The help item becomes visible only after the form loads, so the click waits for it.
    assertTrue(robot.waitFor(() -> shadowOf(form).getOptionsMenu().findItem(R.id.menu_help).isVisible()));
    shadowOf(form).clickMenuItem(R.id.menu_help);
    // The help link starts an ACTION_VIEW intent for the video address instead of a screen of the
    // app.
    Intent video = robot.nextStarted();
    assertEquals(Intent.ACTION_VIEW, video.getAction());
    assertEquals("https://help.tracking-default.example/videos/expense", video.getDataString());
  }

  @Test
  public void categoryWiseExpensesAreFilteredExportedAndOpenTheirExpenses() throws Exception {
    ReportActivity summary = open("3213", 2);
    // This summary shows its filter dialog by itself on launch, so the latest dialog is already
    // there without a menu tap.
    FilterDialog filter = (FilterDialog) ShadowDialog.getLatestDialog();
    ReportRobot.leaveChosen(robot, filter, 1);
    filter.findViewById(R.id.btnApply).performClick();
    // After leaveChosen with place 1 and Apply, the table narrows to a single data row.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(summary)).size() == 2));
    assertEquals(Arrays.asList("Metro Logistics", "Mumbai", "Variable", "Tyre", "Front tyre", "7200.00"), ReportRobot.rows(table(summary)).get(1));

    shadowOf(summary).clickMenuItem(R.id.menu_excel);
    // The toast gives the file path. An .xlsx file is a zip archive whose sharedStrings part holds
    // the text cells, so reading that part shows what was exported.
    try (ZipFile zip = new ZipFile(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")))) {
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      // The fuel expense removed by the filter must not be in the file, only the shown tyre row.
      assertTrue(sheet.contains("Front tyre") && !sheet.contains("Fuel"));
    }

    // Row index 0 is the single remaining data row.
    clickRow(table(summary), 0);
    CategoryWiseExpenseDetailActivity detail = robot.follow(CategoryWiseExpenseDetailActivity.class);
    assertTrue(robot.waitFor(() -> ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).size() == 2));
    List<String> expense = ReportRobot.rows(detail.getBinding().panelTableView.fixTableLayout).get(1);
    assertTrue(expense.containsAll(Arrays.asList("MH12-CD-5678", "TY-7", "7200.00")));
    // The detail's title joins the row's three category columns with " / ".
    assertEquals("Variable / Tyre / Front tyre", detail.getSupportActionBar().getTitle().toString());
  }

  /** Opens row 2's acknowledgement and picks a date before its last acknowledgement, which is refused. */
  private ReminderStatusAcknowledgeActivity acknowledgeWithARefusedDate(ReportActivity status) {
    // Row index 2 is the third vehicle, whose row the status table reads as rows.get(3); column 4
    // holds its last acknowledgement date.
    clickRow(table(status), 2);
    ReminderStatusAcknowledgeActivity ack = started(status, ReminderStatusAcknowledgeActivity.class);
    // The form is loaded once tvDays shows 85 for this reminder.
    assertTrue(robot.waitFor(() -> "85".equals(ack.getBinding().tvDays.getValueText())));
    Calendar before = Calendar.getInstance();
    before.add(Calendar.DAY_OF_MONTH, -100);
    // Calls the date callback directly with a date 100 days back and no picker view; Calendar's
    // zero-based month is passed on as it comes.
    ack.onDateSet(null, before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
    // The refusal toast quotes the last acknowledgement date exactly as the status table shows it.
    assertTrue(robot.toastShows("Choose a date after the last acknowledgement: "
        + ReportRobot.rows(table(status)).get(3).get(4)));
    return ack;
  }

  @Test
  public void aReminderIsAcknowledgedForADateAfterItsLastAcknowledgement() {
    // The reminder screens in this class are all opened with company 31 set on the session first.
    robot.session.setCompanyId(31);
    ReportActivity status = open("2055", 3);
    assertEquals(Arrays.asList("MH12-AB-1234", "MH12-CD-5678", "MH14-EF-9012"), ReportRobot.firstColumn(table(status)));
    // Before the acknowledgement, the third vehicle's status in column 2 is Due.
    assertEquals("Due", ReportRobot.rows(table(status)).get(3).get(2));

    ReminderStatusAcknowledgeActivity ack = acknowledgeWithARefusedDate(status);
    Calendar after = Calendar.getInstance();
    // Ten days back falls after the last acknowledgement; the shown days go from 85 to 75, the
    // same 10 days moved.
    after.add(Calendar.DAY_OF_MONTH, -10);
    ack.onDateSet(null, after.get(Calendar.YEAR), after.get(Calendar.MONTH), after.get(Calendar.DAY_OF_MONTH));
    assertTrue(robot.waitFor(() -> "75".equals(ack.getBinding().tvDays.getValueText())));
    shadowOf(ack).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Acknowledged successfully"));
    handBack(status, ack);
    // After the acknowledgement is handed back, the status row changes from Due to Upcoming.
    assertTrue(robot.waitFor(() -> "Upcoming".equals(ReportRobot.rows(table(status)).get(3).get(2))));

    // Unlike the category summary, this screen opens its filter from the menu.
    shadowOf(status).clickMenuItem(R.id.menu_filter);
    FilterDialog filter = (FilterDialog) ShadowDialog.getLatestDialog();
    ReportRobot.leaveChosen(robot, filter, 0);
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(table(status)).equals(Arrays.asList("MH12-AB-1234"))));
  }

  @Test
  public void afterARejectedDateSaveAcknowledgesTheShownDate() {
    robot.session.setCompanyId(31);
    ReportActivity status = open("2055", 3);
    ReminderStatusAcknowledgeActivity ack = acknowledgeWithARefusedDate(status);
    // Save is pressed with only the refused pick behind it; it succeeds, acknowledging the date
    // the form still shows.
    shadowOf(ack).clickMenuItem(R.id.menu_save);
    assertTrue(robot.toastShows("Acknowledged successfully"));
  }

  @Test
  public void theStatusFilterShowsTheChosenStatusOnly() {
    robot.session.setCompanyId(31);
    ReportActivity status = open("2055", 3);
    shadowOf(status).clickMenuItem(R.id.menu_filter);
    FilterDialog filter = (FilterDialog) ShadowDialog.getLatestDialog();
    // The first child of filterLists holds the status choices.
    ViewGroup statuses = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filterLists)).getChildAt(0);
    // Both lists load after the dialog appears: 4 status entries and a non-empty vehicle list.
    assertTrue(robot.waitFor(() -> statuses.getChildCount() == 4 && ((androidx.recyclerview.widget.RecyclerView) filter.findViewById(R.id.rvVehicles)).getAdapter().getItemCount() > 0));
    // Entry 1 of the statuses keeps only the one vehicle whose status is Overdue.
    statuses.getChildAt(1).performClick();
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(table(status)).equals(Arrays.asList("MH12-CD-5678"))));
    assertEquals("Overdue", ReportRobot.rows(table(status)).get(1).get(2));
  }
}
