/*
 * Shows a centred default ProgressBar over the Unity view while calls to AddSpinner outnumber
 * calls to RemoveSpinner. AddSpinner raises spinnerCounter and builds the overlay once.
 * RemoveSpinner lowers the counter and removes the overlay at zero or below, while
 * ForceRemoveSpinner resets the counter to zero and removes it. Each method does its work through
 * runOnUiThread, so the counter and view fields are touched only on the UI thread.
 */
package com.zenrelia;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

public class SpinnerOverlayer {
  /**
   * Counts pending AddSpinner calls. Extra removes can drive it negative: two removes then one add
   * leave it at -1, so no spinner appears.
   */
  private static int spinnerCounter = 0;

  private static LinearLayout spinnerLayout = null;
  private static  View spinnerView = null;

  public static void AddSpinner()
  {
    final Activity playerActivity = UnityPlayer.currentActivity;
    if (null != playerActivity) {
      playerActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          spinnerCounter++;
          if (spinnerCounter >= 1) {
            // A null spinnerView means no overlay is shown, so repeated adds only raise the
            // counter.
            if (null == spinnerView) {
              spinnerLayout = new LinearLayout(playerActivity);
              spinnerLayout.setGravity(Gravity.CENTER);
              ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
              playerActivity.addContentView(spinnerLayout, params);

              spinnerView = new ProgressBar(playerActivity);
              spinnerLayout.addView(spinnerView);
            }
          }
        }
      });
    }
  }

  public static void ForceRemoveSpinner()
  {
    final Activity playerActivity = UnityPlayer.currentActivity;
    if (null != playerActivity) {
      playerActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          spinnerCounter = 0;
          if (null != spinnerView)
            RemoveSpinnerViewAndLayout(playerActivity);
        }
      });
    }
  }

  public static void RemoveSpinner()
  {
    final Activity playerActivity = UnityPlayer.currentActivity;
    if (null != playerActivity) {
      playerActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          spinnerCounter--;
          if (spinnerCounter <= 0 && null != spinnerView) {
            RemoveSpinnerViewAndLayout(playerActivity);
          }
        }
      });
    }
  }

  /**
   * Callers must check first that spinnerView is not null. The layout is removed from the content
   * view by identity, and its field is cleared whether or not it was found.
   */
  private static void RemoveSpinnerViewAndLayout(Activity playerActivity)
  {
    spinnerView.setVisibility(View.GONE);
    spinnerLayout.removeView(spinnerView);
    spinnerView = null;

    // Remove layout from stage
    ViewGroup content = playerActivity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); ++i) {
      if (content.getChildAt(i) == spinnerLayout) {
        content.removeViewAt(i);
        spinnerLayout = null;
        break;
      }
    }
    if (null != spinnerLayout) {
      Log.w("SpinnerOverlayer", "Did not find spinnerLayout in ViewGroup");
      spinnerLayout = null;
    }
  }
}
