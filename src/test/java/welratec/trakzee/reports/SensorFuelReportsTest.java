/*
 * Opens four report screens by screen id through ReportRobot and checks them against the seeded
 * readings: the first rows of today, the vehicle and category filters, a change of period, the
 * detail opened from a row, card mode with search, and column sorting followed by PDF and Excel
 * exports. Because ShadowPdfDocument is listed in @Config, a PDF export writes the drawn text as
 * plain lines, so the file can be searched for row order. Each test builds its own AppRobot and
 * ReportRobot and closes the robot afterwards.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.fragment;
import static welratec.trakzee.reports.ReportRobot.rows;

import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import dialogs.ObjectFilterDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import welratec.trakzee.reports.analogdata.AnalogDataDetailActivity;
import welratec.trakzee.reports.fuelfilldrain.FuelDetailCardActivity;
import welratec.trakzee.reports.fuelfilldrain.FuelFillDrainDetailActivity;
import welratec.trakzee.widget.MySearchView;

/** The analog data, fuel consumption, fuel fill and drain and object expiry reports, against the seeded readings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class SensorFuelReportsTest {
  /**
   * The vehicles of today's consumption and fill rows, in table order.
   */
  private static final List<String> BOTH = Arrays.asList("MH12-AB-1234", "MH12-CD-5678");
  private AppRobot robot;
  private ReportRobot reports;

  @Before
  public void setUp() throws Exception {
    // Built again before each test so that server data and screens start fresh.
    robot = new AppRobot();
    reports = new ReportRobot(robot);
  }

  @After
  public void tearDown() {
    // Closes the robot after each test so no screen stays open into the next one.
    robot.close();
  }

  @Test
  public void eachReportOpensWithTodaysRows() {
    ReportActivity analog = reports.open("1397");
    // rows() puts the column titles at index 0 and the first vehicle at index 1.
    assertEquals(Arrays.asList("Object", "Readings", "Min", "Max", "Average"), rows(analog).get(0));
    assertEquals(Arrays.asList("MH12-AB-1234", "3", "3.2", "4.8", "4.0"), rows(analog).get(1));
    ReportActivity consumption = reports.open("3455");
    assertEquals(Arrays.asList("MH12-AB-1234", "Metro Logistics", "72.5", "01:45", "8.5", "8.5"), rows(consumption).get(1));
    assertEquals(BOTH, firstColumn(consumption));
    ReportActivity fill = reports.open("2903");
    assertEquals(Arrays.asList("MH12-AB-1234", "40.0", "6.0", "72.5", "01:45", "00:15", "8.5", "45.5"), rows(fill).get(1));
    assertEquals(BOTH, firstColumn(fill));
    // The expiry screen lists objects without a date filter panel, so no period can be picked on
    // it.
    ReportActivity expiry = reports.open("0000");
    assertEquals(Arrays.asList("MH14-EF-9012", "MH12-CD-5678", "MH12-JK-7788"), firstColumn(expiry));
    assertFalse(fragment(expiry).getBinding().panelDateFilter.getRoot().isShown());
  }

  @Test
  public void anotherPeriodAndTheVehicleFilterChooseTheRows() {
    ReportActivity analog = reports.open("1397");
    // Keeps positions 0 and 2. Only the first of these has analog rows today, so one row is left.
    reports.chooseVehicles(analog, 0, 2);
    assertEquals(Collections.singletonList("MH12-AB-1234"), firstColumn(analog));
    // The vehicle choice survives the period change: after the reload, the vehicle at position 2
    // is the only one with rows.
    reports.pickPeriod(analog, fragment(analog).getBinding().panelDateFilter.getRoot(), 2);
    reports.settled(analog);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(analog));

    ReportActivity consumption = reports.open("3455");
    reports.chooseVehicles(consumption, 1);
    assertEquals(Collections.singletonList("MH12-CD-5678"), firstColumn(consumption));

    ReportActivity fill = reports.open("2903");
    reports.chooseVehicles(fill, 2);
    // Keeping only position 2 leaves today's fill table empty rather than failing; after the
    // period change that vehicle's rows appear.
    assertEquals(Collections.emptyList(), firstColumn(fill));
    reports.pickPeriod(fill, fragment(fill).getBinding().panelDateFilter.getRoot(), 2);
    reports.settled(fill);
    assertEquals(Collections.singletonList("MH14-EF-9012"), firstColumn(fill));

    shadowOf(fill).clickMenuItem(R.id.menu_filter);
    app.filter.FilterDialog dialog = (app.filter.FilterDialog) ShadowDialog.getLatestDialog();
    // Leaving no position chosen and applying shows a "Please select a vehicle" toast instead of
    // filtering.
    ReportRobot.leaveChosen(robot, dialog);
    dialog.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.toastShows("Please select a vehicle"));
  }

  @Test
  public void theExpiryFilterKeepsTheObjectsOfOneCategory() {
    ReportActivity expiry = reports.open("0000");
    shadowOf(expiry).clickMenuItem(R.id.menu_filter);
    ObjectFilterDialog dialog = (ObjectFilterDialog) ShadowDialog.getLatestDialog();
    RecyclerView categories = dialog.findViewById(R.id.rvVehicles);
    // Category row 2, labelled Truck, is tapped; applying keeps only that category's objects in
    // their earlier order.
    robot.tapRow(categories, 2);
    assertTrue(AppRobot.find(categories.findViewHolderForAdapterPosition(2).itemView, "Truck") != null);
    dialog.findViewById(R.id.btnApply).performClick();
    assertEquals(Arrays.asList("MH12-CD-5678", "MH12-JK-7788"), firstColumn(expiry));
  }

  @Test
  public void aRowOpensItsDetailWithThatVehiclesRows() {
    ReportActivity analog = reports.open("1397");
    // Opens the first data row's detail. The detail loads its rows later, so the test waits for
    // the adapter to exist and to hold three readings, matching the summary row's Readings cell of
    // "3".
    ReportScreensTest.clickRow(analog, 0);
    AnalogDataDetailActivity readings = robot.follow(AnalogDataDetailActivity.class);
    assertTrue(robot.waitFor(() -> readings.getTableAdapter() != null && readings.getTableAdapter().getItemCount() == 3));
    assertEquals("MH12-AB-1234", readings.getSupportActionBar().getTitle().toString());
    // Row 2 is the second reading, since row 0 holds the titles; its cell 1 must be "4.8".
    assertEquals("4.8", rows(readings.getBinding().panelTableView.fixTableLayout).get(2).get(1));

    ReportActivity fill = reports.open("2903");
    // Row 1 of the fill table is the second vehicle; its detail has one event, numbered 1, of type
    // Fill.
    ReportScreensTest.clickRow(fill, 1);
    FuelFillDrainDetailActivity events = robot.follow(FuelFillDrainDetailActivity.class);
    assertTrue(robot.waitFor(() -> events.getTableAdapter() != null && events.getTableAdapter().getItemCount() == 1));
    assertEquals(Arrays.asList("1", "Fill"), rows(events.getBinding().panelTableView.fixTableLayout).get(1).subList(0, 2));
  }

  @Test
  public void inCardModeARowOpensTheCardDetailAndSearchKeepsTheVehicle() {
    ReportActivity fill = reports.open("2903");
    // menu_card switches the fragment to card view. The query "CD-56" keeps the one vehicle whose
    // name contains it.
    shadowOf(fill).clickMenuItem(R.id.menu_card);
    RecyclerView cards = fragment(fill).getBinding().panelCardView.recyclerView;
    MySearchView search = (MySearchView) fill.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    search.setQuery("CD-56", false);
    assertTrue(robot.waitFor(() -> cards.getAdapter().getItemCount() == 1));
    // Settles after the count so that the card's view holder exists before it is clicked.
    robot.settle();
    cards.findViewHolderForAdapterPosition(0).itemView.performClick();
    FuelDetailCardActivity detail = robot.follow(FuelDetailCardActivity.class);
    RecyclerView detailCards = detail.getBinding().panelCardView.cardList;
    // waitFor covers both the card list becoming shown and its single card being loaded.
    assertTrue(robot.waitFor(() -> detailCards.isShown() && detailCards.getAdapter().getItemCount() == 1));
  }

  @Test
  public void columnSortAndExportsFollowTheRowsShown() throws Exception {
    ReportActivity fill = reports.open("2903");
    // Four levels of child 0 lead to the title row. Clicking title cell 1 sorts by that column,
    // which here reverses the two vehicles.
    android.view.ViewGroup titles = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
        fragment(fill).getBinding().panelTableView.fixTableLayout.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    titles.getChildAt(1).performClick();
    assertEquals(Arrays.asList("MH12-CD-5678", "MH12-AB-1234"), firstColumn(fill));

    shadowOf(fill).clickMenuItem(R.id.menu_pdf);
    // The export toast reads "Saved to " followed by the file path; removing the prefix leaves the
    // path.
    File pdf = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
    // The shadowed PDF is drawn text, one line each, so indexOf order shows that the export keeps
    // the sorted order.
    assertTrue(text.indexOf("MH12-CD-5678") < text.indexOf("MH12-AB-1234"));
    shadowOf(fill).clickMenuItem(R.id.menu_excel);
    // The Excel export is only checked for being non-empty.
    assertTrue(new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", "")).length() > 0);
  }
}
