/*
 * Opens a report and its filter dialog, taps entries in the dialog's adapters, applies, and checks
 * which rows the table keeps, for the vehicle, driver and device-type filters. filter() stores the
 * launched activity in the screen field, which rows() reads, so each test calls filter() before
 * reading rows. tap() binds a fresh holder to an unattached FrameLayout and clicks it, reaching
 * the adapter's click handling without a RecyclerView.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import app.AppRobot;
import app.filter.FilterDialog;
import app.filter.FilterDialog3;
import app.filter.ReportFilterDialog;
import app.list.BaseListAdapter;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The filters' lists as their dialogs hold them: "All" on top, a row tapped, applied, and the rows that follow. */
@RunWith(RobolectricTestRunner.class)
public class FilterJoinTest {
  private AppRobot robot;
  private ReportRobot reports;
  private ReportActivity screen;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /** Taps the row at this place of the list, as a bound row. */
  private <T, B extends ViewBinding> void tap(BaseListAdapter<T, B> list, int place) {
    // View type 0 and a bare FrameLayout parent inflate a row that is then bound to this place.
    BaseListAdapter.BaseViewHolder<B> row = list.onCreateViewHolder(new FrameLayout(robot.app), 0);
    list.onBindViewHolder(row, place);
    row.itemView.performClick();
  }

  /** Opens the screen of this id and its filter. */
  private <D> D filter(String screenId) {
    screen = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", ""));
    // Waits for at least one data row before opening the filter; the result is not asserted, so a
    // slow screen still goes on.
    robot.waitFor(() -> rows().size() > 1);
    shadowOf(screen).clickMenuItem(R.id.menu_filter);
    // The unchecked cast lets each test name its own dialog class; a different dialog fails with
    // ClassCastException at the caller's assignment.
    @SuppressWarnings("unchecked") D dialog = (D) ShadowDialog.getLatestDialog();
    return dialog;
  }

  private List<List<String>> rows() {
    FixTableLayout table = screen.findViewById(R.id.fixTableLayout);
    // Until the table view exists the list is empty, so the launch wait never hands null to
    // ReportRobot.rows.
    return table == null ? Collections.emptyList() : ReportRobot.rows(table);
  }

  @Test
  public void theVehicleFilterRefusesNoneAndTakesTheTappedVehicle() {
    FilterDialog filter = filter("3465");
    // Four entries: "All" and three vehicles.
    assertTrue(robot.waitFor(() -> filter.getVehicleAdapter().getItemCount() == 4));
    assertEquals("All", filter.getVehicleAdapter().getItem(0).getName());
    // Tapping "All" here leaves no vehicle chosen, so Apply is refused with a toast.
    tap(filter.getVehicleAdapter(), 0);
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.toastShows("Please select a vehicle"));
    // Place 2 is the second vehicle after "All"; only its row stays.
    tap(filter.getVehicleAdapter(), 2);
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(screen).equals(Collections.singletonList("MH12-CD-5678"))));
  }

  @Test
  public void theAdasFilterTakesTheTappedDriver() {
    ReportFilterDialog filter = filter("2831");
    // The driver list holds "All" and two drivers; the vehicle list must have loaded too.
    assertTrue(robot.waitFor(() -> filter.getDriverAdapter().getItemCount() == 3 && filter.getVehicleAdapter().getItemCount() > 0));
    assertEquals(Arrays.asList("All", "Ravi", "Sunil"), Arrays.asList(filter.getDriverAdapter().getItem(0).getDriverName(),
        filter.getDriverAdapter().getItem(1).getDriverName(), filter.getDriverAdapter().getItem(2).getDriverName()));
    // Place 2 is the second driver, the only one whose row stays after Apply.
    tap(filter.getDriverAdapter(), 2);
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> rows().size() == 2 && rows().get(1).contains("Sunil")));
  }

  @Test
  public void theDeviceTypeFilterTakesTheTappedType() {
    FilterDialog3 filter = filter("2253");
    assertTrue(robot.waitFor(() -> filter.getTypeAdapter().getItemCount() == 3));
    assertEquals("All", filter.getTypeAdapter().getItem(0).getDeviceModel());
    // Tapping "All" here leaves no type chosen, as the next line checks, before one type is
    // picked.
    tap(filter.getTypeAdapter(), 0);
    assertEquals("", filter.getTypeAdapter().getSelectedIds());
    tap(filter.getTypeAdapter(), 2);
    filter.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> {
      List<List<String>> rows = rows();
      return rows.size() == 2 && rows.get(1).get(0).equals("GJ05XY9876");
    }));
  }
}
