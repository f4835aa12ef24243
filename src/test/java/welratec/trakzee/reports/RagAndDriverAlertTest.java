/*
 * Drives the RAG score and driver alert report screens against the app started by AppRobot, with
 * ShadowPdfDocument installed for PDF export. Each test opens a report through ReportRobot and
 * acts on it through menu items, date presets, filter dialogs, column titles, search or row taps.
 * It then reads the table's first column or whole rows. filterRag groups the RAG filter's steps:
 * open the dialog, wait for its branch rows, tap a band and branches, apply and wait for the
 * report to settle. assertDetailRow checks the RagDetailAdapter that both detail screens use.
 */
package welratec.trakzee.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welratec.trakzee.reports.ReportRobot.firstColumn;
import static welratec.trakzee.reports.ReportRobot.fragment;
import static welratec.trakzee.reports.ReportRobot.rows;

import android.app.Dialog;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.marutigpsindia.marutigpstrack.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ui.adapters.RagDetailAdapter;
import welratec.trakzee.reports.belrotec.BelroTecDetailActivity;
import welratec.trakzee.reports.dormera.DormeRaDetailActivity;
import welratec.trakzee.widget.MySearchView;

/** The RAG score (2205) and driver alert (2329) reports, from the seeded driver events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class RagAndDriverAlertTest {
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
  public void bothReportsShowTodaysDriversAndYesterdays() {
    // The same opening rows and the same date change are checked for both screen ids.
    for (String id : Arrays.asList("2205", "2329")) {
      ReportActivity report = reports.open(id);
      assertEquals(Arrays.asList("Ravi", "Sunil", "Anil"), firstColumn(report));
      // Preset 2 is the date filter's yesterday entry; pickPeriod also asserts that the choice was
      // handed back to this report.
      reports.pickPeriod(report, fragment(report).getBinding().panelDateFilter.getRoot(), 2);
      reports.settled(report);
      assertEquals(Arrays.asList("Ravi", "Mahesh"), firstColumn(report));
    }
  }

  @Test
  public void theRagFilterKeepsTheChosenBandAndBranch() {
    ReportActivity rag = reports.open("2205");
    // Row 0 of rows holds the titles, so row 2 is the second driver; its first three cells are
    // name, band and score.
    assertEquals(Arrays.asList("Sunil", "Red", "55"), rows(rag).get(2).subList(0, 3));
    // Band place 1 is the first entry after the all entry at place 0; it leaves only Sunil, whose
    // band is Red above.
    filterRag(rag, 1);
    assertEquals(Collections.singletonList("Sunil"), firstColumn(rag));
    // Band 0 brings back every band, and tapping "All" before "Nashik" unchecks every branch
    // first, so only Nashik and its driver Anil remain.
    filterRag(rag, 0, "All", "Nashik");
    assertEquals(Collections.singletonList("Anil"), firstColumn(rag));
  }

  @Test
  public void theAlertFilterKeepsTheChosenVehiclesAndRefusesNone() {
    ReportActivity alerts = reports.open("2329");
    // Place 1 is the second vehicle under "All"; row 1 below is the first data row after the
    // titles.
    reports.chooseVehicles(alerts, 1);
    assertEquals(Arrays.asList("Sunil", "MH12-CD-5678", "0", "3", "2", "2", "7"), rows(alerts).get(1));
    shadowOf(alerts).clickMenuItem(R.id.menu_filter);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Called with no places, leaveChosen unchecks every vehicle, so Apply must refuse with the
    // "Please select a vehicle" toast.
    ReportRobot.leaveChosen(robot, (app.filter.FilterDialog) dialog);
    dialog.findViewById(R.id.btnApply).performClick();
    assertTrue(robot.toastShows("Please select a vehicle"));
  }

  @Test
  public void searchAndSortOrderTheDrivers() {
    ReportActivity rag = reports.open("2205");
    // Goes four levels down from the FixTableLayout to the titles row; ReportRobot.rows stops one
    // level higher, at the grid that holds every row.
    ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) fragment(rag).getBinding().panelTableView.fixTableLayout
        .getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
    // The title at index 2 belongs to the score column (name, band, score), so Sunil, with the
    // score of 55, comes first.
    titles.getChildAt(2).performClick();
    assertEquals(Arrays.asList("Sunil", "Anil", "Ravi"), firstColumn(rag));
    ((MySearchView) rag.getBinding().toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("ani", false);
    // The filtered table is polled for; the lowercase query "ani" still keeps Anil, so the match
    // does not depend on case here.
    assertTrue(robot.waitFor(() -> firstColumn(rag).equals(Collections.singletonList("Anil"))));
  }

  @Test
  public void excelAndPdfHoldTheDriversShown() throws Exception {
    ReportActivity rag = reports.open("2205");
    shadowOf(rag).clickMenuItem(R.id.menu_excel);
    // The export reports its file through a "Saved to <path>" toast, which is stripped to the
    // path.
    File excel = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    try (ZipFile zip = new ZipFile(excel)) {
      // An xlsx file is a zip archive whose text cells are stored in xl/sharedStrings.xml, so
      // reading that entry finds the title and the cell texts.
      String sheet = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(sheet.contains("RAG score") && sheet.contains("Sunil") && sheet.contains("Amber"));
    }
    shadowOf(rag).clickMenuItem(R.id.menu_pdf);
    File pdf = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
    // The PDF file's bytes are read as UTF-8 text and searched for a driver's name.
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8).contains("Anil"));
  }

  @Test
  public void aCardOrRowOpensItsDriversDetail() {
    ReportActivity rag = reports.open("2205");
    shadowOf(rag).clickMenuItem(R.id.menu_card);
    RecyclerView cards = fragment(rag).getBinding().panelCardView.recyclerView;
    // Card mode must show both the card list and the belroTecLine view before a card is tapped.
    assertTrue(robot.waitFor(() -> cards.isShown() && fragment(rag).getBinding().belroTecLine.isShown()));
    // Card positions have no titles row, unlike the table rows clickRow taps, so position 1 is the
    // second driver, Sunil.
    cards.findViewHolderForAdapterPosition(1).itemView.performClick();
    BelroTecDetailActivity ragDetail = robot.follow(BelroTecDetailActivity.class);
    assertEquals("Sunil", ragDetail.getSupportActionBar().getTitle().toString());
    // Sunil's detail holds 11 items; the first is the RAG score of 55 that his table row shows.
    assertDetailRow(ragDetail.findViewById(R.id.recyclerView), 11, "RAG score", "55");

    ReportActivity alerts = reports.open("2329");
    // Row 2 after the titles is the third driver, Anil, whose detail opens with 6 items.
    ReportScreensTest.clickRow(alerts, 2);
    DormeRaDetailActivity alertDetail = robot.follow(DormeRaDetailActivity.class);
    assertEquals("Anil", alertDetail.getSupportActionBar().getTitle().toString());
    assertDetailRow(alertDetail.findViewById(R.id.recyclerView), 6, "Total alerts", "4");
  }

  private static void assertDetailRow(RecyclerView list, int count, String name, String value) {
    // Both detail activities list their items with RagDetailAdapter; getVehicleStatus holds the
    // value shown beside each name.
    RagDetailAdapter adapter = (RagDetailAdapter) list.getAdapter();
    assertEquals(count, adapter.getItemCount());
    assertEquals(Arrays.asList(name, value), Arrays.asList(adapter.getItem(0).getName(), adapter.getItem(0).getVehicleStatus()));
  }

  /** Applies the RAG filter with the band at this place (0 all), after tapping these branches. */
  private void filterRag(ReportActivity rag, int band, String... branches) {
    shadowOf(rag).clickMenuItem(R.id.menu_filter);
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView list = dialog.findViewById(R.id.rvBranch);
    // Waits for the four branch rows so tapRows can find them by text; the result of the wait is
    // not asserted.
    robot.waitFor(() -> list.getChildCount() == 4);
    ((RecyclerView) dialog.findViewById(R.id.rvRagScore)).findViewHolderForAdapterPosition(band).itemView.performClick();
    ReportRobot.tapRows(robot, list, branches);
    dialog.findViewById(R.id.btnApply).performClick();
    // The report reloads after Apply, so the caller reads rows only once the table is back and the
    // shimmer is hidden.
    reports.settled(rag);
  }
}
