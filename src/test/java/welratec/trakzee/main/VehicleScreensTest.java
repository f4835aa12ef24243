package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.reports.BaseReportFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.prirenor.TravelDetailActivity;

/** The single vehicle's own screens: playback, TPMS, SOC, table form, OBD parameters, widget detail and the cameras. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {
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

  @Test
  public void aTravelDaysPlaybackDrawsItsRouteAtTheChosenSpeedAndAnAlertMovesToItsPoint() {
    ReportActivity travel = robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", "1228").putExtra("screenTag", ""));
    BaseReportFragment<?> report = (BaseReportFragment<?>) travel.getSupportFragmentManager().findFragmentById(R.id.reportContainer);
    assertTrue(robot.waitFor(() -> report.getTableAdapter() != null && report.getTableAdapter().getItemCount() == 2));
    tapRow(report.getBinding().panelTableView.fixTableLayout, 1);
    TravelDetailActivity detail = robot.follow(TravelDetailActivity.class);
    assertTrue(robot.waitFor(() -> detail.getTableAdapter() != null && detail.getTableAdapter().getItemCount() == 1));
    tapRow(detail.getBinding().panelTableView.fixTableLayout, 0);
    PlaybackActivity playback = robot.follow(PlaybackActivity.class);
    assertTrue(robot.waitFor(() -> playback.getRoute().size() == 5));
    assertEquals(0, playback.getCurrentIndex());

    RecyclerView speeds = playback.getBinding().rvSpeed;
    speeds.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertEquals(4, playback.getSpeed());
    ViewGroup alerts = playback.getBinding().rvAlerts;
    assertEquals(2, alerts.getChildCount());
    alerts.getChildAt(0).performClick();
    assertEquals(3, playback.getCurrentIndex());
    assertTrue(playback.getBinding().tvPoint.getText().toString().endsWith("88 km/h"));
  }

  private static void tapRow(FixTableLayout table, int row) {
    ((ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row + 1).performClick();
  }
}
