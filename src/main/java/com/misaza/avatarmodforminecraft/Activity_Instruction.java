/*
 * Shows the instruction screen with a banner ad and an Up button that closes the screen. onCreate
 * sets the layout, starts both ad SDKs and posts loadAdMobBanner to the ad container.
 * loadAdMobBanner sizes an AdMob banner from the container width. If that banner fails to load, it
 * is hidden and a fixed-size Unity banner is placed in a separate layout slot.
 */
package com.misaza.avatarmodforminecraft;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class Activity_Instruction extends AppCompatActivity implements IUnityAdsInitializationListener {

    private FrameLayout adContainer;
    private AdView adView;
    BannerView unityBannerView;
    private final Activity_Instruction self = this;
    final Boolean testMode = Boolean.FALSE;

    /**
     * Converts the container's pixel width to density-independent units by dividing by screen
     * density, and passes that number to
     * AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize. If the container has not been laid out yet, it
     * uses the full screen width instead. Example: 1080 px at density 2.75 gives 392.7, which
     * truncates to 392.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0.0F) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdMobBanner() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Clearing the container first means a repeated call leaves only the newest AdView in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Falls back to a Unity banner when the AdMob banner fails to load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adView.setVisibility(View.GONE);
                // The fallback does not use the computed width; it always asks for 320x50, with
                // self as the context.
                unityBannerView = new BannerView(self, "banner", new UnityBannerSize(320, 50));
                LinearLayout layout = findViewById(R.id.unityBanner);
                layout.setVisibility(View.VISIBLE);
                layout.addView(unityBannerView);
                unityBannerView.load();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        MobileAds.initialize(Activity_Instruction.this, Activity_Instruction::onMobileAdsInitialized);
        // Initialization results come back to this activity's onInitializationComplete and
        // onInitializationFailed, which are both empty; testMode is FALSE here.
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", testMode, self);
        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers the load until after the first layout pass, so computeAdSize normally
        // sees a real container width instead of 0.
        adContainer.post(this::loadAdMobBanner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (unityBannerView != null) {
            unityBannerView.destroy();
        }
        super.onDestroy();
    }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home item finishes this activity and returns to the previous
            // screen; every other item gets the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInitializationComplete() { }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) { }
}
