package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRobot;
import app.MainScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import welratec.trakzee.main.payment.AddPaymentPostPaidFragment;
import welratec.trakzee.main.payment.PaymentActivity;
import welratec.trakzee.main.payment.PaymentConfirmationFragment;

/** The post-paid payment: the bill its company owes, handed on to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PostPaidPaymentTest {

  @Test
  public void thePostPaidPaymentShowsWhatTheCompanyOwesAndSubmitConfirmsThatBill() throws Exception {
    try (AppRobot robot = new AppRobot()) {
      // The payment type (postpaid's is post-paid) comes with the login's answer.
      new MainScreen(robot, "postpaid", "post123");
      PaymentActivity activity = robot.launch(PaymentActivity.class);
      AddPaymentPostPaidFragment bill = (AddPaymentPostPaidFragment) PaymentApiLogTest.screen(activity);
      // Satara Movers' debits, 30 + 30 + 20, with nothing paid.
      assertTrue(robot.waitFor(() -> "80.0".equals(bill.getBinding().tvBillAmount.getValueText())));
      bill.getBinding().btnSubmit.performClick();
      assertTrue(robot.waitFor(() -> PaymentApiLogTest.screen(activity) instanceof PaymentConfirmationFragment));
      PaymentConfirmationFragment confirmation = (PaymentConfirmationFragment) PaymentApiLogTest.screen(activity);
      assertEquals("80.0", confirmation.getBinding().tvBillAmount.getValueText());
    }
  }
}
