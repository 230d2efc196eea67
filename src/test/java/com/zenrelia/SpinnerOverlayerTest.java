/*
 * Tests SpinnerOverlayer, which adds a centred ProgressBar in a LinearLayout over the content view
 * at once, with no looper idling. The spinner is reference counted through a static counter. It
 * shows while adds outnumber removes, and an unbalanced remove leaves a debt that the next add
 * pays off. ForceRemoveSpinner clears both the view and the count, and an add made with no current
 * activity is not counted.
 */
package com.zenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerOverlayerTest {
  private ViewGroup content;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;
    content = (ViewGroup) activity.findViewById(android.R.id.content);
    // The counter is static: start each case from zero.
    SpinnerOverlayer.ForceRemoveSpinner();
  }

  @Test
  public void addShowsCentredSpinnerAndRemoveTakesItOff() {
    SpinnerOverlayer.AddSpinner();
    assertEquals(1, content.getChildCount());
    LinearLayout layout = (LinearLayout) content.getChildAt(0);
    assertEquals(Gravity.CENTER, layout.getGravity());
    assertTrue(layout.getChildAt(0) instanceof ProgressBar);

    SpinnerOverlayer.RemoveSpinner();
    assertEquals(0, content.getChildCount());
  }

  @Test
  public void spinnerIsReferenceCounted() {
    SpinnerOverlayer.AddSpinner();
    SpinnerOverlayer.AddSpinner();
    SpinnerOverlayer.RemoveSpinner();
    // Two adds and one remove leave the count at 1, so the spinner stays.
    assertEquals(1, content.getChildCount());
    SpinnerOverlayer.RemoveSpinner();
    assertEquals(0, content.getChildCount());

    // An unbalanced remove must be made up before an add shows a spinner again.
    SpinnerOverlayer.RemoveSpinner();
    // The extra remove took the count to -1. This add brings it only to 0, so nothing shows until
    // the next add.
    SpinnerOverlayer.AddSpinner();
    assertEquals(0, content.getChildCount());
    SpinnerOverlayer.AddSpinner();
    assertEquals(1, content.getChildCount());

    SpinnerOverlayer.AddSpinner();
    // Force removal drops the spinner whatever the count, which is 1 here.
    SpinnerOverlayer.ForceRemoveSpinner();
    assertEquals(0, content.getChildCount());
  }

  @Test
  public void nothingIsAddedWithoutCurrentActivity() {
    Activity activity = UnityPlayer.currentActivity;
    UnityPlayer.currentActivity = null;
    SpinnerOverlayer.AddSpinner();
    UnityPlayer.currentActivity = activity;
    assertEquals(0, content.getChildCount());

    // The add without an activity did not count: one add and one remove leave nothing.
    SpinnerOverlayer.AddSpinner();
    SpinnerOverlayer.RemoveSpinner();
    assertEquals(0, content.getChildCount());
  }
}
