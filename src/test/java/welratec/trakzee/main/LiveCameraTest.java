/*
 * Opens vehicle 505's single-vehicle screen, waits for its streaming entry to show, taps it and
 * follows into the portrait live video screen. It then checks the channel list and the players.
 * Channel rows sit in rvChannels with an All row first, and players sit in rvPlayers, one per
 * chosen channel. Each NodePlayerView shows its state and stream url as text. One test uses
 * reflection to reach the adapter's private players list and a player's private delegate, so it
 * depends on those field names.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;
import com.marutigpsindia.marutigpstrack.R;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import ui.adapters.ChannelSelectionAdapter;
import ui.adapters.VideoPlayerAdapter;
import welratec.trakzee.main.livecamera.mdvr.LiveVideoPortraitActivity;
import welratec.trakzee.models.LiveTrackingModel;

/** The single-vehicle screen's camera section opens the live video of the chosen channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class LiveCameraTest {
  private AppRobot robot;

  @After
  public void tearDown() {
    robot.close();
  }

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  /** Opens vehicle 505's screen and taps its camera section's streaming entry. */
  private LiveVideoPortraitActivity streaming() {
    // A bare model carrying only id 505 and status idle.
    LiveTrackingModel model = new LiveTrackingModel();
    model.setVehicleId(505);
    model.setVehiclestatus("idle");
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    // The streaming layout may be absent or hidden until the camera data loads, so both null and
    // visibility are checked.
    assertTrue(robot.waitFor(() -> {
      View streaming = screen.findViewById(R.id.layStreaming);
      return streaming != null && streaming.getVisibility() == View.VISIBLE;
    }));
    screen.findViewById(R.id.layStreaming).performClick();
    // Returns the live video activity that the tap started.
    return robot.follow(LiveVideoPortraitActivity.class);
  }

  @Test
  public void streamingPlaysOnePlayerPerChosenChannel() {
    LiveVideoPortraitActivity live = streaming();
    RecyclerView channels = live.findViewById(R.id.rvChannels);
    // "All" and the three seeded channels; the front and rear ones are chosen.
    assertTrue(robot.waitFor(() -> channels.getChildCount() == 4));
    // Rows 1 and 3 are channels 1 and 3, so the two players' urls must end in 505_1 and 505_3, in
    // that order.
    channels.getChildAt(1).findViewById(R.id.viewChannelSelection).performClick();
    channels.getChildAt(3).findViewById(R.id.viewChannelSelection).performClick();
    live.findViewById(R.id.btnPlay).performClick();
    RecyclerView players = live.findViewById(R.id.rvPlayers);
    assertTrue(robot.waitFor(() -> players.getChildCount() == 2));
    assertEquals("Playing\nrtmp://camera.local/live/505_1",
        ((NodePlayerView) players.getChildAt(0).findViewById(R.id.playerView)).getText().toString());
    // The second player's text is waited for, since it may reach Playing after the first.
    assertTrue(robot.waitFor(() -> ((NodePlayerView) players.getChildAt(1).findViewById(R.id.playerView))
        .getText().toString().equals("Playing\nrtmp://camera.local/live/505_3")));
  }

  @Test
  public void channelsHandedBackWithTheirAllRowGetNoSecondOneAndAllFollowsThem() {
    RecyclerView channels = streaming().findViewById(R.id.rvChannels);
    assertTrue(robot.waitFor(() -> channels.getChildCount() == 4));
    ChannelSelectionAdapter adapter = (ChannelSelectionAdapter) channels.getAdapter();
    // Hands the adapter back its own current selection list, All row included, and the item count
    // must stay at 4 rather than gaining a second All row.
    adapter.submitVideos(adapter.getSelection().getSecond());
    assertEquals(4, adapter.getItemCount());
    // Selecting the three channel rows one by one must leave the All entry, index 0 of the
    // selection, marked selected.
    for (int i = 1; i < 4; i++) {
      channels.getChildAt(i).findViewById(R.id.viewChannelSelection).performClick();
    }
    assertTrue(adapter.getSelection().getSecond().get(0).isSelected());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aPlayerWhoseStreamEndedIsNotStartedAgain() throws Exception {
    LiveVideoPortraitActivity live = streaming();
    RecyclerView channels = live.findViewById(R.id.rvChannels);
    assertTrue(robot.waitFor(() -> channels.getChildCount() == 4));
    channels.getChildAt(1).findViewById(R.id.viewChannelSelection).performClick();
    live.findViewById(R.id.btnPlay).performClick();
    RecyclerView players = live.findViewById(R.id.rvPlayers);
    assertTrue(robot.waitFor(() -> players.getChildCount() == 1));
    NodePlayerView view = players.getChildAt(0).findViewById(R.id.playerView);
    assertTrue(robot.waitFor(() -> view.getText().toString().startsWith("Playing")));
    // The stand-in never ends a stream: its player is told the end (1103) as the player tells it.
    VideoPlayerAdapter adapter = (VideoPlayerAdapter) players.getAdapter();
    Field list = VideoPlayerAdapter.class.getDeclaredField("players");
    list.setAccessible(true);
    // Takes the first player from the adapter's private players list; renaming either reflected
    // field breaks this test.
    NodePlayer player = ((List<NodePlayer>) list.get(adapter)).get(0);
    Field delegate = NodePlayer.class.getDeclaredField("delegate");
    delegate.setAccessible(true);
    ((NodePlayerDelegate) delegate.get(player)).onEventCallback(player, 1103, "ended");
    assertTrue(robot.waitFor(() -> view.getText().toString().startsWith("Paused")));
    // startPlayers must skip the ended player, so its text stays Paused with the channel 1 url.
    adapter.startPlayers();
    assertEquals("Paused\nrtmp://camera.local/live/505_1", view.getText().toString());
  }

  @Test
  public void cameraIdsWrittenWithSpacesStillOpenTheLiveVideo() {
    // Rewrites the first camera entry's feature ids with a space after the comma; the test passes
    // if streaming() still reaches the live video screen.
    robot.server.data.getAsJsonArray("cam_video_data").get(0).getAsJsonObject().addProperty("camera_feature_ids", "4109, 4110");
    streaming();
  }
}
