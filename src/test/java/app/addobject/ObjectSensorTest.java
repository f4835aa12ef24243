/*
 * Each test stores a login session, opens the add/edit object screen for vehicle 501, waits for
 * its vehicle number to load, switches to the sensors page and waits for three sensor rows. The
 * helper choose ticks a row's sensor, opens its port dialog, counts the ports offered and taps
 * one. Saving and then opening the screen again checks that the ticks and ports come back as
 * saved. The tests read views only after robot.waitFor or robot.settle, because the screen fills
 * its views after loading.
 */
package app.addobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import app.binding.LaySensorItemBinding;
import app.list.BaseListAdapter.BaseViewHolder;
import com.marutigpsindia.marutigpstrack.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.reports.addobject.AddObjectDetailOverView;

/** The sensors page of the add/edit object screen: a sensor is tied to a port and saved with the object. */
@RunWith(RobolectricTestRunner.class)
public class ObjectSensorTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // Storing the session up front opens the screen without going through the login screen.
    robot.session.saveLogin("demo", "demo123", "101", "37", "token");
  }

  @After
  public void tearDown() {
    // As an @After method this runs even when a test fails, so each test starts with a new robot.
    robot.close();
  }

  private AddObjectDetailOverView openSensors() {
    AddObjectDetailOverView form = robot.launch(AddObjectDetailOverView.class,
        new Intent(robot.app, AddObjectDetailOverView.class).putExtra("vehicle_id", "501"));
    // The loaded vehicle number shows that the object's data has arrived; opening the sensors page
    // before that would read an empty form.
    assertTrue(robot.waitFor(() -> form.getBinding().panelObjectGeneral.etVehicleNumber.getText().toString().equals("GJ01AB1234")));
    form.getBinding().viewSensors.performClick();
    // The list can be null until the sensors page is shown, so it is checked before its children
    // are counted.
    assertTrue(robot.waitFor(() -> list(form) != null && list(form).getChildCount() == 3));
    return form;
  }

  /**
   * The list is looked up on each call rather than kept, because it may not exist until
   * viewSensors is clicked.
   */
  private static RecyclerView list(AddObjectDetailOverView form) {
    return form.findViewById(R.id.recyclerView);
  }

  @SuppressWarnings("unchecked")
  private static LaySensorItemBinding row(AddObjectDetailOverView form, int position) {
    // findViewHolderForAdapterPosition returns null for a row that is not laid out, and reading
    // .binding from it would then throw a NullPointerException.
    return ((BaseViewHolder<LaySensorItemBinding>) list(form).findViewHolderForAdapterPosition(position)).binding;
  }

  /** Ticks the row's sensor, opens its port choice and picks a port; returns the ports offered. */
  private int choose(AddObjectDetailOverView form, int position, int port) {
    // The tick comes first because an unticked row's port view is disabled, as
    // anUntickedSensorOffersNoPortToPick checks.
    row(form, position).cbSensor.performClick();
    row(form, position).tvPort.performClick();
    // The ports are the first RecyclerView in the latest dialog. Their count is the ports still
    // free: in the main test it drops from 2 to 1 once a port is taken.
    RecyclerView ports = AppRobot.find(robot.dialog().getWindow().getDecorView(), RecyclerView.class);
    int offered = ports.getAdapter().getItemCount();
    // settle lets the dialog close and the row show its new port before the caller reads it.
    robot.tapRow(ports, port);
    robot.settle();
    return offered;
  }

  @Test
  public void aSensorIsTiedToAPortNoOtherSensorHasAndSavedWithTheObject() {
    AddObjectDetailOverView form = openSensors();
    assertEquals("Ignition", row(form, 0).cbSensor.getText().toString());
    // The third sensor's box is disabled, so it cannot be ticked.
    assertTrue(!row(form, 2).cbSensor.isEnabled());
    // Row 0 is offered two ports and takes position 1, DIN2. Row 1 is then offered only one port,
    // DIN1, because no two sensors may share a port.
    assertEquals(2, choose(form, 0, 1));
    assertEquals("DIN2", row(form, 0).tvPort.getText().toString());
    assertEquals(1, choose(form, 1, 0));
    assertEquals("DIN1", row(form, 1).tvPort.getText().toString());
    form.findViewById(R.id.btnSave).performClick();
    assertTrue(robot.toastShows("Object saved"));

    // A new form reads the sensors back from what was saved, not from the first form.
    AddObjectDetailOverView again = openSensors();
    assertTrue(robot.waitFor(() -> row(again, 0).cbSensor.isChecked() && "DIN2".equals(row(again, 0).tvPort.getText().toString())));
    assertEquals("DIN1", row(again, 1).tvPort.getText().toString());
  }

  @Test
  public void anUntickedSensorOffersNoPortToPick() {
    AddObjectDetailOverView form = openSensors();
    assertTrue(!row(form, 1).tvPort.isEnabled());
  }

  @Test
  public void aSavedSensorUntickedAndTickedAgainIsSavedWithItsNewPort() {
    AddObjectDetailOverView form = openSensors();
    // Position 0 of the two ports offered to row 0 is saved first.
    choose(form, 0, 0);
    form.findViewById(R.id.btnSave).performClick();
    assertTrue(robot.waitFor(form::isFinishing));

    AddObjectDetailOverView again = openSensors();
    assertTrue(robot.waitFor(() -> row(again, 0).cbSensor.isChecked()));
    // This click unticks the saved sensor, and choose ticks it again before it picks position 1,
    // so the port shown at the end must be DIN2.
    row(again, 0).cbSensor.performClick();
    robot.settle();
    choose(again, 0, 1);
    again.findViewById(R.id.btnSave).performClick();
    assertTrue(robot.waitFor(again::isFinishing));

    AddObjectDetailOverView last = openSensors();
    assertTrue(robot.waitFor(() -> row(last, 0).cbSensor.isChecked() && "DIN2".equals(row(last, 0).tvPort.getText().toString())));
  }
}
