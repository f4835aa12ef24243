package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.componentes.ReportDetailTextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the start command. Starts the stub server, points the app at it, launches the
 * manifest's launcher activity and follows every activity the app starts, writing a PNG of each
 * screen (and of a dialog on top) and printing its visible texts (and the dialog's, and the last toast shown).
 *
 *   mvn -q test -Dtest=Launch [-Duser=demo -Dpassword=demo123] [-Dscreens=target/screens]
 *       [-Dtaps=ID,ID] [-Dlaunches=2] [-Dqualifiers=w411dp-h891dp-xhdpi]
 *
 * With user and password the login form is filled and login tapped. With taps (view id names or
 * shown texts, comma-separated, e.g. -Dtaps=settingDrawerFragment,profileView,viewMap or
 * -Dtaps="reportDrawerFragment,Geofence history") each screen's views (or toolbar menu items) of those ids, or rows
 * showing those texts (in a dialog on top first; a list is scrolled down to a row not yet shown),
 * are tapped in turn, a PNG after each; a label-and-value field takes the tap on its value; ID=TEXT types
 * the text into the screen's field of that id. Each launch after the first starts the app
 * again, as a user opening it a second time. -Dgrant=ACCESS_FINE_LOCATION,... grants the app those
 * permissions, as a user who allowed them. A screen started for a result hands it, once it has
 * finished, back to the screen that asked for it, as the host does; what that screen starts then is followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  private File screens;
  private int shot;
  private int toasts;

  @Test
  public void launch() throws Exception {
    RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w411dp-h891dp-xhdpi"));
    screens = new File(System.getProperty("screens", "target/screens")).getAbsoluteFile();
    screens.mkdirs();
    // Robolectric's media player knows no media: each clip the app prepares lasts a minute.
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
    try (AppRobot robot = new AppRobot()) {
      System.out.println("stub server " + robot.server.url());
      for (String permission : System.getProperty("grant", "").split(",")) {
        if (!permission.isEmpty()) {
          shadowOf(robot.app).grantPermissions("android.permission." + permission);
        }
      }
      int launches = Integer.getInteger("launches", 1);
      for (int i = 0; i < launches; i++) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(robot.app.getPackageName());
        List<ResolveInfo> found = robot.app.getPackageManager().queryIntentActivities(main, 0);
        Intent next = main.setClassName(robot.app, found.get(0).activityInfo.name);
        while (next != null) {
          start(robot, next);
          for (Activity asking = robot.handBack(); asking != null; asking = robot.handBack()) {
            System.out.println("result handed back");
            robot.settle();
            screen(asking);
          }
          next = robot.nextStarted();
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void start(AppRobot robot, Intent intent) throws Exception {
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = robot.launch((Class<Activity>) cls, intent);
    robot.settle();
    screen(activity);
    String user = System.getProperty("user");
    if (user != null && activity.findViewById(R.id.btn_login_connect) != null) {
      robot.type(activity, R.id.etUserName, user);
      robot.type(activity, R.id.etPassword, System.getProperty("password", ""));
      System.out.println("login as " + user);
      robot.click(activity, R.id.btn_login_connect);
      robot.settle();
      screen(activity);
    }
    for (String tap : System.getProperty("taps", "").split(",")) {
      // ID=TEXT types the text into that field of the screen, as a user would.
      String[] field = tap.split("=", 2);
      int fieldId = activity.getResources().getIdentifier(field[0], "id", activity.getPackageName());
      if (field.length == 2 && activity.findViewById(fieldId) != null) {
        System.out.println("type " + tap);
        robot.type(activity, fieldId, field[1]);
        continue;
      }
      int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
      // A dialog on top takes the tap first, as on a device; else the screen's own views.
      Dialog dialog = ShadowDialog.getLatestDialog();
      View view = dialog == null || !dialog.isShowing() ? null
          : id == 0 ? MainScreen.find(dialog.getWindow().getDecorView(), tap) : dialog.findViewById(id);
      if (view == null) {
        view = id == 0 ? MainScreen.find(activity, tap) : activity.findViewById(id);
      }
      if (view == null && id == 0) {
        view = scrollTo(robot, activity, tap);
      }
      // A label-and-value field takes the tap on its value, where a finger lands.
      if (view instanceof ReportDetailTextView) {
        view = ((ReportDetailTextView) view).getValueTextView();
      }
      while (view != null && !view.isClickable() && view.getParent() instanceof View) {
        view = (View) view.getParent();
      }
      // An id that no view shows may be an item of the toolbar's menu (in its overflow).
      Toolbar bar = AppRobot.find(activity.getWindow().getDecorView(), Toolbar.class);
      MenuItem item = view != null || id == 0 || bar == null ? null : bar.getMenu().findItem(id);
      if (view != null && view.isShown() || item != null && item.isVisible()) {
        System.out.println("tap " + tap);
        if (item != null) {
          bar.getMenu().performIdentifierAction(id, 0);
        } else {
          view.performClick();
        }
        robot.settle();
        screen(activity);
      }
    }
    // A screen that follows a vehicle's live feed gets its next position from the broker.
    if (robot.broker.moveFollowed()) {
      System.out.println("live position published");
      robot.settle();
      screen(activity);
    }
  }

  /** Scrolls the screen's list down, as a user would, until a row shows the text; null if none does. */
  private static View scrollTo(AppRobot robot, Activity activity, String text) {
    View list = scrollable(activity.getWindow().getDecorView());
    while (list != null && list.canScrollVertically(1)) {
      list.scrollBy(0, list.getHeight() / 2);
      robot.settle();
      View found = MainScreen.find(activity, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The first shown view that can scroll further down, or null. */
  private static View scrollable(View view) {
    if (view.isShown() && view.canScrollVertically(1)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = scrollable(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private void screen(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("screen " + activity.getClass().getName() + " -> " + png(root, activity.getClass().getSimpleName()));
    printTexts(root);
    if (ShadowToast.shownToastCount() > toasts) {
      toasts = ShadowToast.shownToastCount();
      System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog: -> " + png(dialog.getWindow().getDecorView(), "dialog"));
      printTexts(dialog.getWindow().getDecorView());
    }
  }

  /** Writes a PNG of the window's view as it is drawn. */
  private File png(View root, String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File(screens, String.format("%02d-%s.png", ++shot, name));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }

  private static void printTexts(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) {
        System.out.println("  text " + view.getClass().getSimpleName() + ": " + text);
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
