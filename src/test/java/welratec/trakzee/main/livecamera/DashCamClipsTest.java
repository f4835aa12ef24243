/*
 * Drives the app from the login screen through the object status report to one dash-cam vehicle,
 * then checks that vehicle's snapshot clip list and its ADAS event cards. Each test gets a fresh
 * AppRobot, and openDashCamVehicle is the shared path: main screen, report drawer, status list,
 * vehicle row, and a wait until both the ADAS and Snapshot entries show. Clip lengths come from
 * Robolectric's ShadowMediaPlayer. Each test that needs them sets the media info provider, and any
 * per-source exception, before the snapshot screen loads its clips.
 */
package welratec.trakzee.main.livecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.MainScreen;
import cn.nodemedia.NodePlayerView;
import com.marutigpsindia.marutigpstrack.R;
import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import welratec.trakzee.main.SingleVehicleActivity;
import welratec.trakzee.main.TooltipWidgetDetailActivity;
import welratec.trakzee.main.livecamera.dashcam.DashCamSnapshotActivity;
import welratec.trakzee.reports.ReportActivity;
import welratec.trakzee.reports.adas.AdasDmsObjectDetail;

/** The dash camera's clips and the ADAS event cards with their video, from the login on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DashCamClipsTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    // Created before each test and closed after it, so no screen or server state carries over
    // between tests.
    robot = new AppRobot();
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /** Logs in and opens the dash-cam vehicle's row of object status, once its tooltip shows. */
  private SingleVehicleActivity openDashCamVehicle() {
    MainScreen main = new MainScreen(robot, "demo", "demo123");
    main.tab(R.id.reportDrawerFragment);
    main.tapText("Object status");
    ReportActivity status = robot.follow(ReportActivity.class);
    // The status list loads asynchronously, so the row is awaited before tapping; assertTrue turns
    // a timed-out wait into a test failure instead of a null view reaching tap.
    assertTrue(robot.waitFor(() -> MainScreen.find(status, "MH12-DC-0007") != null));
    tap(status, "MH12-DC-0007");
    SingleVehicleActivity vehicle = robot.follow(SingleVehicleActivity.class);
    // Both entries are awaited together because each test taps one or the other right after this
    // returns.
    assertTrue(robot.waitFor(() -> MainScreen.find(vehicle, "ADAS") != null && MainScreen.find(vehicle, "Snapshot") != null));
    return vehicle;
  }

  /**
   * The found view is often a label inside a row, so the loop climbs the parent chain to the
   * nearest clickable ancestor, which carries the click handler; some ancestor must be clickable,
   * or the climb runs out of views and the test errors.
   */
  private static void tap(android.app.Activity screen, String text) {
    View view = MainScreen.find(screen, text);
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
  }

  private static String text(View row, int id) {
    // Assumes the row holds a TextView with that id; a missing id gives null and a
    // NullPointerException.
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void snapshotListsTheClipsNewestFirstWithTheirLengthAndATappedClipPlays() {
    // The clips' media: each lasts 125 s.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
    tap(openDashCamVehicle(), "Snapshot");
    DashCamSnapshotActivity screen = robot.follow(DashCamSnapshotActivity.class);
    RecyclerView clips = screen.findViewById(R.id.rvChannels);
    // Three clips are awaited before any row is read; the tall screen qualifier on the class gives
    // the list room to lay them out as children.
    assertTrue(robot.waitFor(() -> clips.getChildCount() == 3));
    // Row 0 is the newest clip; only the end of its time is checked, so the date part does not
    // matter.
    assertTrue(text(clips.getChildAt(0), R.id.tvInsertedTime).endsWith(" 00:05"));
    // The provider's 125 000 ms is 2 min 5 s, shown as 02:05.
    assertEquals("02:05", text(clips.getChildAt(0), R.id.tvDuration));
    // Tapping a clip adds one player to the second list, whose view text ends with that clip's
    // file path.
    clips.getChildAt(0).findViewById(R.id.layoutItem).performClick();
    RecyclerView players = screen.findViewById(R.id.rvPlayers);
    assertTrue(robot.waitFor(() -> players.getChildCount() == 1));
    assertTrue(((NodePlayerView) players.getChildAt(0).findViewById(R.id.playerView)).getText().toString().endsWith("/vts/files/dc_507_3.mp4"));
  }

  @Test
  public void aClipWhoseMediaCannotBeLoadedIsListedWithoutItsLength() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
    // The exception is keyed by the exact URL the app hands the media player, built from the test
    // server's base URL, so only that one clip fails to load.
    ShadowMediaPlayer.addException(DataSource.toDataSource(robot.server.url() + "vts/files/dc_507_3.mp4"), new IOException("unreadable"));
    tap(openDashCamVehicle(), "Snapshot");
    RecyclerView clips = robot.follow(DashCamSnapshotActivity.class).findViewById(R.id.rvChannels);
    assertTrue(robot.waitFor(() -> clips.getChildCount() == 3));
    // The failed clip still gets a row, with an empty length, while the next clip keeps its 02:05.
    assertEquals("", text(clips.getChildAt(0), R.id.tvDuration));
    assertEquals("02:05", text(clips.getChildAt(1), R.id.tvDuration));
  }

  @Test
  public void adasWidgetListsTodaysAdasEventsAsCardsAndPlayOpensTheVideo() {
    tap(openDashCamVehicle(), "ADAS");
    TooltipWidgetDetailActivity widget = robot.follow(TooltipWidgetDetailActivity.class);
    assertTrue(robot.waitFor(() -> MainScreen.find(widget, "Today's events") != null));
    tap(widget, "Today's events");
    AdasDmsObjectDetail detail = robot.follow(AdasDmsObjectDetail.class);
    RecyclerView events = detail.findViewById(R.id.rvEvents);
    // Neither today's DMS event nor yesterday's ADAS event is listed.
    assertTrue(robot.waitFor(() -> events.getChildCount() == 1));
    // The adapter count is checked as well, since the child count only covers rows laid out on
    // screen.
    assertEquals(1, events.getAdapter().getItemCount());
    assertEquals("Forward collision", text(events.getChildAt(0), R.id.tvEventName));
    assertEquals("Ravi Kumar", text(events.getChildAt(0), R.id.tvDriver));
    // The play icon opens the video screen, whose player view text ends with the event's video
    // path.
    events.getChildAt(0).findViewById(R.id.ivPlayVideo).performClick();
    VideoPlayerActivity player = robot.follow(VideoPlayerActivity.class);
    assertTrue(((NodePlayerView) player.findViewById(R.id.playerView)).getText().toString().endsWith("/vts/files/dc_adas_1.mp4"));
  }
}
