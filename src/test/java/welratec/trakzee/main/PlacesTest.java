/*
 * Opens vehicle 505's screen on a tall configured window and taps an option in its tooltip by
 * visible text. The test then follows the activity that option starts and checks what the form
 * saves to the robot's fake server or lists. tapOption waits for the option's text and climbs to
 * the nearest clickable ancestor, since the text view itself may not take clicks. lastRow reads
 * the newest row of a server table, so each save is checked by the row added last.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.AppRobot;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import welratec.trakzee.main.findnearby.FindNearByActivity;
import welratec.trakzee.models.LiveTrackingModel;
import welratec.trakzee.reports.addgeofence.AddGeofenceActivity;
import welratec.trakzee.reports.addpoi.AddPOIActivity;

/** The tooltip's place options of vehicle 505 (Hinjewadi Phase 1): add geofence, add POI and find nearby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PlacesTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // The login is stored straight into the session without going through the login screen.
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /** Opens vehicle 505's screen and taps its tooltip's location option of that name. */
  private SingleVehicleActivity tapOption(String option) {
    // The model's coordinates, 18.59 and 73.74, differ from the 18.5927 and 73.7375 the forms
    // save, so the saved position does not come from these fields.
    LiveTrackingModel model = new LiveTrackingModel("MH12-XY-0001", 505, 18.59, 73.74, "", "Car", "STOP", false);
    SingleVehicleActivity screen = robot.launch(SingleVehicleActivity.class,
        new Intent(robot.app, SingleVehicleActivity.class).putExtra("openTooltipModel", model));
    View root = screen.getWindow().getDecorView();
    // The tooltip fills in later, so the option's text is awaited before searching for it.
    assertTrue(robot.waitFor(() -> AppRobot.find(root, option) != null));
    View row = AppRobot.find(root, option);
    // Walks up the parents until one is clickable, and that view receives the click.
    while (!row.isClickable()) {
      row = (View) row.getParent();
    }
    row.performClick();
    return screen;
  }

  private JsonObject lastRow(String table) {
    JsonArray rows = robot.server.data.getAsJsonArray(table);
    // The table must exist and hold at least one row, or this lookup fails.
    return rows.get(rows.size() - 1).getAsJsonObject();
  }

  @Test
  public void addGeofenceRefusesAnEmptyNameThenSavesACircleAtTheVehicle() {
    SingleVehicleActivity screen = tapOption("Add geofence");
    AddGeofenceActivity form = robot.follow(AddGeofenceActivity.class);
    // The name field starts out filled with the place name of the vehicle's position.
    assertEquals("Hinjewadi Phase 1", ((TextView) form.findViewById(R.id.etGeofenceName)).getText().toString());
    // A name of only a space counts as empty.
    robot.type(form, R.id.etGeofenceName, " ");
    robot.click(form, R.id.btnSave);
    assertTrue(robot.toastShows("Please enter the geofence name"));
    robot.type(form, R.id.etGeofenceName, "Hinjewadi stand");
    robot.type(form, R.id.etRadius, "200");
    robot.click(form, R.id.btnSave);
    assertTrue(robot.toastShows("Geofence added successfully"));
    JsonObject fence = lastRow("geofences");
    assertEquals("Hinjewadi stand", fence.get("name").getAsString());
    // type_id 1 with a single point and a radius of 200 is the circle saved around the vehicle.
    assertEquals(1, fence.get("type_id").getAsInt());
    assertEquals(200, fence.get("radius").getAsDouble(), 0);
    assertEquals("[[18.5927,73.7375]]", fence.get("points").toString());
    // The tooltip's geofence is the new one, which holds the vehicle.
    TextView geofence = screen.findViewById(R.id.tvGeofenceName);
    // The tooltip shows the geofence name prefixed with " - ".
    assertTrue(robot.waitFor(() -> geofence.getText().toString().equals(" - Hinjewadi stand")));
  }

  @Test
  public void addPoiRefusesAnEmptyNameThenSavesTheChosenType() {
    tapOption("Add POI");
    AddPOIActivity form = robot.follow(AddPOIActivity.class);
    Spinner types = form.findViewById(R.id.spPoiType);
    // The type spinner becomes visible only after its list has loaded.
    assertTrue(robot.waitFor(() -> types.getVisibility() == View.VISIBLE));
    robot.type(form, R.id.etPoiName, "");
    robot.click(form, R.id.btnSave);
    assertTrue(robot.toastShows("Please enter the POI name"));
    // With this data, spinner position 2 is saved as poi_type_id 3.
    types.setSelection(2);
    robot.type(form, R.id.etPoiName, "Hinjewadi customer");
    robot.click(form, R.id.btnSave);
    assertTrue(robot.toastShows("POI added successfully"));
    JsonObject poi = lastRow("pois");
    assertEquals("Hinjewadi customer", poi.get("name").getAsString());
    assertEquals(3, poi.get("poi_type_id").getAsInt());
    assertEquals(18.5927, poi.get("lat").getAsDouble(), 0);
  }

  @Test
  public void findNearbyListsThePoisAndGeofencesNearestFirst() {
    // Find nearby is given fine-location permission before it opens.
    shadowOf(robot.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    tapOption("Find nearby");
    FindNearByActivity nearby = robot.follow(FindNearByActivity.class);
    ListView places = nearby.findViewById(R.id.lvPlaces);
    // Chakan plant, 22.6 km away, and Wagholi warehouse, 25.6 km, are not near.
    assertTrue(robot.waitFor(() -> places.getAdapter() != null));
    // Only two places count as near. They are ordered by distance, 5.2 km then 14.9 km, and each
    // is labelled as name, kind in brackets, then distance.
    assertEquals(2, places.getAdapter().getCount());
    assertEquals("Baner fuel station (Fuel station), 5.2 km", places.getAdapter().getItem(0));
    assertEquals("Pune depot (Geofence), 14.9 km", places.getAdapter().getItem(1));
  }
}
