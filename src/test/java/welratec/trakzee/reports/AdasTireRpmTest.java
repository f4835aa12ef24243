/*
 * Opens four reports directly through their screen id extras, then checks their rows for today and
 * for another period, their filter dialogs, the detail screens a row opens, and for the ADAS
 * report the image, video, comment, sort and Excel export paths. The private helpers share one
 * table layout: shows waits for the first column to match, row reaches a row view inside the
 * FixTableLayout, and filter opens the menu's dialog with chosen vehicles for the caller to apply.
 * Every test builds a fresh AppRobot and ReportRobot, so each starts from a newly launched report.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import app.AppRobot;
import app.filter.FilterDialog;
import app.filter.FuelTripFilterDialog;
import app.filter.ReportFilterDialog;
import app.filter.TireEventFilterDialog;
import cn.nodemedia.NodePlayerView;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.main.PlaybackActivity;
import welratec.trakzee.reports.adas.ADASDetailActivity;
import welratec.trakzee.reports.adas.ADASImageVideoActivity;
import welratec.trakzee.reports.rpm.RPMSummaryDetailActivity;
import welratec.trakzee.reports.tireevent.TireEventDetail;

/** The RPM, tire event, fuel trip cost and ADAS event reports, opened by their drawer ids, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdasTireRpmTest {
  /**
   * Vehicle numbers that appear in the rows of several reports, used as expected first cells.
   */
  private static final String AB = "MH12-AB-1234";
  private static final String CD = "MH12-CD-5678";
  private static final String EF = "MH14-EF-9012";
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

  private ReportActivity open(String screenId) {
    // Launches ReportActivity directly, skipping the drawer; the screenId extra chooses the report
    // and screenTag is passed empty.
    return robot.launch(ReportActivity.class,
        new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", ""));
  }

  private boolean shows(Activity activity, String... firstCells) {
    // Polls until the table exists, has rows and its first column equals the given cells in order.
    // Duplicates count, so AB, AB, CD needs two AB rows. With no cells given, it passes on a built
    // table whose first column is empty.
    return robot.waitFor(() -> table(activity) != null && !ReportRobot.rows(table(activity)).isEmpty()
        && firstColumn(table(activity)).equals(Arrays.asList(firstCells)));
  }

  private static FixTableLayout table(Activity activity) {
    return activity.findViewById(R.id.fixTableLayout);
  }

  private static View row(Activity activity, int row) {
    // Digs three wrapper levels into the table to its list of row views; index 0 is the header
    // row, so data rows start at 1.
    return ((ViewGroup) ((ViewGroup) ((ViewGroup) table(activity).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(row);
  }

  private void period(Activity activity, int preset) {
    // Picks a date preset from the report's date panel; the preset number is handed to ReportRobot
    // unchanged.
    reports.pickPeriod(activity, activity.findViewById(R.id.panelDateFilter), preset);
  }

  /** Opens the report's filter with only the vehicles at these places chosen; the caller applies it. */
  private <D extends FilterDialog> D filter(Activity activity, int... places) {
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    // The dialog type comes from the caller's variable; a dialog of another class fails with
    // ClassCastException at that assignment.
    @SuppressWarnings("unchecked") D dialog = (D) ShadowDialog.getLatestDialog();
    ReportRobot.leaveChosen(robot, dialog, places);
    return dialog;
  }

  @Test
  public void eachReportShowsTodaysRowsAndThoseOfAnotherPeriod() {
    ReportActivity rpm = open("1865");
    assertTrue(shows(rpm, AB, CD));
    // Preset 2 switches to another period whose rows differ from today's.
    period(rpm, 2);
    assertTrue(shows(rpm, EF));
    assertTrue(shows(open("1864"), AB, CD, EF));
    assertTrue(shows(open("2671"), "MRF-0071", "APL-0072", "APL-0073"));
    ReportActivity fuel = open("3287");
    // Two trips of the same vehicle give AB twice.
    assertTrue(shows(fuel, AB, AB, CD));
    period(fuel, 2);
    assertTrue(shows(fuel, EF));
    ReportActivity adas = open("2831");
    assertTrue(shows(adas, "Metro Logistics", "Metro Logistics"));
    period(adas, 2);
    assertTrue(shows(adas, "Deccan Freight"));
  }

  @Test
  public void eachFilterNarrowsTheRows() {
    ReportActivity rpm = open("1865");
    assertTrue(shows(rpm, AB, CD));
    // Leaving only the vehicle at place 1 chosen drops the other vehicle's row.
    filter(rpm, 1).findViewById(R.id.btnApply).performClick();
    assertTrue(shows(rpm, CD));

    ReportActivity tire = open("2671");
    assertTrue(shows(tire, "MRF-0071", "APL-0072", "APL-0073"));
    TireEventFilterDialog brands = filter(tire, 0, 1, 2);
    // The brand list loads after the dialog opens, so its three brands are awaited before one is
    // selected by id.
    robot.waitFor(() -> brands.getBrandAdapter().getItemCount() == 3);
    brands.getBrandAdapter().setSelectedBrandId(2);
    brands.findViewById(R.id.btnApply).performClick();
    assertTrue(shows(tire, "APL-0072", "APL-0073"));

    ReportActivity fuel = open("3287");
    assertTrue(shows(fuel, AB, AB, CD));
    FuelTripFilterDialog types = filter(fuel, 0, 1);
    // Applying with both vehicles and no type change keeps all three rows, so the empty result
    // that follows comes from the type spinner alone.
    types.findViewById(R.id.btnApply).performClick();
    assertTrue(shows(fuel, AB, AB, CD));
    types = filter(fuel, 0, 1);
    ((android.widget.Spinner) types.findViewById(R.id.spErrorType)).setSelection(3);
    types.findViewById(R.id.btnApply).performClick();
    assertTrue(shows(fuel));

    ReportActivity adas = open("2831");
    assertTrue(shows(adas, "Metro Logistics", "Metro Logistics"));
    ReportFilterDialog drivers = filter(adas, 0, 1, 2);
    // The driver list fills asynchronously; checking item 2 and applying leaves one data row under
    // the header, naming that driver.
    robot.waitFor(() -> drivers.getDriverAdapter().getItemCount() == 3);
    drivers.getDriverAdapter().getItems().get(2).setCheck(true);
    drivers.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(adas)).size() == 2
        && ReportRobot.rows(table(adas)).get(1).contains("Sunil")));
  }

  @Test
  public void aRowOpensItsDetailWithThatRowsData() {
    ReportActivity rpm = open("1865");
    assertTrue(shows(rpm, AB, CD));
    // Row 1 is the first data row, for the first vehicle, whose number becomes the detail's
    // subtitle.
    row(rpm, 1).performClick();
    RPMSummaryDetailActivity rpmDetail = robot.follow(RPMSummaryDetailActivity.class);
    // Three rows are the header plus two readings.
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(rpmDetail)).size() == 3));
    assertEquals(AB, rpmDetail.pageSubtitle());
    assertTrue(ReportRobot.rows(table(rpmDetail)).get(2).containsAll(Arrays.asList("2900", "Over RPM", "Khed Shivapur")));

    ReportActivity tire = open("2671");
    assertTrue(shows(tire, "MRF-0071", "APL-0072", "APL-0073"));
    row(tire, 1).performClick();
    TireEventDetail tireDetail = robot.follow(TireEventDetail.class);
    assertTrue(robot.waitFor(() -> ReportRobot.rows(table(tireDetail)).size() == 3
        && ReportRobot.rows(table(tireDetail)).get(2).contains("Moved from rear left")));

    ReportActivity fuel = open("3287");
    assertTrue(shows(fuel, AB, AB, CD));
    // Cell 6 of the third data row holds the playback control as its first child; the test only
    // captures the intent it starts.
    ViewGroup playbackCell = (ViewGroup) ((ViewGroup) row(fuel, 3)).getChildAt(6);
    playbackCell.getChildAt(0).performClick();
    Intent playback = robot.nextStarted();
    assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
    // The row's vehicle id travels as an int extra; the default 0 returned for a missing extra
    // cannot match 502.
    assertEquals(502, playback.getIntExtra("vehicleId", 0));
  }

  @Test
  public void aFuelTripsPlaybackLeavesTheReportsPeriodForItsNextLoad() {
    ReportActivity fuel = open("3287");
    assertTrue(shows(fuel, AB, AB, CD));
    ((ViewGroup) ((ViewGroup) row(fuel, 3)).getChildAt(6)).getChildAt(0).performClick();
    robot.nextStarted();
    // Reapplying the filter reloads the report; the same three rows show that starting playback
    // left the report's period as it was.
    filter(fuel, 0, 1).findViewById(R.id.btnApply).performClick();
    assertTrue(shows(fuel, AB, AB, CD));
  }

  /**
   * Shared opening for the ADAS tests: the first summary row opens a detail listing two events for
   * the first vehicle.
   */
  private ADASDetailActivity adasDetailOfFirstRow() {
    ReportActivity adas = open("2831");
    assertTrue(shows(adas, "Metro Logistics", "Metro Logistics"));
    row(adas, 1).performClick();
    ADASDetailActivity detail = robot.follow(ADASDetailActivity.class);
    assertTrue(shows(detail, AB, AB));
    return detail;
  }

  /**
   * Tapping a detail row opens a chooser dialog; in these tests choice 0 leads to the image and
   * choice 1 to the video, both on ADASImageVideoActivity.
   */
  private ADASImageVideoActivity openEvent(ADASDetailActivity detail, int choice) {
    row(detail, 1).performClick();
    AlertDialog dialog = (AlertDialog) robot.dialog();
    shadowOf(dialog.getListView()).performItemClick(choice);
    return robot.follow(ADASImageVideoActivity.class);
  }

  @Test
  public void anAdasEventsImageShowsAndItsVideoPlaysAndPauses() {
    ADASDetailActivity detail = adasDetailOfFirstRow();
    ADASImageVideoActivity image = openEvent(detail, 0);
    View progress = image.findViewById(R.id.layImage).findViewById(R.id.progressBar);
    // The progress bar inside the image layout goes away once loading ends, after which the image
    // must be a decoded bitmap.
    assertTrue(robot.waitFor(() -> progress.getVisibility() == View.GONE));
    assertTrue(((android.widget.ImageView) image.findViewById(R.id.ivAdasImage)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    assertEquals(AB, image.getSupportActionBar().getTitle().toString());

    ADASImageVideoActivity video = openEvent(detail, 1);
    NodePlayerView player = video.findViewById(R.id.nodePlayerView);
    // The player view's text gives its state on the first line and the URL after it.
    assertTrue(robot.waitFor(() -> player.getText().toString().startsWith("Playing\nhttp://")
        && player.getText().toString().endsWith("/vts/files/adas_1.mp4")));
    // The player is tapped before the play/pause button, and each button tap then flips the state
    // between Paused and Playing.
    player.performClick();
    video.findViewById(R.id.ivPlayPause).performClick();
    assertTrue(player.getText().toString().startsWith("Paused"));
    video.findViewById(R.id.ivPlayPause).performClick();
    assertTrue(player.getText().toString().startsWith("Playing"));
  }

  @Test
  public void adasCommentsSortAndExports() throws Exception {
    ADASDetailActivity detail = adasDetailOfFirstRow();
    ((ViewGroup) ((ViewGroup) row(detail, 2)).getChildAt(5)).getChildAt(0).performClick();
    assertEquals("Too close to the truck ahead", AppRobot.text(robot.dialog(), android.R.id.message));

    ReportActivity adas = open("2831");
    assertTrue(shows(adas, "Metro Logistics", "Metro Logistics"));
    // Header cell 4 sorts the table: the first and second taps give opposite orders, seen in the
    // third cell of the first data row.
    View countTitle = ((ViewGroup) row(adas, 0)).getChildAt(4);
    countTitle.performClick();
    assertEquals("Sunil", ReportRobot.rows(table(adas)).get(1).get(2));
    countTitle.performClick();
    assertEquals("Ravi", ReportRobot.rows(table(adas)).get(1).get(2));

    shadowOf(adas).clickMenuItem(R.id.menu_excel);
    // The toast carries the saved path after its prefix; the xlsx file is a zip, and its shared
    // strings part holds the text cells.
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    try (ZipFile zip = new ZipFile(excel)) {
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(sheet.contains("ADAS event summary") && sheet.contains("Forward collision") && sheet.contains("Sunil"));
    }
  }
}
