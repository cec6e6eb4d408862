/*
 * An Application subclass that shows an app-open ad when the process comes to the foreground.
 * Activity lifecycle callbacks track the most recently started activity, and a process lifecycle
 * observer calls AppOpenAdManager on ON_START to show a cached ad there. The manager shows a
 * loaded ad only while it is under four hours old; otherwise it starts a load so that a later
 * foreground event can show it. Each ad is shown at most once, and a new one is loaded after it
 * closes or fails to show.
 */
package com.misaza.avatarmodforminecraft;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Date;

public class AdmobAppopen extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAdManager adManager;
    private Activity currentActivity;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here means currentActivity is tracked from the first activity start onward.
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(AdmobAppopen.this, AdmobAppopen::onMobileAdsInitialized);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager();
    }

    /**
     * On the first foreground no ad is cached yet, so this call only starts the first load.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        adManager.showAdIfAvailable(currentActivity);
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities started while an ad is on screen do not replace currentActivity.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}


    private static class AppOpenAdManager {

        /**
         * appOpenAd is non-null only between a successful load and the end of its showing;
         * loadTime records when it arrived.
         */
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowingAd = false;

        private long loadTime = 0;


        public AppOpenAdManager() {
        }

        private void loadAd(Context context) {
            // Prevents overlapping loads and keeps a still-fresh cached ad from being replaced.
            if (isLoading || isAdAvailable()) {
                return;
            }
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context,
                    "ca-app-pub-0000000000000000/0000000001",
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            // Stored in milliseconds since the epoch, which is what
                            // isLoadTimeValid compares against.
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Only the flag is cleared; there is no retry until the next
                            // foreground or the next finished showing calls loadAd again.
                            isLoading = false;
                        }
                    });
        }

        private void showAdIfAvailable(final Activity activity) {
            // The listener does nothing; it exists so that showAd has a single completion path.
            showAd(activity, () -> { });
        }

        private void showAd(final Activity activity, final OnShowAdCompleteListener listener) {
            if (isShowingAd) {
                return;
            }
            // When nothing fresh is cached, the listener completes at once and a load begins. That
            // ad appears at a later foreground, not now.
            if (!isAdAvailable()) {
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dropping the shown ad prevents it from being shown twice; then the
                            // next one is preloaded for the same activity.
                            appOpenAd = null;
                            isShowingAd = false;
                            listener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            listener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
            // Set before show, so a foreground event that arrives while the ad is up returns
            // early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        private boolean isAdAvailable() {
            return appOpenAd != null && isLoadTimeValid();
        }

        private boolean isLoadTimeValid() {
            long now = (new Date()).getTime();
            // 1000*3600*4 is 14,400,000 ms, which fits in an int. Before any load, loadTime is 0
            // and this check fails, but appOpenAd is also null then.
            return (now - loadTime) < (1000 * 3600 * 4); // Ad expires after 4 hours.
        }

    }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) { }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

}
