/*
 * Walks sign-up from the login screen. The IMEI form checks the number, a free IMEI opens
 * registration, and a successful registration starts KYC verification, which needs a type, a
 * number and a file for each of three proofs. Helpers chain the screens, so registration() always
 * passes through signUp() and a newly launched login screen. Form rows are compound views whose
 * second child holds the value, which is why fill, pickType, attach and value use getChildAt(1).
 * The saved documents are read back from the robot's server data.
 */
package welratec.trakzee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppRobot;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.marutigpsindia.marutigpstrack.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Sign-up from the login screen: the IMEI check, the registration and the KYC documents. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
  /**
   * An IMEI that the fake inventory has free; registration() and the scan test rely on it.
   */
  private static final String FREE_IMEI = "356938035643809";
  private AppRobot robot;

  @Before
  public void setUp() throws Exception {
    robot = new AppRobot();
  }

  @After
  public void tearDown() {
    robot.close();
  }

  /**
   * Each call launches a new login screen and follows it to sign-up.
   */
  private SignUpActivity signUp() {
    LoginActivity login = robot.launch(LoginActivity.class);
    robot.click(login, R.id.tvSignUp);
    return robot.follow(SignUpActivity.class);
  }

  private RegistrationActivity registration() {
    SignUpActivity signUp = signUp();
    robot.type(signUp, R.id.etImei, FREE_IMEI);
    robot.click(signUp, R.id.btnSubmit);
    return robot.follow(RegistrationActivity.class);
  }

  /**
   * The id names a row container, and the text goes into its second child.
   */
  private void fill(Activity activity, int field, String text) {
    robot.type(((ViewGroup) activity.findViewById(field)).getChildAt(1), text);
  }

  /**
   * Only the e-mail, which also serves as the user name, and the two passwords vary between cases;
   * the object name, name and phone stay fixed.
   */
  private void register(RegistrationActivity registration, String email, String password, String again) {
    fill(registration, R.id.objectNameField, "MH14-CD-5678");
    fill(registration, R.id.nameField, "Asha Rao");
    fill(registration, R.id.userNameField, email);
    fill(registration, R.id.passwordField, password);
    fill(registration, R.id.retypePasswordField, again);
    fill(registration, R.id.phoneField, "9800000000");
    robot.click(registration, R.id.btnRegisterUser);
  }

  /** Picks the first document type of a proof's list. */
  private void pickType(Activity kyc, int field) {
    ((ViewGroup) kyc.findViewById(field)).getChildAt(1).performClick();
    // Row 0 of the type dialog is picked, and the test waits until the dialog closes so the choice
    // is applied before the next step.
    Dialog dialog = robot.dialog();
    robot.tapRow(AppRobot.find(dialog.getWindow().getDecorView(), RecyclerView.class), 0);
    assertTrue(robot.waitFor(() -> !dialog.isShowing()));
  }

  private void attach(Activity kyc, int field) throws Exception {
    // A three-byte temp file is enough content for a picked image, and its file URI is handed back
    // as the result.
    File image = File.createTempFile("proof", ".jpg");
    Files.write(image.toPath(), new byte[] {1, 2, 3});
    ((ViewGroup) kyc.findViewById(field)).getChildAt(1).performClick();
    ShadowActivity shadow = shadowOf(kyc);
    // The click starts an activity for result, and replying RESULT_OK with the URI acts as the
    // user picking the file.
    Intent chooser = shadow.getNextStartedActivityForResult().intent;
    shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
  }

  private String value(Activity activity, int field) {
    return ((TextView) ((ViewGroup) activity.findViewById(field)).getChildAt(1)).getText().toString();
  }

  @Test
  public void freeImeiRegistersTheUserAndTheKycDocumentsAreSubmitted() throws Exception {
    RegistrationActivity registration = registration();
    register(registration, "asha@example.com", "secret1", "secret1");
    // The started KYC intent is taken and launched by hand, so it keeps whatever extras
    // registration set on it.
    Intent kycIntent = robot.nextStarted();
    assertTrue(robot.toastShows("Registered successfully"));
    KYCVerificationActivity kyc = robot.launch(KYCVerificationActivity.class, kycIntent);
    robot.settle();
    // Each row holds one proof's type, number and attachment field ids. The number typed is DOC-
    // plus the type field's id, so each proof gets a distinct number.
    for (int[] proof : new int[][] {
        {R.id.tvAddressProofType, R.id.tvAddressProofNumber, R.id.tvAddressProofAttachment},
        {R.id.tvIdentityProofType, R.id.tvIdentityProofNumber, R.id.tvIdentityProofAttachment},
        {R.id.tvVehicleProofType, R.id.tvVehicleProofNumber, R.id.tvVehicleProofAttachment}}) {
      pickType(kyc, proof[0]);
      fill(kyc, proof[1], "DOC-" + proof[0]);
      attach(kyc, proof[2]);
    }
    robot.click(kyc, R.id.btnSubmit);
    assertTrue(robot.toastShows("KYC documents saved"));
    assertTrue(kyc.isFinishing());
    // Read from the first kyc row's kyc_data. The first listed address type is stored as "1", and
    // the vehicle number reads back exactly as typed.
    JsonObject stored = robot.server.data.getAsJsonArray("kyc").get(0).getAsJsonObject().getAsJsonObject("kyc_data");
    assertEquals("1", stored.get("address_proof_type").getAsString());
    assertEquals("DOC-" + R.id.tvVehicleProofType, stored.get("vehicle_proof_no").getAsString());
    assertTrue(stored.has("identity_proof_attachment"));
  }

  @Test
  public void anImeiWithoutProjectsStillRegisters() {
    // Gives the first inventory entry an empty project_ids array, and registration must still
    // succeed.
    robot.server.data.getAsJsonArray("inventory").get(0).getAsJsonObject().add("project_ids", new JsonArray());
    register(registration(), "asha@example.com", "secret1", "secret1");
    assertTrue(robot.toastShows("Registered successfully"));
  }

  @Test
  public void scannedImeiFillsTheField() {
    SignUpActivity signUp = signUp();
    robot.click(signUp, R.id.ivQrCode);
    ShadowActivity shadow = shadowOf(signUp);
    Intent scan = shadow.getNextStartedActivityForResult().intent;
    // The scanner's result extra carries the IMEI, and the screen copies it into the field.
    shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, FREE_IMEI));
    assertEquals(FREE_IMEI, ((TextView) signUp.findViewById(R.id.etImei)).getText().toString());
  }

  @Test
  public void takenOrUnknownImeiShowsTheServersMessage() {
    SignUpActivity signUp = signUp();
    // An IMEI already in use and the three-digit "111" both get server messages, while "12a" is
    // refused as invalid. So a letter fails the validity check, but a short number does not.
    robot.type(signUp, R.id.etImei, "356938035643801");
    robot.click(signUp, R.id.btnSubmit);
    assertTrue(robot.toastShows("This IMEI is already in use"));
    robot.type(signUp, R.id.etImei, "111");
    robot.click(signUp, R.id.btnSubmit);
    assertTrue(robot.toastShows("This IMEI is not in the inventory"));
    robot.type(signUp, R.id.etImei, "12a");
    robot.click(signUp, R.id.btnSubmit);
    assertTrue(robot.toastShows("Please enter a valid IMEI number"));
  }

  @Test
  public void registrationChecksTheEmailAndThePasswords() {
    RegistrationActivity registration = registration();
    // A bare user name such as demo is also refused as an e-mail.
    register(registration, "not-an-email", "secret1", "secret1");
    assertTrue(robot.toastShows("Please enter a valid e-mail"));
    register(registration, "asha@example.com", "secret1", "secret2");
    assertTrue(robot.toastShows("The passwords do not match"));
    register(registration, "demo", "secret1", "secret1");
    assertTrue(robot.toastShows("Please enter a valid e-mail"));
  }

  @Test
  public void kycRefusesAShortNumberAndEditModeShowsWhatWasStored() throws Exception {
    // Opened directly with vehicle and user ids rather than from registration.
    Intent intent = new Intent(robot.app, KYCVerificationActivity.class).putExtra("vehicle_id", 501)
        .putExtra("userId", 101);
    KYCVerificationActivity kyc = robot.launch(KYCVerificationActivity.class, intent);
    robot.settle();
    pickType(kyc, R.id.tvAddressProofType);
    pickType(kyc, R.id.tvIdentityProofType);
    pickType(kyc, R.id.tvVehicleProofType);
    // Four characters fail the five-character minimum, and "AB123" passes it.
    fill(kyc, R.id.tvAddressProofNumber, "AB12");
    robot.click(kyc, R.id.btnSubmit);
    assertTrue(robot.toastShows("The address proof number needs at least 5 characters"));
    fill(kyc, R.id.tvAddressProofNumber, "AB123");
    fill(kyc, R.id.tvIdentityProofNumber, "ID12345");
    fill(kyc, R.id.tvVehicleProofNumber, "RC12345");
    robot.click(kyc, R.id.btnSubmit);
    // Numbers are checked before attachments, and the address proof is the first attachment
    // checked.
    assertTrue(robot.toastShows("Please attach the address proof"));
    attach(kyc, R.id.tvAddressProofAttachment);
    attach(kyc, R.id.tvIdentityProofAttachment);
    attach(kyc, R.id.tvVehicleProofAttachment);
    robot.click(kyc, R.id.btnSubmit);
    assertTrue(robot.toastShows("KYC documents saved"));

    // Edit mode, set on a copy of the same intent, loads what was saved: the chosen types show by
    // name and the vehicle proof image is visible.
    KYCVerificationActivity edit = robot.launch(KYCVerificationActivity.class,
        new Intent(intent).putExtra("isEditMode", true));
    assertTrue(robot.waitFor(() -> value(edit, R.id.tvAddressProofType).equals("Electricity bill")));
    assertEquals("AB123", value(edit, R.id.tvAddressProofNumber));
    assertEquals("Identity card", value(edit, R.id.tvIdentityProofType));
    assertEquals(View.VISIBLE, edit.findViewById(R.id.ivVehicleProof).getVisibility());
  }
}
