/*
 * Sends Google Analytics event, purchase and screen-view hits through one lazily created Tracker
 * that is shared by every static method. initialize must run first, with a tracking id, while
 * Unity has a current activity. The send methods call init with null, which can only report
 * whether the tracker already exists, so hits sent before a successful initialize are silently
 * dropped.
 */
package com.zenrelia;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.unity3d.player.UnityPlayer;

public class GoogleAnalyticsHelper {
  private static final String CURRENCYCODE = "EUR";
  private static Tracker tracker = null;

  /**
   * Returns true once the tracker exists. A later call with a different id keeps the first
   * tracker, and a null id or missing activity returns false without creating one.
   */
  private static boolean init(String trackingId)
  {
    if (null == tracker)
    {
      if (trackingId != null && UnityPlayer.currentActivity != null) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
        tracker = analytics.newTracker(trackingId);
        tracker.enableExceptionReporting(true);
        analytics.getLogger().setLogLevel(Logger.LogLevel.WARNING);
      }
      else
        return false;
    }

    return true;
  }

  public static void initialize(String trackingId)
  {
    init(trackingId);
  }

  public static void sendEvent(String category, String action, String label, long value)
  {
    if (init(null)) {
      tracker.send(new HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .setLabel(label)
        .setValue(value)
        .build());
    }
  }

  public static void sendPurchase(String transactionId, String productId, String productName, String productCategory, double price)
  {
    if (init(null)) {
      // Records one product whose price is also the whole revenue, in euros, with zero tax and
      // zero shipping.
      tracker.send(new HitBuilders.TransactionBuilder()
        .setTransactionId(transactionId)
        .setAffiliation("In-App Store")
        .setRevenue(price)
        .setCurrencyCode(CURRENCYCODE)
        .setTax(0.0)
        .setShipping(0.0)
        .addProduct(new Product()
          .setId(productId)
          .setName(productName)
          .setCategory(productCategory)
          .setPrice(price))
        .build());
    }
  }

  public static void sendView(String screenName)
  {
    if (init(null)) {
      // The screen name is stored on the shared tracker, so it also applies to later hits until
      // another view is sent.
      tracker.setScreenName(screenName);
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }
  }
}
