/*
 * Tests the filter dialogs' list adapters directly: the system log filter's single-choice list of
 * kinds, and a multi-choice FilterAdapter with an "All" entry while a search hides rows. Rows are
 * tapped by creating a view holder against a bare FrameLayout parent, binding it and clicking its
 * item view, without a RecyclerView.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import app.AppRobot;
import app.filter.SystemLogFilterDialog;
import app.list.BaseListAdapter;
import app.binding.LayFilterRadioBinding;
import app.binding.LayFilterBinding;
import com.marutigpsindia.marutigpstrack.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ui.adapters.FilterAdapter;
import ui.adapters.RadioFilterAdapter2;
import welratec.trakzee.models.SpinnerItem;

/** The filters' own lists, as their dialogs hold them. */
@RunWith(RobolectricTestRunner.class)
public class FilterAdaptersTest {
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    // A fresh robot per test is closed again in tearDown.
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    robot.close();
  }

  @Test
  public void tappingAKindOfErrorInTheSystemLogFilterKeepsOnlyItsRows() {
    ReportActivity log = reports.open("1288");
    shadowOf(log).clickMenuItem(R.id.menu_filter);
    SystemLogFilterDialog filter = (SystemLogFilterDialog) ShadowDialog.getLatestDialog();
    RadioFilterAdapter2 kinds = filter.getStatusAdapter();
    assertEquals("All", kinds.getSelectedOption());

    // The last option of the list, which is not the selected "All".
    int several = kinds.getItemCount() - 1;
    // View type 0 and an unattached FrameLayout parent are enough to inflate one row.
    BaseListAdapter.BaseViewHolder<LayFilterRadioBinding> row = kinds.onCreateViewHolder(new FrameLayout(log), 0);
    kinds.onBindViewHolder(row, several);
    // Bound at that position, the row's radio starts unchecked, because "All" holds the selection.
    assertFalse(row.binding.rbFilter.isChecked());
    // Clicking the bound row moves the adapter's selected index to its position.
    row.itemView.performClick();
    assertEquals(several, kinds.getSelectedIndex());

    // Apply is pressed after the vehicle list has loaded; the wait's result is not asserted.
    robot.waitFor(() -> filter.getVehicleAdapter().getItemCount() > 0);
    filter.findViewById(R.id.btnApply).performClick();
    // Only the record with two errors stays (its error count is the third column).
    assertTrue(robot.waitFor(() -> {
      List<List<String>> rows = ReportRobot.rows(log);
      return rows.size() == 2 && rows.get(1).get(2).equals("2");
    }));
  }

  /** A multi-choice list of Alpha and Beta, both checked (so All too), searched for "beta". */
  private FilterAdapter searchedForBeta() {
    // setItemsWithAll adds an "All" entry at position 0 ahead of the two items passed in.
    FilterAdapter adapter = new FilterAdapter(robot.app);
    adapter.setSingleSelectMode(false);
    adapter.setItemsWithAll(new ArrayList<>(Arrays.asList(new SpinnerItem("1", "Alpha", true), new SpinnerItem("2", "Beta", true))));
    // Filtering runs asynchronously, so the wait for a single visible item ("Beta").
    adapter.getFilter().filter("beta");
    assertTrue(robot.waitFor(() -> adapter.getItemCount() == 1));
    return adapter;
  }

  @Test
  public void uncheckingARowWhileTheSearchHidesAllUnchecksAllToo() {
    FilterAdapter adapter = searchedForBeta();
    // getAllItems is not narrowed by the search; entry 0 is "All", checked though hidden.
    assertTrue(adapter.getAllItems().get(0).isChecked());
    BaseListAdapter.BaseViewHolder<LayFilterBinding> row = adapter.onCreateViewHolder(new FrameLayout(robot.app), 0);
    // Position 0 of the searched list is Beta.
    adapter.onBindViewHolder(row, 0);
    row.itemView.performClick();
    assertFalse(adapter.getAllItems().get(0).isChecked());
  }

  @Test
  public void theSelectedIdsKeepACheckedRowTheSearchHides() {
    // Alpha is hidden but still checked, so its id 1 stays in the comma-joined string next to 2,
    // and "All" adds no id.
    assertEquals("1,2", searchedForBeta().getSelectedIdsString());
  }
}
