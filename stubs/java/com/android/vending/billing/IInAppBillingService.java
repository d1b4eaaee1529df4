package com.android.vending.billing;

/**
 * Stand-in for Google Play's in-app billing service interface (no Play Store can be had here). The
 * app only names the type; the stand-in IabHelper in com.android.utils binds to no service.
 */
public interface IInAppBillingService {
}
