/*
 * Shows an HTML page in a WebView, with a banner ad below it, and passes the item's details on to
 * Activity_Install when the installation-guide button is pressed. onCreate reads the page address
 * and the item's title, icon, description, file URL and extension from the intent extras. It
 * starts ad setup and posts loadBannerAd to the ad container, so getAdSize can read the
 * container's laid-out width. Links inside the page never navigate. A load error swaps the WebView
 * for an offline layout whose refresh button recreates the activity. If the first banner fails,
 * its listener hides it and shows a Unity banner instead. Pause, resume and destroy are forwarded
 * to adView once it exists.
 */
package com.misaza.avatarmodforminecraft;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

import java.util.Objects;

/**
 * The activity is its own Unity initialization listener and is passed as the last argument to
 * UnityAds.initialize, but both callbacks are empty, so the init result changes nothing here.
 */
public class Activity_Html extends AppCompatActivity implements IUnityAdsInitializationListener {
    private final Activity_Html activity = this;
    /**
     * Stays null until the posted loadBannerAd runs, which is why every lifecycle method checks it
     * first.
     */
    private AdView adView;
    private FrameLayout adContainer;
    final Boolean testMode = false;
    /**
     * Created only in the failure fallback inside loadBannerAd.
     */
    BannerView unityBannerView;
    /** Determine the screen width (less decorations) to use for the ad width.
     If the ad hasn't been laid out, default to the full screen width. */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width in pixels; it reads 0 if the container has not been measured yet.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are turned into density-independent units and truncated, e.g. 1080 px at density
        // 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        MobileAds.initialize(this, Activity_Html::onMobileAdsInitialized);
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID",testMode, activity);
        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers the banner until after the first layout pass, so getAdSize normally sees
        // the real container width instead of falling back to the screen width.
        adContainer.post(this::loadBannerAd);
        // Get the intent that started this activity
        Intent intent = getIntent();
        // Get the Bundle extras
        Bundle extras = Objects.requireNonNull(intent.getExtras());
        // requireNonNull throws NullPointerException if the activity is started with no extras at
        // all; a missing key only makes getString return null.
        String html_file = extras.getString("html_file");
        // The keys "judule", "icone" and "deskripsine" are forwarded unchanged by
        // openInstallation, which Activity_Install reads back under the same names.
        String judul = extras.getString("judule");
        String icon = extras.getString("icone");
        String descrip = extras.getString("deskripsine");
        String url = extras.getString("file_url");
        String extension = extras.getString("extension");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(html_file);
        webView.setWebViewClient(new WebViewClient() {
            private void refreshPage(View view) {
                activity.recreate();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page itself starts, such as link
                // clicks, so the WebView stays on html_file.
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any reported error hides the page entirely rather than showing a partial page.
                webView.setVisibility(View.GONE);
                LinearLayout layoutOffline = findViewById(R.id.webViewtimeout);
                layoutOffline.setVisibility(View.VISIBLE);
                Button buttonRefresh = findViewById(R.id.refresh);
                // Recreating reruns onCreate with the same intent, so both the page and the ads
                // are loaded again from scratch.
                buttonRefresh.setOnClickListener(this::refreshPage);
            }
        });

        Button button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this::onBackButtonClick);
        Button toInst = findViewById(R.id.toInstallationGuide);
        // The lambda captures the extras read above, so the values passed on are the ones this
        // activity was started with.
        toInst.setOnClickListener(view -> openInstallation(judul, icon, descrip, url, extension, view));
    }
    private void onBackButtonClick(@SuppressWarnings("unused") View view) {
        // This class does not override onBackPressed, so the default back behaviour applies.
        super.onBackPressed();
    }
    private void openInstallation(String judul, String icon, String descrip, String url, String extension, @SuppressWarnings("unused") View view) {
        Intent myIntent = new Intent(Activity_Html.this, Activity_Install.class);
        myIntent.putExtra("judule", judul);
        myIntent.putExtra("icone", icon);
        myIntent.putExtra("deskripsine", descrip);
        myIntent.putExtra("file_url", url);
        myIntent.putExtra("extension", extension);
        Activity_Html.this.startActivity(myIntent);
    }
    private static void onMobileAdsInitialized(@SuppressWarnings("unused") InitializationStatus initializationStatus) {
    }

    private void loadBannerAd() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Clearing the container first means a repeated call leaves only the newest banner in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Create an ad request.
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        // Start loading the ad.
        adView.loadAd(adRequest);
        // Set an AdListener for the AdView
        adView.setAdListener(new AdListener() {
            // Fall back to a Unity banner when the AdMob banner fails to load.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failed banner is hidden but stays in adContainer, so lifecycle calls still
                // reach it.
                adView.setVisibility(View.GONE);
                unityBannerView = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
                LinearLayout layout = findViewById(R.id.unityBanner);
                layout.setVisibility(View.VISIBLE);
                layout.addView(unityBannerView);
                unityBannerView.load();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // adView can still be null if the activity is destroyed before the posted loadBannerAd has
        // run.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        // super runs before adView.resume() here, mirroring onPause, where adView.pause() runs
        // before super.
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onInitializationComplete() {

    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

    }
}
