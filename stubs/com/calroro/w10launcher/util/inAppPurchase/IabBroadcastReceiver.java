/*
 * Stand-in for the in-app billing helper: the launcher keeps a field of this type but buys
 * nothing, so it listens for nothing.
 */
package com.calroro.w10launcher.util.inAppPurchase;

public class IabBroadcastReceiver {
}
