/*
 * Stand-in for the in-app billing purchase record. Nothing in the launcher buys anything, so no
 * purchase is ever made and none carries a payload.
 */
package com.calroro.w10launcher.util.inAppPurchase;

public class Purchase {

    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
