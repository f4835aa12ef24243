/*
 * Runs the RAG (2205) and eco-driving (2811) report filters under a w411dp by h891dp xhdpi screen
 * configuration. Each test opens the report, opens its filter from the menu, and taps rows by
 * their text through ReportRobot.tapRows. It then checks with assertApplyOnScreen that the Apply
 * button ends inside the dialog's decor view, applies the filter, and waits for the report to
 * settle before it reads the first column. names reads the tvName text of each row the list has
 * laid out.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.filter.FilterDialog;
import com.marutigpsindia.marutigpstrack.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The RAG filter's companies and branches by name, and the eco-driving filter's rating, on a
 * phone-sized screen, where Apply stays on screen below the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class NamedFilterTest {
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

  @Test
  public void theRagFilterListsCompaniesAndBranchesByNameAndKeepsTheChosenCompany() {
    ReportActivity rag = reports.open("2205");
    shadowOf(rag).clickMenuItem(R.id.menu_filter);
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView companies = dialog.findViewById(R.id.rvCompany);
    RecyclerView branches = dialog.findViewById(R.id.rvBranch);
    // Branch rows load after the dialog opens; four laid-out rows means "All" plus three branches
    // are present before any reading or tapping.
    assertTrue(robot.waitFor(() -> branches.getChildCount() == 4));
    assertEquals(Arrays.asList("All", "Metro Logistics", "Deccan Freight"), names(companies));
    assertEquals(Arrays.asList("All", "Mumbai", "Nashik", "Pune"), names(branches));
    // Tapping "All" first unchecks every checked company, so only Deccan Freight stays chosen, and
    // the report then keeps Anil alone.
    ReportRobot.tapRows(robot, companies, "All", "Deccan Freight");
    assertApplyOnScreen(dialog);
    dialog.findViewById(R.id.btnApply).performClick();
    reports.settled(rag);
    assertEquals(Collections.singletonList("Anil"), ReportRobot.firstColumn(rag));
  }

  @Test
  public void theEcoDrivingFilterShowsTheDriversOfTheChosenRating() {
    ReportActivity eco = reports.open("2811");
    // Before filtering both drivers show, so the single row after Apply shows that the rating
    // filter took effect.
    assertEquals(Arrays.asList("Ravi", "Sunil"), ReportRobot.firstColumn(eco));
    shadowOf(eco).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    // Waits for the dialog's vehicle list to fill before tapping; the wait is asserted, so a
    // dialog that never loads fails here.
    assertTrue(robot.waitFor(() -> dialog.getVehicleAdapter().getItemCount() > 0));
    // The rating row is found by its five-star text anywhere in the dialog's decor view, because
    // the test holds no reference to the rating list itself.
    ReportRobot.tapRows(robot, dialog.getWindow().getDecorView(), "\u2605\u2605\u2605\u2605\u2605");
    assertApplyOnScreen(dialog);
    dialog.findViewById(R.id.btnApply).performClick();
    reports.settled(eco);
    assertEquals(Collections.singletonList("Sunil"), ReportRobot.firstColumn(eco));
  }

  /** Apply lies whole inside the dialog's window, however long the lists above it. */
  private static void assertApplyOnScreen(Dialog dialog) {
    View apply = dialog.findViewById(R.id.btnApply);
    // getLocationInWindow fills at[0] with x and at[1] with y, both measured in the dialog's
    // window.
    int[] at = new int[2];
    apply.getLocationInWindow(at);
    // A zero height would let the bottom check pass for a button that was never laid out, so the
    // height is asserted first.
    assertTrue(apply.getHeight() > 0);
    // Example: a 48 px button at y 1700 in a 1800 px decor view passes (1748 <= 1800); at y 1760
    // it would end at 1808 and fail.
    assertTrue(at[1] + apply.getHeight() <= dialog.getWindow().getDecorView().getHeight());
  }

  /**
   * Only children the RecyclerView has currently laid out are read, so rows scrolled out of view
   * are missing from the result; a row without tvName throws.
   */
  private static List<String> names(RecyclerView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
    }
    return names;
  }
}
