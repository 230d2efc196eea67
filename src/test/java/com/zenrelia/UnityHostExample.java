/*
 * Replays a game's plug-in calls without Unity. Each call named in the system property "calls" is
 * parsed into a class, a method name and string arguments. It is matched by reflection against the
 * public methods of that class in com.zenrelia, its arguments are converted to the parameter
 * types, and it is invoked statically. After each call the main looper is idled so posted view
 * changes land. Send calls are counted, and the run then waits for as many dry-run hits in the
 * GAv4 log before printing the view tree over the content view with gravity, margins, visibility
 * and text.
 */
package com.zenrelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: does the Unity host's part under Robolectric. It sets a player activity as
 * UnityPlayer.currentActivity, makes the calls given in the property "calls" as a game's script
 * makes them with AndroidJavaClass.CallStatic, e.g.
 * -Dcalls="SpinnerOverlayer.AddSpinner(); GoogleAnalyticsHelper.sendView(Main Menu)",
 * and prints what is over the content view. A plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  @Test
  public void run() throws Exception {
    // Sends every Android log line, the dry-run hits among them, to the console as it is written.
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;
    // This machine has no network: the library logs each hit instead of sending it.
    GoogleAnalytics.getInstance(activity).setDryRun(true);

    int sends = 0;
    // Calls are split at ';', so no argument can contain one, and blanks left by a trailing ';'
    // are skipped.
    for (String call : System.getProperty("calls", "").split(";")) {
      call = call.trim();
      if (call.isEmpty()) {
        continue;
      }
      int dot = call.indexOf('.');
      int open = call.indexOf('(');
      // For "GoogleAnalyticsHelper.sendView(Main Menu)", dot is 21 and open is 30. That gives the
      // class GoogleAnalyticsHelper, the name sendView and the argument text "Main Menu".
      String name = call.substring(dot + 1, open);
      String inside = call.substring(open + 1, call.lastIndexOf(')')).trim();
      // Arguments are split at commas and are not unquoted, so a string argument cannot hold a
      // comma. Empty parentheses mean no arguments.
      String[] arguments = inside.isEmpty() ? new String[0] : inside.split(",");
      Method method = null;
      for (Method candidate : Class.forName("com.zenrelia." + call.substring(0, dot)).getMethods()) {
        // Overloads are told apart by argument count only; if two match, the last one getMethods
        // lists wins.
        if (candidate.getName().equals(name) && candidate.getParameterTypes().length == arguments.length) {
          method = candidate;
        }
      }
      if (method == null) {
        throw new IllegalArgumentException("No such call: " + call);
      }
      Object[] values = new Object[arguments.length];
      for (int i = 0; i < arguments.length; i++) {
        String argument = arguments[i].trim();
        Class<?> type = method.getParameterTypes()[i];
        // Only int, long and double parameters are converted, e.g. " 1.99" becomes Double 1.99.
        // Every other parameter gets the trimmed string.
        values[i] = type == int.class ? Integer.valueOf(argument)
            : type == long.class ? Long.valueOf(argument)
            : type == double.class ? (Object) Double.valueOf(argument)
            : argument;
      }
      System.out.println("> " + call);
      // The null target means only static methods can be called, as with CallStatic.
      method.invoke(null, values);
      shadowOf(Looper.getMainLooper()).idle();
      // Each send call is expected to yield one hit. One that yields none, such as a send before
      // initialize, makes the wait below run its full ten seconds.
      if (name.startsWith("send")) {
        sends++;
      }
    }

    // The library sends on its own thread: wait, ten seconds at most, for a hit per send call.
    for (long end = System.currentTimeMillis() + 10000; hitsLogged() < sends && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
    }

    System.out.println("Over the content view:");
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      print(content.getChildAt(i), "  ");
    }
  }

  private static int hitsLogged() {
    int hits = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
      if (item.msg.startsWith("Dry run enabled. Would have sent hit")) {
        hits++;
      }
    }
    return hits;
  }

  private static String gravity(int gravity) {
    // Splits the gravity into its vertical and horizontal parts. Gravity.CENTER prints as
    // CENTER_VERTICAL|CENTER_HORIZONTAL, and an unnamed part prints empty, e.g. "|LEFT".
    int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    return (vertical == Gravity.TOP ? "TOP" : vertical == Gravity.BOTTOM ? "BOTTOM" : vertical == Gravity.CENTER_VERTICAL ? "CENTER_VERTICAL" : "")
        + "|" + (horizontal == Gravity.LEFT ? "LEFT" : horizontal == Gravity.RIGHT ? "RIGHT" : horizontal == Gravity.CENTER_HORIZONTAL ? "CENTER_HORIZONTAL" : "");
  }

  private static void print(View view, String indent) {
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (view instanceof LinearLayout) {
      line.append(" gravity=").append(gravity(((LinearLayout) view).getGravity()));
    }
    // Layout gravity is printed only when set, so no-gravity and unspecified values are left out.
    if (params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity != Gravity.NO_GRAVITY
        && ((FrameLayout.LayoutParams) params).gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
      line.append(" layout_gravity=").append(gravity(((FrameLayout.LayoutParams) params).gravity));
    }
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
      line.append(" margins(left,top,right,bottom)=").append(margins.leftMargin).append(',').append(margins.topMargin)
          .append(',').append(margins.rightMargin).append(',').append(margins.bottomMargin);
    }
    line.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
    if (view instanceof TextView) {
      line.append(" text=\"").append(((TextView) view).getText()).append('"');
    }
    System.out.println(line);
    // Children print below their parent, each level indented two more spaces.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
