// Stand-in for the AdMob SDK, which is not served here: there is no ad service, so every load fails.
package com.google.android.gms.ads;

public class AdError {
}
