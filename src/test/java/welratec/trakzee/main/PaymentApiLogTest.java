/*
 * Exercises the payment screen and the API-log upload for a user logged in through MainScreen
 * against the robot's fake server. The screen helper reaches whichever fragment the payment
 * navigation host shows. Tests poll it with waitFor because navigation steps and server answers
 * arrive later. The prepaid test walks the form from prefilled details through payment method,
 * vehicle choice and bill to the confirmation, then reads the created bill from the server data.
 * The log test points the session at the server, waits for a call to appear in the Room database,
 * runs ApiLogWorker by hand and checks that the entries moved to the server.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import apilog.ApiLogEntry;
import app.AppRobot;
import app.MainScreen;
import com.google.gson.JsonObject;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailTextView;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import welratec.trakzee.extra.apilog.ApiLogWorker;
import welratec.trakzee.main.payment.AddPaymentPrepaidFragment;
import welratec.trakzee.main.payment.PaymentActivity;
import welratec.trakzee.main.payment.PaymentConfirmationFragment;
import welratec.trakzee.main.payment.SelectObjectPaymentFragment;
import welratec.trakzee.roomdatabase.AppDatabase;

/** The prepaid payment (its bill, and its online payment left unpaid), the exit-or-logout prompt, and the API-log upload. */
@RunWith(RobolectricTestRunner.class)
public class PaymentApiLogTest {
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
    // The role and the payment type (demo's is prepaid) come with the login's answer.
    new MainScreen(robot, "demo", "demo123");
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * The navigation host fragment's child manager keeps the visible destination as its primary
   * navigation fragment. PostPaidPaymentTest reuses this helper.
   */
  static Fragment screen(PaymentActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.payment_navigation).getChildFragmentManager().getPrimaryNavigationFragment();
  }

  /** Taps the value of a form field. */
  private static void tap(ReportDetailTextView field) {
    ((ViewGroup) field).getChildAt(1).performClick();
  }

  @Test
  public void thePrepaidPaymentBillsTheChosenVehiclesForTheDurationAndItsOnlinePaymentStaysUnpaid() {
    PaymentActivity activity = robot.launch(PaymentActivity.class);
    // A prepaid user's payment screen must not close itself at launch.
    assertFalse(activity.isFinishing());
    AddPaymentPrepaidFragment form = (AddPaymentPrepaidFragment) screen(activity);
    // The mobile number arrives from the server after launch, so it is awaited before the company
    // is read.
    assertTrue(robot.waitFor(() -> "9822012345".equals(form.getBinding().etMobileNo.getValueText())));
    assertEquals("Pune Transit", form.getBinding().tvCompany.getValueText());
    tap(form.getBinding().tvPaymentMethod);
    // Picks the first row of the payment-method list in the dialog that opened.
    robot.tapRow(AppRobot.find(robot.dialog().getWindow().getDecorView(), RecyclerView.class), 0);
    tap(form.getBinding().tvVehicle);
    // Tapping the vehicle field moves to the selection screen, whose list loads later and holds
    // three vehicles.
    assertTrue(robot.waitFor(() -> screen(activity) instanceof SelectObjectPaymentFragment));
    SelectObjectPaymentFragment select = (SelectObjectPaymentFragment) screen(activity);
    assertTrue(robot.waitFor(() -> select.getBinding().vehicleList.getAdapter().getItemCount() == 3));
    // Rows 0 and 1 are selected, so two vehicles go back to the form, which shows "2".
    robot.tapRow(select.getBinding().vehicleList, 0);
    robot.tapRow(select.getBinding().vehicleList, 1);
    select.getBinding().btnDone.performClick();
    // Done must return to the same form instance, and the bill there is recomputed for the two
    // chosen vehicles, here 354.0.
    assertTrue(robot.waitFor(() -> screen(activity) == form && "354.0".equals(form.getBinding().tvBillAmount.getValueText())));
    assertEquals("2", form.getBinding().tvVehicle.getValueText());
    form.getBinding().btnSubmit.performClick();
    assertTrue(robot.waitFor(() -> screen(activity) instanceof PaymentConfirmationFragment));
    PaymentConfirmationFragment confirmation = (PaymentConfirmationFragment) screen(activity);
    assertEquals("354.0", confirmation.getBinding().tvBillAmount.getValueText());
    // The submitted bill is the first row of w11_online_payments. Its vehicle_ids join the two
    // chosen ids with a comma, and its status stays unpaid because the web view's payment is never
    // completed.
    JsonObject bill = robot.server.data.getAsJsonArray("w11_online_payments").get(0).getAsJsonObject();
    assertEquals("501,502", bill.get("vehicle_ids").getAsString());
    assertEquals("unpaid", bill.get("status").getAsString());
    // The confirmation's web view loads a URL that ends with the new bill's id, 1.
    assertTrue(Shadows.shadowOf(confirmation.getBinding().webView).getLastLoadedUrl().endsWith("billing_history_id=1"));
  }

  @Test
  public void backOnThePaymentScreenOffersExitOrLogoutAndExitCloses() {
    PaymentActivity activity = robot.launch(PaymentActivity.class);
    AddPaymentPrepaidFragment form = (AddPaymentPrepaidFragment) screen(activity);
    assertTrue(robot.waitFor(() -> "9822012345".equals(form.getBinding().etMobileNo.getValueText())));
    // Pending work is allowed to finish before back is pressed.
    robot.settle();
    activity.onBackPressed();
    AlertDialog prompt = (AlertDialog) robot.dialog();
    // The positive button is Log out, so the negative one is the exit, and tapping it finishes the
    // activity.
    assertEquals("Log out", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    robot.tap(prompt, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(activity.isFinishing());
  }

  /**
   * Room queries are run on a new single-thread executor, and the caller blocks on get, so a
   * failed query surfaces here as an exception.
   */
  private static <T> T offMain(Callable<T> call) throws Exception {
    return Executors.newSingleThreadExecutor().submit(call).get();
  }

  @Test
  public void theCallsMadeAreLoggedAndTheUploadHandsThemToTheServerAndDeletesThem() throws Exception {
    // The log URL is set to the fake server's own endpoint so that its data records what gets
    // uploaded.
    robot.session.setApiLogUrl(robot.server.url() + "vts/mobileservice?method=insertMobileApiLog");
    WorkManager work = WorkManager.getInstance(robot.app);
    // Exactly one unique work named api_log must already be enqueued before any payment screen
    // opens.
    assertEquals(1, work.getWorkInfosForUniqueWork("api_log").get().size());
    robot.launch(PaymentActivity.class);
    AppDatabase database = AppDatabase.getInstance(robot.app);
    // Opening the payment screen calls getPaymentInfo, and that call must be written to the local
    // log. A failed query throws AssertionError instead of counting as not yet logged.
    assertTrue(robot.waitFor(() -> {
      try {
        return offMain(() -> database.apiLogDao().getAll()).stream().anyMatch(e -> e.getMethod().equals("getPaymentInfo"));
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    }));
    // The worker is built and run directly rather than through WorkManager, with a random id, no
    // input data and Runnable::run as its executor, so it runs on this thread.
    new ApiLogWorker(robot.app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
        new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
    // The server's w11_api_logs table must hold an entry whose method is getPaymentInfo.
    assertTrue(robot.waitFor(() -> robot.server.data.has("w11_api_logs")
        && robot.server.data.getAsJsonArray("w11_api_logs").toString().contains("\"method\":\"getPaymentInfo\"")));
    // After the upload, no getPaymentInfo entry may remain in the database; entries for other
    // methods are not checked.
    assertTrue(robot.waitFor(() -> {
      try {
        List<ApiLogEntry> left = offMain(() -> database.apiLogDao().getAll());
        return left.stream().noneMatch(e -> e.getMethod().equals("getPaymentInfo"));
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    }));
    // Every uploaded getPaymentInfo entry must carry the logged-in user's id, 101.
    for (com.google.gson.JsonElement entry : robot.server.data.getAsJsonArray("w11_api_logs")) {
      if (entry.getAsJsonObject().get("method").getAsString().equals("getPaymentInfo")) {
        assertEquals("101", entry.getAsJsonObject().get("user_id").getAsString());
      }
    }
  }
}
