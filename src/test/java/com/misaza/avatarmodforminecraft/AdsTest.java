/*
 * Checks how the app's screens handle ads, using AppTest's helpers to start each screen from its
 * intent. One test covers the instructions screen's Up button. Another runs through four screens
 * and waits for the Unity banner to appear once the AdMob banner has failed. The AdMob stubs make
 * every ad load fail. The last test checks that bringing the process to the foreground starts an
 * app-open ad load and records the started activity. Private app state is read by reflection
 * through field.
 */
package com.misaza.avatarmodforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

public class AdsTest extends AppTest {
    @Test
    public void instructionsCloseOnUp() throws Exception {
        Activity_Instruction instructions = start(launcher("Activity_Instruction"));
        ActionBar bar = instructions.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Any id other than home must go unhandled; the container id is used here only because it
        // is not home.
        assertFalse(instructions.onOptionsItemSelected(new RoboMenuItem(R.id.ad_view_container)));
        assertTrue(instructions.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void failedBannersFallBackToUnity() throws Exception {
        Intent[] screens = {launcher("Activity_Search").putExtra("searchKEY", "avatar"), launcher("Activity_Instruction"),
                item(Activity_Html.class, "avatar-mod.mcaddon"), item(Activity_Install.class, "avatar-mod.mcaddon")};
        for (Intent screen : screens) {
            Activity activity = start(screen);
            ViewGroup unity = activity.findViewById(R.id.unityBanner);
            // The AdMob failure arrives as a message posted to the main looper, so the Unity
            // banner shows only after await has run the looper.
            await(() -> unity.getVisibility() == View.VISIBLE);
            assertTrue(unity.getChildAt(0) instanceof BannerView);
            ViewGroup container = activity.findViewById(R.id.ad_view_container);
            // Not every screen has an AdMob container. Where one exists, its AdView must be kept
            // and hidden.
            if (container != null) {
                assertTrue(container.getChildAt(0) instanceof AdView);
                assertEquals(View.GONE, container.getChildAt(0).getVisibility());
            }
        }
    }

    @Test
    public void comingToForegroundAsksForAnAppOpenAd() throws Exception {
        AdmobAppopen app = (AdmobAppopen) context;
        Object manager = field(app, "adManager");
        // A one-element array lets the lambda write the result, since a captured local must be
        // effectively final.
        boolean[] loadingAtStart = {false};
        LifecycleEventObserver after = (owner, event) -> {
            // isLoading is read at the moment ON_START is delivered, because it may have changed
            // by the time start returns.
            if (event == Lifecycle.Event.ON_START) loadingAtStart[0] = (boolean) field(manager, "isLoading");
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(after);
        try {
            Activity_Search search = start(launcher("Activity_Search"));
            assertTrue(loadingAtStart[0]);
            assertSame(search, field(app, "currentActivity"));
            assertFalse(search.isFinishing());
        } finally {
            // ProcessLifecycleOwner outlives the test, so without this the observer would keep
            // firing in later tests and keep this manager alive.
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(after);
        }
    }

    /**
     * getDeclaredField looks only at the runtime class and not at its superclasses. A missing
     * field becomes an AssertionError, so a rename fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
