package welratec.trakzee.main.livecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import cn.nodemedia.NodePlayerView;
import com.marutigpsindia.marutigpstrack.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import ui.adapters.ErrorListAdapter;
import welratec.trakzee.main.livecamera.dashcam.DashCamSnapshotActivity;
import welratec.trakzee.models.AdasDmsObjectSummaryItem;
import welratec.trakzee.reports.adas.AdasDmsObjectDetail;

/** The dash camera's clips, the error message list and the ADAS/DMS event cards with their video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class DashCamClipsTest {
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
  public void clipsAreListedNewestFirstWithTheirLengthAndATappedClipPlays() {
    // The clips' media: each lasts 125 s.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
    DashCamSnapshotActivity screen = robot.launch(DashCamSnapshotActivity.class,
        new Intent(robot.app, DashCamSnapshotActivity.class).putExtra("vehicleId", 505));
    RecyclerView clips = screen.findViewById(R.id.rvChannels);
    assertTrue(robot.waitFor(() -> clips.getChildCount() == 3));
    assertTrue(text(clips.getChildAt(0), R.id.tvInsertedTime).endsWith(" 00:05"));
    assertEquals("02:05", text(clips.getChildAt(0), R.id.tvDuration));
    clips.getChildAt(0).findViewById(R.id.layoutItem).performClick();
    RecyclerView players = screen.findViewById(R.id.rvPlayers);
    assertTrue(robot.waitFor(() -> players.getChildCount() == 1));
    assertTrue(((NodePlayerView) players.getChildAt(0).findViewById(R.id.playerView)).getText().toString().endsWith("/vts/files/dc_505_3.mp4"));
  }

  @Test
  public void theErrorListShowsOneMessageARow() {
    ErrorListAdapter adapter = new ErrorListAdapter(robot.app);
    adapter.setErrorList(new ArrayList<>(Arrays.asList("GPS antenna open", "Low battery")));
    ErrorListAdapter.ErrorViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(robot.app), 0);
    adapter.onBindViewHolder(holder, 1);
    assertEquals(2, adapter.getItemCount());
    assertEquals("Low battery", holder.getBinding().errorText.getText().toString());
  }

  @Test
  public void anAdasEventsCardsListTheVehiclesEventsOfTheTypeAndPlayOpensItsVideo() {
    AdasDmsObjectSummaryItem vehicle = new AdasDmsObjectSummaryItem();
    vehicle.setVehicleID(501);
    vehicle.setVehicleNo("MH12-AB-1234");
    long now = System.currentTimeMillis();
    AdasDmsObjectDetail detail = robot.launch(AdasDmsObjectDetail.class, new Intent(robot.app, AdasDmsObjectDetail.class)
        .putExtra("adas_dms_object_summary_data", vehicle).putExtra("event_type", "ADAS")
        .putExtra("from", now - 2 * 86_400_000L).putExtra("to", now));
    RecyclerView events = detail.findViewById(R.id.rvEvents);
    // The DMS event of the same day is not listed.
    assertTrue(robot.waitFor(() -> events.getChildCount() == 2));
    assertEquals("Forward collision", text(events.getChildAt(0), R.id.tvEventName));
    assertEquals("Ravi Kumar", text(events.getChildAt(0), R.id.tvDriver));
    events.getChildAt(0).findViewById(R.id.ivPlayVideo).performClick();
    VideoPlayerActivity player = robot.follow(VideoPlayerActivity.class);
    assertTrue(((NodePlayerView) player.findViewById(R.id.playerView)).getText().toString().endsWith("/vts/files/dc_adas_1.mp4"));
  }

  private static String text(android.view.View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
