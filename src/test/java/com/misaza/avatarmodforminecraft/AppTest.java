package com.misaza.avatarmodforminecraft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

/** Starts the app's screens as Android does, with the catalog stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PACKAGE = "com.misaza.avatarmodforminecraft";
    static final String BASE = "https://catalog.example/", SC = "?sc=" + PACKAGE;
    final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** The manifest's launcher entry for the named activity. */
    Intent launcher(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) return main.setClassName(PACKAGE, info.activityInfo.name);
        }
        throw new AssertionError("no launcher entry for " + name);
    }

    /** The extras that a tap on "Avatar Mod" in the search results sends, with the given file. */
    Intent item(Class<?> screen, String file) {
        return new Intent(context, screen)
                .putExtra("judule", "Avatar Mod")
                .putExtra("extension", "mcaddon")
                .putExtra("file_url", BASE + "files/" + file + SC)
                .putExtra("html_file", BASE + "pages/avatar-mod.html" + SC)
                .putExtra("deskripsine", "Adds avatar powers to the game.")
                .putExtra("icone", BASE + "icons/avatar-mod.png" + SC);
    }

    /** Each test is a new process: the catalog serves and the manifest's content providers start. */
    @Before
    public void startProcess() throws Exception {
        CatalogServer.start();
        // FileProvider keeps its roots in a static cache; the new process's files dir differs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(PACKAGE, PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    /** Starts the intent's activity. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper, in steps that let background work and delayed messages through. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(waitFor(done));
    }

    /**
     * Takes the process to the background: ProcessLifecycleOwner outlives the test, and the next
     * Application's observer must not be handed ON_START while it is still being created.
     */
    @After
    public void stopActivities() {
        for (ActivityController<? extends Activity> controller : started) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
