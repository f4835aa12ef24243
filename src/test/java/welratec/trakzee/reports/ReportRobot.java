package welratec.trakzee.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.filter.FilterDialog;
import app.reports.BaseReportFragment;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import welratec.trakzee.widget.filter.datefilter.ReportDateDialogFilter;

/** Opens report screens as the drawer does, and uses their date filter, vehicle filter and tables. */
final class ReportRobot {
  final AppRobot robot;

  ReportRobot(AppRobot robot) {
    this.robot = robot;
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  ReportActivity open(String screenId) {
    Intent intent = new Intent(robot.app, ReportActivity.class).putExtra("screenId", screenId).putExtra("screenTag", "");
    ReportActivity activity = robot.launch(ReportActivity.class, intent);
    settled(activity);
    return activity;
  }

  static BaseReportFragment<?> fragment(ReportActivity activity) {
    return (BaseReportFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.reportContainer);
  }

  /** Waits until the report has its table and no longer loads. */
  void settled(ReportActivity activity) {
    robot.waitFor(() -> fragment(activity).getTableAdapter() != null && !fragment(activity).getBinding().shimmerLayout.isShown());
    robot.settle();
  }

  /** Picks the date filter's preset at this place (1 today, 2 yesterday, 3.. the days before); the filter hands it back to the host. */
  void pickPeriod(Activity host, View dateButton, int preset) {
    dateButton.performClick();
    ReportDateDialogFilter filter = robot.follow(ReportDateDialogFilter.class);
    RecyclerView list = filter.findViewById(R.id.rvDateRange);
    list.findViewHolderForAdapterPosition(preset).itemView.performClick();
    if (robot.handBack() != host) {
      throw new AssertionError("the date filter's choice was not handed back to " + host);
    }
  }

  /** Opens the vehicle filter and applies it with only these vehicles (by their place in it). */
  void chooseVehicles(ReportActivity activity, int... places) {
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    leaveChosen(robot, dialog, places);
    dialog.findViewById(R.id.btnApply).performClick();
    settled(activity);
  }

  /** Opens the filter and applies it with only these companies chosen ("All" first unchecks them all). */
  void chooseCompanies(Activity activity, String... names) {
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    FilterDialog dialog = (FilterDialog) ShadowDialog.getLatestDialog();
    robot.waitFor(() -> dialog.getCompanyAdapter().getItemCount() > 0);
    tapRows(robot, dialog.getWindow().getDecorView(), "All");
    tapRows(robot, dialog.getWindow().getDecorView(), names);
    dialog.findViewById(R.id.btnApply).performClick();
  }

  /** Once the filter lists its vehicles, leaves only those at these places (0 the first under "All") chosen. */
  static void leaveChosen(AppRobot robot, FilterDialog dialog, int... places) {
    List<vehiclefilter.VehicleFilter> vehicles = dialog.getVehicleAdapter().getAllItems();
    robot.waitFor(() -> vehicles.size() > 0);
    for (vehiclefilter.VehicleFilter vehicle : vehicles) {
      int place = vehicles.indexOf(vehicle) - 1;
      vehicle.setActive(java.util.stream.IntStream.of(places).anyMatch(p -> p == place));
    }
  }

  /** Taps, under the view, the rows that show these names in turn (a filter list's "All" unchecks all that are checked). */
  static void tapRows(AppRobot robot, View under, String... names) {
    robot.settle();
    for (String name : names) {
      ((View) AppRobot.<View>find(under, name).getParent()).performClick();
      robot.settle();
    }
  }

  /** The texts of a table's rows, one list a row, titles first. */
  static List<List<String>> rows(FixTableLayout table) {
    ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
    List<List<String>> rows = new ArrayList<>();
    for (int i = 0; i < grid.getChildCount(); i++) {
      List<String> row = new ArrayList<>();
      collect(grid.getChildAt(i), row);
      rows.add(row);
    }
    return rows;
  }

  static List<List<String>> rows(ReportActivity activity) {
    return rows(fragment(activity).getBinding().panelTableView.fixTableLayout);
  }

  /** The first cell of each row (titles left out). */
  static List<String> firstColumn(FixTableLayout table) {
    List<String> cells = new ArrayList<>();
    List<List<String>> rows = rows(table);
    for (List<String> row : rows.subList(Math.min(1, rows.size()), rows.size())) {
      cells.add(row.get(0));
    }
    return cells;
  }

  static List<String> firstColumn(ReportActivity activity) {
    return firstColumn(fragment(activity).getBinding().panelTableView.fixTableLayout);
  }

  private static void collect(View view, List<String> texts) {
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
