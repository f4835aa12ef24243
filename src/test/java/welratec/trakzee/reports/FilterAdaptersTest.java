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
import com.marutigpsindia.marutigpstrack.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ui.adapters.RadioFilterAdapter2;

/** The filters' own lists, as their dialogs hold them. */
@RunWith(RobolectricTestRunner.class)
public class FilterAdaptersTest {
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
  public void tappingAKindOfErrorInTheSystemLogFilterKeepsOnlyItsRows() {
    ReportActivity log = reports.open("1288");
    shadowOf(log).clickMenuItem(R.id.menu_filter);
    SystemLogFilterDialog filter = (SystemLogFilterDialog) ShadowDialog.getLatestDialog();
    RadioFilterAdapter2 kinds = filter.getStatusAdapter();
    assertEquals("All", kinds.getSelectedOption());

    int several = kinds.getItemCount() - 1;
    BaseListAdapter.BaseViewHolder<LayFilterRadioBinding> row = kinds.onCreateViewHolder(new FrameLayout(log), 0);
    kinds.onBindViewHolder(row, several);
    assertFalse(row.binding.rbFilter.isChecked());
    row.itemView.performClick();
    assertEquals(several, kinds.getSelectedIndex());

    robot.waitFor(() -> filter.getVehicleAdapter().getItemCount() > 0);
    filter.findViewById(R.id.btnApply).performClick();
    // Only the record with two errors stays (its error count is the third column).
    assertTrue(robot.waitFor(() -> {
      List<List<String>> rows = ReportRobot.rows(log);
      return rows.size() == 2 && rows.get(1).get(2).equals("2");
    }));
  }
}
