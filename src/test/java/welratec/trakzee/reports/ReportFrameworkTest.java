/*
 * Checks rules shared by the report screens. The first two tests build their own AppRobot in
 * try-with-resources, so the robot is closed even when an assertion fails, and they read the
 * server's report_requests log through lastAction or its size. The other two call
 * DateFormatter.getDateRangeText and ReportTableAdapter.compareCells directly, without opening a
 * screen.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import app.AppRobot;
import com.google.gson.JsonArray;
import java.lang.reflect.Field;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import table.ReportTableAdapter;
import util.DateFormatter;

/** The rules the report screens share: the Open/Filter flag, the refresh throttle, the period's text, the sort. */
@RunWith(RobolectricTestRunner.class)
public class ReportFrameworkTest {

  /**
   * Returns the action field of the newest entry in the server's report_requests array; an empty
   * array throws, since index -1 is read.
   */
  private static String lastAction(AppRobot robot) {
    JsonArray requests = robot.server.data.getAsJsonArray("report_requests");
    return requests.get(requests.size() - 1).getAsJsonObject().get("action").getAsString();
  }

  @Test
  public void theFirstRequestSaysOpenAndTheOnesAfterAFilterSayFilter() throws Exception {
    try (AppRobot robot = new AppRobot()) {
      ReportRobot reports = new ReportRobot(robot);
      ReportActivity log = reports.open("1288");
      assertEquals("Open", lastAction(robot));
      // Applying the vehicle filter sends a further request, and that one is marked Filter.
      reports.chooseVehicles(log, 0);
      assertEquals("Filter", lastAction(robot));
    }
  }

  @Test
  public void pullToRefreshReloadsAtMostOnceInTenSeconds() throws Exception {
    try (AppRobot robot = new AppRobot()) {
      ReportActivity speed = new ReportRobot(robot).open("1259");
      SwipeRefreshLayout swipe = ReportRobot.fragment(speed).getBinding().swipeRefresh;
      // The refresh listener is a private field of SwipeRefreshLayout, so reflection reads
      // mListener to call onRefresh twice in a row, without a swipe gesture.
      Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
      listener.setAccessible(true);
      int before = robot.server.data.getAsJsonArray("report_requests").size();
      ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
      ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
      robot.settle();
      // Two refreshes at once add a single request, because the second falls inside the ten-second
      // window.
      assertEquals(before + 1, robot.server.data.getAsJsonArray("report_requests").size());
      // The refresh spinner must be off again once the reload has settled.
      assertFalse(swipe.isRefreshing());
    }
  }

  @Test
  public void thePeriodTextNamesItsPresetOrShowsItsDates() {
    Context context = ApplicationProvider.getApplicationContext();
    Calendar from = Calendar.getInstance();
    // Calendar.set with these fields leaves the current seconds and milliseconds in place, and the
    // minute-level text ignores them.
    from.set(2024, Calendar.MARCH, 5, 8, 0);
    Calendar to = Calendar.getInstance();
    to.set(2024, Calendar.MARCH, 6, 17, 30);
    // Presets 1 and 2 give their names whatever the dates are; preset 0 prints both ends as
    // day-month-year and hour:minute, joined by " - ".
    assertEquals("Today", DateFormatter.getDateRangeText(context, 1, from, to));
    assertEquals("Yesterday", DateFormatter.getDateRangeText(context, 2, from, to));
    assertEquals("05-03-2024 08:00 - 06-03-2024 17:30", DateFormatter.getDateRangeText(context, 0, from, to));
  }

  @Test
  public void cellsSortAsNumbersWhenBothAreNumbers() {
    // 9.5 sorts before 10.0 as numbers even though "9.5" sorts after "10.0" as text, and the " km"
    // suffix still lets both cells compare as numbers.
    assertTrue(ReportTableAdapter.compareCells("9.5", "10.0") < 0);
    assertTrue(ReportTableAdapter.compareCells("9 km", "10 km") < 0);
    // Non-numeric cells fall back to a text comparison.
    assertTrue(ReportTableAdapter.compareCells("b", "A") > 0);
  }
}
