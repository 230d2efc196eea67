/*
 * Tests PlusOneOverlayer against a Robolectric activity set as UnityPlayer.currentActivity. Adding
 * and removing are posted to the main looper, so each check first idles it. addedButtonParams()
 * then expects one container over the content holding only the +1 button, and remove() expects the
 * content to be empty again. The cases cover placement by anchor and margins, the market-page
 * intent the button starts on click, and a remove with nothing added.
 */
package com.zenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlusOneOverlayerTest {
  private Activity activity;
  private ViewGroup content;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityPlayer.currentActivity = activity;
    content = (ViewGroup) activity.findViewById(android.R.id.content);
  }

  /** The +1 button's layout params, after checking that it stands alone in a container over the content. */
  private FrameLayout.LayoutParams addedButtonParams() {
    // Runs the work AddPlusOne posted to the UI thread; without this step the content would still
    // be empty.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, content.getChildCount());
    FrameLayout container = (FrameLayout) content.getChildAt(0);
    assertEquals(1, container.getChildCount());
    assertTrue(container.getChildAt(0) instanceof PlusOneButton);
    return (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
  }

  private void remove() {
    PlusOneOverlayer.RemovePlusOne();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, content.getChildCount());
  }

  @Test
  public void addsButtonThatOpensMarketPageAndRemovesIt() {
    PlusOneOverlayer.AddPlusOne("com.example.game", PlusOneOverlayer.ANCHOR_BOTTOM_RIGHT, 20, 40);
    FrameLayout.LayoutParams params = addedButtonParams();
    // The bottom-right anchor puts the two offsets on the right and bottom margins.
    assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
    assertEquals(20, params.rightMargin);
    assertEquals(40, params.bottomMargin);

    PlusOneButton plusOne = (PlusOneButton) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    ((Button) plusOne.getChildAt(0)).performClick();
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
    assertEquals("https://market.android.com/details?id=com.example.game", started.intent.getDataString());
    // The overlayer fixes the request code, and the test pins its exact value.
    assertEquals(1718939, started.requestCode);

    // A second remove posted before the first has run finds the fields cleared and does nothing.
    PlusOneOverlayer.RemovePlusOne();
    remove();
  }

  @Test
  public void placesButtonByAnchor() {
    // The one-argument form must default to the vertically centred left edge with a left margin of
    // 10.
    PlusOneOverlayer.AddPlusOne("com.example.game");
    FrameLayout.LayoutParams params = addedButtonParams();
    assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, params.gravity);
    assertEquals(10, params.leftMargin);
    remove();

    // An anchor value such as 42 that matches no constant falls back to the top-left corner, with
    // the offsets used as left and top margins.
    PlusOneOverlayer.AddPlusOne("com.example.game", 42, 20, 40);
    params = addedButtonParams();
    assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
    assertEquals(20, params.leftMargin);
    assertEquals(40, params.topMargin);
    remove();
  }

  @Test
  public void removeWithNothingAddedOnlyWarns() {
    ShadowLog.clear();
    PlusOneOverlayer.RemovePlusOne();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, content.getChildCount());
    // Only a warning is logged, and it must be the first entry under the tag, which is why the log
    // is cleared first.
    ShadowLog.LogItem warning = ShadowLog.getLogsForTag("PlusOneOverlayer").get(0);
    assertEquals(Log.WARN, warning.type);
    assertEquals("plusOneView and/or containerLayout is null", warning.msg);
  }
}
