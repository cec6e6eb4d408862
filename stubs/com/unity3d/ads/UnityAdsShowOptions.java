// Stand-in for the Unity Ads SDK, which is not served here: initialize completes, every load and show fails.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
