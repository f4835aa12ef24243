package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import config.ServerUrls;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import utils.SessionManager;

/**
 * Drives the app as a user would, against the stub server: the session and the configuration
 * servers point at it, screens are started as the app starts them, and the main looper runs while
 * the server answers on other threads.
 */
public final class AppRobot implements AutoCloseable {
  public final StubServer server;
  public final MqttBroker broker;
  public final Application app = ApplicationProvider.getApplicationContext();
  public final SessionManager session = SessionManager.getInstance(app);
  private final List<ActivityController<?>> screens = new ArrayList<>();
  /** The screens started for a result that have not handed it back, each with the screen that asked for it. */
  private final Map<Activity, Activity> askedBy = new IdentityHashMap<>();

  public AppRobot() throws IOException {
    server = StubServer.start();
    session.setServerUrl(server.url());
    ServerUrls.SERVER_URL_ARRAY[0] = server.url();
    broker = MqttBroker.serve(server);
  }

  /** A URL on this machine where nothing answers. */
  public static String deadUrl() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }
  }

  public <A extends Activity> A launch(Class<A> cls) {
    return launch(cls, new Intent(app, cls));
  }

  /** Starts a screen; one that the screen on top started for a result hands it back there (handBack). */
  public <A extends Activity> A launch(Class<A> cls, Intent intent) {
    Activity asking = null;
    for (int i = screens.size() - 1; i >= 0 && asking == null; i--) {
      asking = screens.get(i).get().isFinishing() ? null : screens.get(i).get();
    }
    ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
    if (asking != null && requestCode(intent) >= 0) {
      askedBy.put(screen.get(), asking);
    }
    screens.add(screen);
    return screen.get();
  }

  /** The request code the app started this intent with, as Robolectric's host keeps it (privately); -1 when no result was asked. */
  private static int requestCode(Intent intent) {
    Map<Intent.FilterComparison, Object> requests = ReflectionHelpers.getField(
        Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap");
    Object request = requests.get(new Intent.FilterComparison(intent));
    return request == null ? -1 : ReflectionHelpers.<Integer>getField(request, "requestCode");
  }

  /**
   * As the host does: hands the result of a finished screen that was started for one to the screen
   * that asked for it, and lets that screen go on. Returns that screen, or null when no finished
   * screen has a result to hand back.
   */
  public Activity handBack() {
    for (Activity done : askedBy.keySet()) {
      if (done.isFinishing()) {
        Activity asking = askedBy.remove(done);
        shadowOf(asking).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return asking;
      }
    }
    return null;
  }

  /** Runs the main looper (its clock too) until the condition holds; false after 20 s. */
  public boolean waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20_000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (condition.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return false;
  }

  /** Lets the screen take its answers from the server for a second. */
  public void settle() {
    long end = System.currentTimeMillis() + 1000;
    waitFor(() -> System.currentTimeMillis() > end);
  }

  /** The next activity the app starts, or null when none starts within the wait. */
  public Intent nextStarted() {
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
    return next[0];
  }

  /** Starts the next activity the app starts, which must be of the given class. */
  public <A extends Activity> A follow(Class<A> cls) {
    Intent intent = nextStarted();
    if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
    }
    return launch(cls, intent);
  }

  public void type(Activity activity, int id, String text) {
    type(activity.findViewById(id), text);
  }

  public void type(View field, String text) {
    ((TextView) field).setText(text);
  }

  public void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for a toast with this text. */
  public boolean toastShows(String text) {
    return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  /** The first view under [view] that is of the class [match], or a text view showing the text [match]; null when none is. */
  @SuppressWarnings("unchecked")
  public static <T> T find(View view, Object match) {
    if (match instanceof Class ? ((Class<?>) match).isInstance(view)
        : view instanceof TextView && ((TextView) view).getText().toString().equals(match)) {
      return (T) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), match);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Taps the list's row at the position, once it shows. */
  public void tapRow(RecyclerView list, int position) {
    waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The alert dialog on top, once one shows (the loading dialog is not one). */
  public Dialog dialog() {
    waitFor(() -> shownAlertDialog() != null);
    return shownAlertDialog();
  }

  /** The alert dialog shown last and still showing (a loading dialog may show after it). */
  private static Dialog shownAlertDialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return shown.get(i);
    }
    return null;
  }

  /** Taps a button of an alert dialog (DialogInterface.BUTTON_POSITIVE, ...). */
  public void tap(Dialog dialog, int which) {
    ((AlertDialog) dialog).getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The text of a screen's view, or null where it has none of that id. */
  public static String text(Activity activity, int id) {
    TextView view = activity.findViewById(id);
    return view == null ? null : view.getText().toString();
  }

  /** The text of a dialog's view (android.R.id.message, button1, ...). */
  public static String text(Dialog dialog, int id) {
    TextView view = dialog.findViewById(id);
    return view == null ? null : view.getText().toString();
  }

  @Override
  public void close() {
    server.stop();
    // Screens left running would still follow app-wide changes (such as the night mode) in later tests.
    screens.forEach(ActivityController::close);
  }
}
