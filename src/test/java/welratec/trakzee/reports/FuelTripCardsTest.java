/*
 * Opens the fuel trip cost report (screen 3287), waits for its three rows and taps the first one.
 * It then follows the FuelTripDetailActivity that opens, checks the texts on the first trip card,
 * and taps the card's map preview to check that the map fragment is added and the card's map
 * container is visible. A new AppRobot is built before the test and closed after it.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.reports.fueltripcostsummary.FuelTripDetailActivity;

/** The fuel trip cost report's row opens its vehicle's fuel trips of the period as cards. */
@RunWith(RobolectricTestRunner.class)
public class FuelTripCardsTest {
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

  /**
   * Reads the text of the view with this id inside a card; the cast fails the test if that id is
   * not a TextView.
   */
  private static String text(View card, int id) {
    return ((TextView) card.findViewById(id)).getText().toString();
  }

  @Test
  public void aTripRowListsItsVehiclesTripsAsCardsAndACardOpensItsMap() {
    ReportActivity fuel = reports.open("3287");
    // The table loads asynchronously, so waitFor polls until the first column holds two
    // MH12-AB-1234 rows and one MH12-CD-5678 row; row 0 is then that first vehicle.
    assertTrue(robot.waitFor(() -> ReportRobot.firstColumn(fuel).equals(Arrays.asList("MH12-AB-1234", "MH12-AB-1234", "MH12-CD-5678"))));
    // clickRow adds one to skip the titles row, so 0 taps the first data row.
    ReportScreensTest.clickRow(fuel, 0);
    FuelTripDetailActivity detail = robot.follow(FuelTripDetailActivity.class);
    assertEquals("MH12-AB-1234", detail.getSupportActionBar().getTitle().toString());
    RecyclerView cards = detail.findViewById(R.id.rvTrips);
    // Waits for both the two trips of MH12-AB-1234 and at least one laid-out child, because
    // getChildAt(0) below returns null until the list has laid out a card.
    assertTrue(robot.waitFor(() -> cards.getAdapter().getItemCount() == 2 && cards.getChildCount() > 0));
    View first = cards.getChildAt(0);
    assertEquals("Ravi Patil", text(first, R.id.tvDriverName));
    assertEquals("Chakan, Pune", text(first, R.id.tvEndLocation));
    assertEquals("2 Alerts", text(first, R.id.tvAlerts));
    assertEquals("512.50 INR", text(first, R.id.tvFuelCost));
    // Only the first digit of each odometer reading is checked.
    assertEquals("2", text(first, R.id.tvStartOdometerDigit1));
    assertEquals("4", text(first, R.id.tvEndOdometerDigit1));
    first.findViewById(R.id.mapPreview).performClick();
    assertTrue(robot.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("CardMapFragment") != null));
    // The map container is read from the list's current first child rather than from first.
    assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.mapContainer).getVisibility());
  }
}
