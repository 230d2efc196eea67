/*
 * Checks GoogleAnalyticsHelper under Robolectric with the analytics library in dry-run mode, so
 * each hit is only logged under the tag GAv4, and hits() reads those hits back by parsing the log
 * lines. One test drives the static helper in order. Calls made before an initialize that had an
 * activity must produce no hits. Then an event, a purchase and a screen view must produce exactly
 * three hits, in that order, whose parameters are compared key by key.
 */
package com.zenrelia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsHelperTest {
  private static final String DRY_RUN_HIT = "Dry run enabled. Would have sent hit: ";

  /** Waits, ten seconds at most, for the library's worker to log the given number of hits; returns their parameters. */
  private static List<Map<String, String>> hits(int count) throws InterruptedException {
    List<Map<String, String>> hits = new ArrayList<>();
    // Polls every 50 ms until count hits are seen or ten seconds pass. Each pass rebuilds the list
    // from the whole log, hence the clear, so a hit is never counted twice.
    for (long end = System.currentTimeMillis() + 10000; hits.size() < count && System.currentTimeMillis() < end; Thread.sleep(50)) {
      hits.clear();
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
        if (item.msg.startsWith(DRY_RUN_HIT)) {
          Map<String, String> params = new HashMap<>();
          for (String param : item.msg.substring(DRY_RUN_HIT.length()).split(", ")) {
            // Splits at the first '=' only, so 'tid=UA-12345-6' gives tid -> UA-12345-6, and a
            // value may itself hold '='.
            params.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
          }
          hits.add(params);
        }
      }
    }
    // On timeout fewer than count hits come back, and the caller's size check then fails.
    return hits;
  }

  // The tracker is static and lives for the whole run, so the cases go in order in one test.
  @Test
  public void sendsEventPurchaseAndViewHitsOnlyAfterInitialize() throws InterruptedException {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GoogleAnalytics.getInstance(activity).setDryRun(true);

    // With no activity, initialize cannot build a tracker. The event and the view after it must
    // send nothing, even once the activity is set, or hit 0 would not be the Menu event.
    UnityPlayer.currentActivity = null;
    GoogleAnalyticsHelper.initialize("UA-12345-6");
    GoogleAnalyticsHelper.sendEvent("Dropped", "Tap", "Play", 1);
    UnityPlayer.currentActivity = activity;
    GoogleAnalyticsHelper.sendView("Dropped");

    GoogleAnalyticsHelper.initialize("UA-12345-6");
    GoogleAnalyticsHelper.sendEvent("Menu", "Tap", "Play", 3);
    GoogleAnalyticsHelper.sendPurchase("T-1", "coins", "Coin pack", "Currency", 1.99);
    GoogleAnalyticsHelper.sendView("Main Menu");

    List<Map<String, String>> hits = hits(3);
    assertEquals(3, hits.size());
    Map<String, String> event = hits.get(0);
    assertEquals("event", event.get("t"));
    assertEquals("UA-12345-6", event.get("tid"));
    assertEquals("Menu", event.get("ec"));
    assertEquals("Tap", event.get("ea"));
    assertEquals("Play", event.get("el"));
    assertEquals("3", event.get("ev"));

    Map<String, String> purchase = hits.get(1);
    assertEquals("transaction", purchase.get("t"));
    assertEquals("T-1", purchase.get("ti"));
    // Affiliation, currency, tax and shipping are not passed in, so these values are the ones the
    // helper must fill in itself.
    assertEquals("In-App Store", purchase.get("ta"));
    assertEquals("1.99", purchase.get("tr"));
    assertEquals("EUR", purchase.get("cu"));
    assertEquals("0.0", purchase.get("tt"));
    assertEquals("0.0", purchase.get("ts"));
    assertEquals("coins", purchase.get("pr1id"));
    assertEquals("Coin pack", purchase.get("pr1nm"));
    assertEquals("Currency", purchase.get("pr1ca"));
    assertEquals("1.99", purchase.get("pr1pr"));

    Map<String, String> view = hits.get(2);
    assertEquals("screenview", view.get("t"));
    assertEquals("Main Menu", view.get("cd"));
  }
}
