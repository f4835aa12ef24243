/*
 * Opens the alert overview from a stored session and reads its table as one string of texts, each
 * followed by "|". It checks that a seeded alert is listed and that a row of another company is
 * not. Then it adds an alert on the screen started from the overview's add menu, which is launched
 * from the captured intent. Finally it passes that screen's result code back to the overview,
 * which then lists the new alert.
 */
package welratec.trakzee.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.addalert.AddAlertActivity;

/** The alert overview (drawer 2670) and the add-alert screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

  private static String texts(View view) {
    // Each TextView adds its text and "|", depth first. So "Speed watch|Overspeed|" means two text
    // views in that order with no other text between them.
    StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      all.append(texts(((ViewGroup) view).getChildAt(i)));
    }
    return all.toString();
  }

  @Test
  public void anAlertIsAddedAndTheOverviewListsIt() throws Exception {
    AppRobot robot = new AppRobot();
    try {
      robot.session.saveLogin("demo", "demo123", "101", "37", "token");
      ReportActivity overview = robot.launch(ReportActivity.class,
          new Intent(robot.app, ReportActivity.class).putExtra("screenId", "2670").putExtra("screenTag", ""));
      // The table view is taken once, and each later wait reads its texts again.
      View table = overview.findViewById(R.id.fixTableLayout);
      assertTrue(robot.waitFor(() -> texts(table).contains("Speed watch|Overspeed|")));
      assertFalse(texts(table).contains("Other company"));

      shadowOf(overview).clickMenuItem(R.id.menu_add);
      Intent started = shadowOf(overview).getNextStartedActivityForResult().intent;
      AddAlertActivity add = robot.launch(AddAlertActivity.class, started);
      RecyclerView types = add.findViewById(R.id.rvAlertType);
      // The alert types are filled after loading, so the test waits for four rows.
      assertTrue(robot.waitFor(() -> types.getChildCount() == 4));
      robot.type(add, R.id.etAlertName, "Night ignition");
      shadowOf(add).clickMenuItem(R.id.menu_save);
      // A name without a type is refused with this toast, so the save is tried before any type is
      // picked.
      assertTrue(robot.toastShows("Please select an alert type"));
      // The third type is the one that later appears in the table as "Ignition on".
      types.getChildAt(2).performClick();
      robot.type(add, R.id.etAction, "Notify owner");
      robot.click(add, R.id.btnAddAction);
      shadowOf(add).clickMenuItem(R.id.menu_save);
      assertTrue(robot.toastShows("Alert saved"));
      // The overview gets the add screen's result only through receiveResult, and it is this
      // result that makes the new alert appear.
      shadowOf(overview).receiveResult(started, shadowOf(add).getResultCode(), null);
      assertTrue(robot.waitFor(() -> texts(table).contains("Night ignition|Ignition on|")));
    } finally {
      // The finally block closes the robot even when an assertion fails.
      robot.close();
    }
  }
}
