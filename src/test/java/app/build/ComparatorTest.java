/*
 * These are plain JUnit tests with no Robolectric. Each one hands a few model objects to sorted in
 * a mixed order and checks the order that comes back. They cover null keys sorting first, one
 * sensor name moved to the front, name order shared by four filter comparators, column choice in
 * the tire event comparator, and the chart axis label formatter.
 */
package app.build;

import static org.junit.Assert.assertEquals;

import app.list.SensorHealthComparator;
import app.report.adassummary.HeaderIndexComparator;
import chart.format.IntegerAxisFormatter;
import expirymodels.ExpiredVehicleItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;
import report.expiry.ExpiryComparator;
import ui.adapters.FilterItemNameComparator;
import ui.adapters.ItemNameComparator;
import ui.adapters.NameComparator;
import ui.adapters.TripFilterNameComparator;
import vehiclefilter.VehicleFilter;
import welratec.trakzee.models.EventModel;
import welratec.trakzee.models.Header;
import welratec.trakzee.models.SensorData;
import welratec.trakzee.models.ValueNameData;
import welratec.trakzee.reports.schedulecommand.SortingKeyComparator;
import welratec.trakzee.reports.vehicletireallocation.ColumnComparator;

/** The orderings the lists rest on. */
public class ComparatorTest {

  /**
   * A raw Comparator lets one helper take comparators of any element type, which is why the
   * warnings are suppressed. The copy is sorted, so the varargs array is left as it was. List.sort
   * is stable, so items the comparator treats as equal keep their given order.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static <T> List<T> sorted(Comparator comparator, T... items) {
    List<T> list = new ArrayList<>(Arrays.asList(items));
    list.sort(comparator);
    return list;
  }

  @Test
  public void expiryDaysAscendingWithUnknownFirst() {
    ExpiredVehicleItem none = new ExpiredVehicleItem(null);
    ExpiredVehicleItem soon = new ExpiredVehicleItem(2);
    ExpiredVehicleItem late = new ExpiredVehicleItem(30);
    // Given late (30), none (null) and soon (2), the result is none, soon, late: a null day count
    // comes first, then ascending days.
    assertEquals(Arrays.asList(none, soon, late), sorted(new ExpiryComparator<>(), late, none, soon));
  }

  @Test
  public void healthMonitorSensorFirstOthersKeepOrder() {
    SensorData fuel = new SensorData("fuel");
    SensorData health = new SensorData("health_monitor");
    SensorData door = new SensorData("door");
    // health moves to the front. fuel and door compare equal, so the stable sort keeps fuel ahead
    // of door, as they were given.
    assertEquals(Arrays.asList(health, fuel, door),
        sorted(new SensorHealthComparator<>(), fuel, health, door));
  }

  @Test
  public void headersByIndexAndSortingKeysWithNullFirst() {
    assertEquals(Arrays.asList(new Header(0), new Header(1), new Header(5)),
        sorted(new HeaderIndexComparator(), new Header(5), new Header(0), new Header(1)));
    ValueNameData none = new ValueNameData(null);
    // The null sorting key comes before 1 and 9, as the null day count does for expiry.
    assertEquals(Arrays.asList(none, new ValueNameData(1), new ValueNameData(9)),
        sorted(new SortingKeyComparator(), new ValueNameData(9), none, new ValueNameData(1)));
  }

  @Test
  public void vehicleFiltersByName() {
    VehicleFilter a = new VehicleFilter("AB-12", 2, 0, 0, null, false);
    VehicleFilter b = new VehicleFilter("CD-34", 1, 0, 0, null, false);
    for (Comparator<?> comparator : Arrays.<Comparator<?>>asList(new FilterItemNameComparator<>(),
        new TripFilterNameComparator<>(), new NameComparator<>(), new ItemNameComparator())) {
      // Every comparator puts AB-12 first although its second argument, 2, is larger than CD-34's
      // 1, so the order comes from the name.
      assertEquals(Arrays.asList(a, b), sorted(comparator, b, a));
    }
  }

  @Test
  public void tireEventColumnsIgnoreCaseAndUnknownColumnKeepsOrder() {
    EventModel fitted = new EventModel("fitted", "2024-02-01", "ravi", "Front left");
    EventModel removed = new EventModel("Removed", "2024-01-05", "Anil", "rear right");
    // Column 0 ignores case: "fitted" comes before "Removed". Columns 1 to 3 put "2024-01-05"
    // before "2024-02-01", "Anil" before "ravi", and "Front left" before "rear right".
    assertEquals(Arrays.asList(fitted, removed), sorted(new ColumnComparator(0), removed, fitted));
    assertEquals(Arrays.asList(removed, fitted), sorted(new ColumnComparator(1), fitted, removed));
    assertEquals(Arrays.asList(removed, fitted), sorted(new ColumnComparator(2), fitted, removed));
    assertEquals(Arrays.asList(fitted, removed), sorted(new ColumnComparator(3), removed, fitted));
    // Column 4 is beyond the four fields, and the input order removed, fitted comes back
    // unchanged.
    assertEquals(Arrays.asList(removed, fitted), sorted(new ColumnComparator(4), removed, fitted));
  }

  @Test
  public void axisLabelsTruncateTowardZero() {
    IntegerAxisFormatter formatter = new IntegerAxisFormatter();
    assertEquals("2", formatter.getAxisLabel(2.9f, null));
    // -1.5 gives "-1", not "-2", so labels are truncated toward zero rather than floored.
    assertEquals("-1", formatter.getAxisLabel(-1.5f, null));
  }
}
