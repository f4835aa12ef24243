package app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.marutigpsindia.marutigpstrack.R;
import welratec.trakzee.main.BottomNavigationActivity;
import welratec.trakzee.main.LoginActivity;

/** Drives the main screen: logs in to it, opens its tabs and taps its rows by their text. */
public final class MainScreen {
  public final AppRobot robot;
  public BottomNavigationActivity activity;

  public MainScreen(AppRobot robot, String user, String password) {
    this.robot = robot;
    LoginActivity login = robot.launch(LoginActivity.class);
    robot.type(login, R.id.etUserName, user);
    robot.type(login, R.id.etPassword, password);
    robot.click(login, R.id.btn_login_connect);
    activity = robot.follow(BottomNavigationActivity.class);
    robot.settle();
  }

  /** Opens a tab of the bottom navigation (its destination id). */
  public void tab(int id) {
    robot.click(activity, id);
    robot.settle();
  }

  /** Taps a view of the screen and lets the screen answer. */
  public void tap(int id) {
    robot.click(activity, id);
    robot.settle();
  }

  /** The shown text view with this text, or null. */
  public static TextView find(View view, String text) {
    if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static TextView find(Activity activity, String text) {
    return find(activity.getWindow().getDecorView(), text);
  }

  /** Taps the row (or its parent that takes taps) showing this text. */
  public void tapText(String text) {
    View view = find(activity, text);
    if (view == null) {
      throw new AssertionError("no view shows " + text);
    }
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
    robot.settle();
  }

  /** Goes back one screen. */
  public void back() {
    activity.onBackPressed();
    robot.settle();
  }
}
