/*
 * Lays a Google +1 button over the Unity player's screen and takes it away again. Each add wraps
 * the button in a full-screen FrameLayout that is added to the activity's content. The button is
 * placed by LayoutParams built either from defaults or from an anchor constant with margins, and
 * all view work is posted to the main looper. The two static fields hold the most recent container
 * and button, which add and remove share, so a second add before a remove overwrites them and
 * remove reaches only the latest overlay.
 */
package com.zenrelia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

/**
 * The absolute LEFT and RIGHT gravities below are used instead of START and END, and this
 * annotation turns off the lint check for that.
 */
@SuppressLint("RtlHardcoded")
public class PlusOneOverlayer {
  /**
   * Values for anchorPosition. Any value that no case handles, including ANCHOR_TOP_LEFT, falls to
   * the top-left default.
   */
  public static final int ANCHOR_TOP_LEFT = 0;
  public static final int ANCHOR_TOP_RIGHT = 1;
  public static final int ANCHOR_BOTTOM_LEFT = 2;
  public static final int ANCHOR_BOTTOM_RIGHT = 3;
  public static final int ANCHOR_CENTER_LEFT = 4;
  public static final int ANCHOR_CENTER_RIGHT = 5;
  /**
   * Request code handed to PlusOneButton.initialize, which tags the +1 result when it returns to
   * the activity.
   */
  private static final int PLUS_ONE_REQUEST_CODE = 1718939;
  private static FrameLayout containerLayout = null;
  private static  PlusOneButton plusOneView = null;

  /**
   * The url argument is used as an application id and is appended to the store URL in the private
   * overload.
   */
  public static void AddPlusOne(String url)
  {
    // default gravity is CENTER_VERTICAL | LEFT
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    // Margins in FrameLayout.LayoutParams are in pixels, so this is 10 px from the left edge.
    layoutParams.leftMargin = 10;
    AddPlusOne(url, layoutParams);
  }

  public static void AddPlusOne(String applicationId, int anchorPosition, int horizontalMargin, int verticalMargin)
  {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // For example, anchor 3 with horizontalMargin 20 and verticalMargin 40 gives BOTTOM|RIGHT with
    // a 40 px bottom margin and a 20 px right margin. The two centre anchors ignore
    // verticalMargin.
    switch (anchorPosition)
    {
      case ANCHOR_TOP_RIGHT:
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = verticalMargin;
        layoutParams.rightMargin = horizontalMargin;
        break;
      case ANCHOR_BOTTOM_LEFT:
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.bottomMargin = verticalMargin;
        layoutParams.leftMargin = horizontalMargin;
        break;
      case ANCHOR_BOTTOM_RIGHT:
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.bottomMargin = verticalMargin;
        layoutParams.rightMargin = horizontalMargin;
        break;
      case ANCHOR_CENTER_LEFT:
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.leftMargin = horizontalMargin;
        break;
      case ANCHOR_CENTER_RIGHT:
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = horizontalMargin;
        break;
      default:
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = verticalMargin;
        layoutParams.leftMargin = horizontalMargin;
        break;
    }
    AddPlusOne(applicationId, layoutParams);
  }

  /**
   * If Unity has no current activity, nothing is added and no error is reported.
   */
  private static void AddPlusOne(final String applicationId, final FrameLayout.LayoutParams layoutParams)
  {
    final Activity playerActivity = UnityPlayer.currentActivity;
    if (null != playerActivity) {
      (new Handler(playerActivity.getMainLooper())).post(new Runnable() {
        @Override
        public void run() {
          // The fields are set only when the posted runnable runs on the main thread, not when
          // AddPlusOne returns.
          containerLayout = new FrameLayout(playerActivity);
          ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
          // The full-size container sits above the existing content, so the button's gravity
          // places it relative to the whole screen.
          playerActivity.addContentView(containerLayout, params);

          plusOneView = new PlusOneButton(playerActivity);
          containerLayout.addView(plusOneView, layoutParams);
          plusOneView.initialize("https://market.android.com/details?id=" + applicationId, PLUS_ONE_REQUEST_CODE);
        }
      });
    }
  }

  public static void RemovePlusOne()
  {
    // Checked on the calling thread, while the fields are set in posted runnables, so a remove
    // that closely follows an add may see null and do nothing. The posted runnable checks again,
    // as an earlier remove may have cleared the fields in the meantime.
    if (null == plusOneView || null == containerLayout) {
      Log.w("PlusOneOverlayer", "plusOneView and/or containerLayout is null");
    }
    else {
      final Activity playerActivity = UnityPlayer.currentActivity;
      if (null != playerActivity) {
        (new Handler(playerActivity.getMainLooper())).post(new Runnable() {
          @Override
          public void run() {
            if (null == plusOneView || null == containerLayout) return;
            plusOneView.setVisibility(View.GONE);
            containerLayout.removeView(plusOneView);
            // The button field is cleared before the container search, so a container that is not
            // found still leaves no button behind.
            plusOneView = null;

            // Remove layout from stage
            ViewGroup content = playerActivity.findViewById(android.R.id.content);
            // Finds the container among the content's children by identity and removes it by
            // index.
            for (int i = 0; i < content.getChildCount(); i++) {
              if (content.getChildAt(i) == containerLayout) {
                content.removeViewAt(i);
                containerLayout = null;
                break;
              }
            }
            // The field is cleared even when the container was not found, so the next add starts
            // from a clean state.
            if (null != containerLayout) {
              Log.w("PlusOneOverlayer", "Did not find containerLayout in ViewGroup");
              containerLayout = null;
            }
          }
        });
      }
    }
  }
}
