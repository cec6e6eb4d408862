/*
 * Shows one downloadable item, with a title, icon and description taken from intent extras, and
 * downloads its file into the app's external files directory as "title.extension". The download
 * reports progress, and on success the file is opened through a FileProvider content URI. onCreate
 * sets up the screen and starts three ads: a native ad with a Unity banner fallback, an
 * interstitial, and a Unity video placement. Pressing download starts the transfer, then shows the
 * interstitial if one arrived, otherwise the Unity video. The extras "judule", "file_url" and
 * "extension" must be present, because startDownload, launchFile and openDownloadedFile each
 * rebuild the same file name from them.
 */
package com.misaza.avatarmodforminecraft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.textview.MaterialTextView;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

@SuppressWarnings("ALL")
public class Activity_Install extends AppCompatActivity implements IUnityAdsInitializationListener {

    private final Activity_Install activity = this;
    /**
     * Assigned only inside launchFile and openDownloadedFile, just before the content URI is built
     * from it.
     */
    private File downloadedFile;
    /**
     * Null until the load callback onAdLoaded delivers an ad, and set back to null by the failure
     * callback onAdFailedToLoad; onDownloadClicked uses this to choose between the interstitial
     * and the Unity video.
     */
    private InterstitialAd interstitialAd;
    /**
     * The same placement is used for loading in onCreate and loadUnityAd and for showing in
     * onDownloadClicked.
     */
    private final String placementId = "video";
    /**
     * Holds the native ad currently displayed; onNativeAdLoaded calls destroy() on any previous
     * one before replacing it, and onDestroy calls destroy() on the one held.
     */
    private NativeAd nativeAd;
    final Boolean testMode = false;
    BannerView unityBannerView;
    /**
     * Both load callbacks are empty, so whether the Unity ad loaded is not tracked, and
     * onDownloadClicked calls show regardless.
     */
    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {

        }
    };
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

        }
    };


    /**
     * Runs from onInitializationComplete; onCreate may also request the same placement directly,
     * so one load can be requested twice.
     */
    public void loadUnityAd() {
        UnityAds.load(placementId, loadListener);
    }

    @Override
    public void onInitializationComplete() {
        loadUnityAd();
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                // Clearing the field on failure makes onDownloadClicked fall back to the Unity
                // video.
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;

            }
        });
    }

    private void startDownload()
    {
        Intent intent = getIntent();
        Bundle extras = Objects.requireNonNull(intent.getExtras());
        String judul_name = extras.getString("judule");
        String file_url = extras.getString("file_url");
        String extension = extras.getString("extension");
        MaterialTextView textEnd = findViewById(R.id.textEnd);
        MaterialTextView textStart = findViewById(R.id.textStart);
        ProgressBar progressBar = findViewById(R.id.progress);
        // The screen switches to its progress state and the start button is hidden, so this button
        // cannot start a second download.
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout cancel = findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        Button button = findViewById(R.id.startDownload);
        button.setVisibility(View.GONE);

        // getExternalFilesDir(null) can return null when shared storage is unavailable, and
        // requireNonNull then throws before any download begins.
        File filePathFolder = Objects.requireNonNull(activity.getExternalFilesDir(null));
        // The file name is title + "." + extension, e.g. "Avatar" and "mcaddon" give
        // "Avatar.mcaddon"; a missing extra becomes the text "null" in the name.
        g1.a_2.a(file_url, filePathFolder.getAbsolutePath(), judul_name+"."+extension)
                .o()
                .n()
                .L((downloadedBytes, totalBytes) -> updateProgress(textEnd, textStart, progressBar, downloadedBytes, totalBytes))
                .Q(new l1.d_2() {
                    @Override
                    public void a(j1.a_2 error) {
                        // One message covers both failure and cancellation, and the screen is left
                        // in its progress state.
                        Toast.makeText(activity, "Download Failed/Cancelled.\nPlease try again.", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void b() {
                        // Continue runs launchFile; Cancel has a null listener, so it only
                        // dismisses the dialog.
                        new AlertDialog.Builder(activity, R.style.AlertDialog)
                                .setTitle("Download Success!")
                                .setMessage("Continue and Launch via Minecraft.")
                                .setPositiveButton("Continue", (dialog,which) -> launchFile(judul_name, extension, dialog, which)).setNegativeButton("Cancel",null).show();
                        ActionBar actionBar = getSupportActionBar();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        // The title is wrapped in a white font tag and parsed by Html.fromHtml, so
                        // any markup inside the title text is interpreted too.
                        String titleText = "<font color='#ffffff'>"+judul_name+"</font>";
                        actionBar.setTitle(Html.fromHtml(titleText));
                        MaterialTextView materialTextView = findViewById(R.id.download_text);
                        materialTextView.setText(R.string.download_success);
                        // After success the cancel row is swapped for a launch row, which opens
                        // the file without closing this screen.
                        cancel.setVisibility(View.GONE);
                        RelativeLayout launch = findViewById(R.id.launch);
                        launch.setVisibility(View.VISIBLE);
                        launch.setOnClickListener(view -> openDownloadedFile(judul_name, extension, view));
                    }
                    private void launchFile(String judul_name, String extension, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        // finish() only marks the activity to close; the rest of this method still
                        // runs and starts the viewer.
                        Activity_Install.this.finish();
                        File filePathFolder = Objects.requireNonNull(activity.getExternalFilesDir(null));
                        downloadedFile = new File(filePathFolder.getAbsolutePath()+ "/"+ judul_name + "."+ extension);
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".fileProvider" and must match a
                        // FileProvider declared by the app; the file must lie under a path that
                        // provider exposes.
                        Uri contentUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileProvider", downloadedFile);
                        // The generic binary type leaves the choice of handler to whichever app
                        // accepts ACTION_VIEW for it.
                        launchIntent.setDataAndType(contentUri, "application/octet-stream");
                        // setFlags replaces all flags with the read grant, which lets the
                        // receiving app open the content URI.
                        launchIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(launchIntent);
                    }
                    // Same path and intent as launchFile, except that this screen stays open.
                    private void openDownloadedFile(String judul_name, String extension, @SuppressWarnings("unused") View view) {
                        File filePathFolder = Objects.requireNonNull(activity.getExternalFilesDir(null));
                        downloadedFile = new File(filePathFolder.getAbsolutePath() + "/" + judul_name + "." + extension);
                        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                        Uri contentUri = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".fileProvider", downloadedFile);
                        openFileIntent.setDataAndType(contentUri, "application/octet-stream");
                        openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(openFileIntent);
                    }
                });
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        // onNativeAdLoaded is handed to the builder as the success handler; failure goes to the
        // listener below.
        builder.forNativeAd(this::onNativeAdLoaded);
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    // Fall back to a Unity banner when the native ad fails to load.
                    @Override
                    public void onAdFailedToLoad(@SuppressWarnings("unused") LoadAdError adError) {
                        unityBannerView = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
                        LinearLayout layout = findViewById(R.id.unityBanner);
                        layout.setVisibility(View.VISIBLE);
                        layout.addView(unityBannerView);
                        unityBannerView.load();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void updateProgress(MaterialTextView totalText, MaterialTextView downloadedText, ProgressBar progressBar, long downloadedBytes, long totalBytes) {
        // Both labels go through formatFileSize, so the byte counts are shown in units such as
        // "4.8 MB".
        totalText.setText(formatFileSize(totalBytes));
        downloadedText.setText(formatFileSize(downloadedBytes));
        // Adding 0.5 before truncating rounds to the nearest percent: 1 of 3 gives 33.3, which
        // becomes 33, and 2 of 3 gives 66.7, which becomes 67. A totalBytes of 0 yields NaN, which
        // casts to 0, or Infinity, which casts to Integer.MAX_VALUE, and ProgressBar clamps that
        // to its maximum.
        int progress = (int) ((downloadedBytes * 100.0 / totalBytes) + 0.5);
        progressBar.setProgress(progress);
    }

    private String formatFileSize(long bytes) {
        // Zero and negative sizes return early because log10 of them is undefined or negative
        // infinity.
        if (bytes <= 0) return "0 B";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // This is the floor of log base 1024, which picks the unit: 1536 gives 1.06, so 1 (KB),
        // and 1536/1024 formats as "1.5 KB". 1023 gives 0, so "1,023 B". The units end at TB, so
        // bytes must stay below 1024^5 for the index to be valid.
        int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));
        // The pattern keeps at most one decimal and groups thousands, using the default locale's
        // separators.
        return new DecimalFormat("#,##0.#").format(bytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives while the activity is going away gets destroy() and is never shown.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;

        FrameLayout frameLayout =
                findViewById(R.id.fl_adplaceholder);
        // The view is inflated without a parent, filled in, and then added after removeAllViews,
        // so the placeholder only ever holds one ad.
        @SuppressLint("InflateParams")
        NativeAdView adView =
                (NativeAdView) getLayoutInflater().inflate(R.layout.admob_native_unified, null);
        populateNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    private static void onCancelClicked(RelativeLayout cancel, RelativeLayout button_back, @SuppressWarnings("unused") View view) {
        // Cancel only hides its row and reveals the back button; the progress layout stays
        // visible.
        g1.a_2.b();
        cancel.setVisibility(View.GONE);
        button_back.setVisibility(View.VISIBLE);
    }

    private void onDownloadClicked(@SuppressWarnings("unused") View view) {
        // The download starts before any ad is shown, so the transfer runs behind the ad.
        startDownload();

        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            UnityAds.show(this, placementId, new UnityAdsShowOptions(), showListener);
        }

    }
    private void onBackButtonClick(@SuppressWarnings("unused") View view) {
        super.onBackPressed();
    }

    /**
     * Each asset view is registered by id from admob_native_unified, then filled in. The headline
     * and media are required: requireNonNull throws if the layout lacks them or
     * nativeAd.getMediaContent() is null. Optional assets that come back null are made INVISIBLE,
     * keeping their space, except the icon, which is GONE and collapses.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        Objects.requireNonNull(adView.getMediaView()).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // The callback only calls super, so this adds no behaviour of its own.
                    super.onVideoEnd();
                 }
             });
        }
    }

    @Override
    protected void onDestroy() {
        // A download still running is cancelled, so its listener never reaches this screen.
        g1.a_2.b();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back calls g1.a_2.b() before finishing, like the cancel button. The layout's back button
        // goes through onBackButtonClick, which calls super.onBackPressed() and skips this
        // override.
        g1.a_2.b();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow only finishes; onDestroy then calls g1.a_2.b().
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private static void onMobileAdsInitialized(@SuppressWarnings("unused") InitializationStatus initializationStatus) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        Intent intent = getIntent();
        Bundle extras = Objects.requireNonNull(intent.getExtras());
        String judul_name = extras.getString("judule");
        String icon_url = extras.getString("icone");
        String description = extras.getString("deskripsine");
        ImageView icon = findViewById(R.id.iv);
        Picasso.get().load(icon_url).into(icon);
        TextView installationText = findViewById(R.id.deskripsine);
        installationText.setText(description);
        ActionBar actionBar = getSupportActionBar();
        String titleText = "<font color='#ffffff'>"+judul_name+"</font>";
        actionBar.setTitle(Html.fromHtml(titleText));
        MobileAds.initialize(this, Activity_Install::onMobileAdsInitialized);
        // Passing this activity as listener makes onInitializationComplete call loadUnityAd.
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID",testMode, activity);
        loadNativeAd();
        loadInterstitialAd();
        // interstitialAd is set only inside its load callback, so this is true unless that
        // callback has already run.
        if(interstitialAd == null) {
            UnityAds.load(placementId, loadListener);
        }
        Button startDownload = findViewById(R.id.startDownload);
        startDownload.setOnClickListener(this::onDownloadClicked);
        RelativeLayout button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this::onBackButtonClick);
        RelativeLayout cancel = findViewById(R.id.cancel);
        // The lambda captures button_back so that cancelling can reveal it.
        cancel.setOnClickListener(view -> onCancelClicked(cancel, button_back, view));
    }
}
