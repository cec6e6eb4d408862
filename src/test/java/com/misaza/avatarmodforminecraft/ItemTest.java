package com.misaza.avatarmodforminecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ItemTest extends AppTest {
    /**
     * The toast text every failed or stopped download must show.
     */
    private static final String FAILED = "Download Failed/Cancelled.\nPlease try again.";

    @Test
    public void itemPageShowsThePageAndLeadsToTheGuide() throws Exception {
        Intent intent = item(Activity_Html.class, "avatar-mod.mcaddon");
        Activity_Html page = start(intent);
        WebView webView = page.findViewById(R.id.webView);
        // The page URL is loaded exactly as passed in html_file, including its sc query.
        assertEquals(BASE + "pages/avatar-mod.html" + SC, shadowOf(webView).getLastLoadedUrl());

        page.findViewById(R.id.toInstallationGuide).performClick();
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_Install.class.getName(), guide.getComponent().getClassName());
        // These five extras must reach the install screen unchanged; html_file is not forwarded.
        for (String key : new String[] {"judule", "icone", "deskripsine", "file_url", "extension"}) {
            assertEquals(intent.getStringExtra(key), guide.getStringExtra(key));
        }
        page.findViewById(R.id.button_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void itemPageGoesOfflineOnErrorAndRefreshes() throws Exception {
        Intent intent = item(Activity_Html.class, "avatar-mod.mcaddon");
        Activity_Html page = start(intent);
        WebView webView = page.findViewById(R.id.webView);
        // The error is raised by calling the client directly. -2 is
        // WebViewClient.ERROR_HOST_LOOKUP, and the failing URL is the page itself, so the screen
        // treats the main page as unreachable.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", intent.getStringExtra("html_file"));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webViewtimeout).getVisibility());
        page.findViewById(R.id.refresh).performClick();
        // Refresh ends with this instance destroyed; await runs the looper until that has
        // happened.
        await(page::isDestroyed);
    }

    @Test
    public void downloadLandsTheFileAndOpensIt() throws Exception {
        Activity_Install install = start(item(Activity_Install.class, "avatar-mod.mcaddon"));
        assertEquals("Avatar Mod", install.getSupportActionBar().getTitle().toString());
        assertEquals("Adds avatar powers to the game.", ((TextView) install.findViewById(R.id.deskripsine)).getText().toString());
        // The icon loads in the background, so the drawable is set only after some looper steps.
        await(() -> ((ImageView) install.findViewById(R.id.iv)).getDrawable() != null);

        install.findViewById(R.id.startDownload).performClick();
        // The dialog appears only after the background download has finished.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Success!", shadowOf(dialog).getTitle().toString());
        byte[] served = Files.readAllBytes(Paths.get("stubs/catalog/www/files/avatar-mod.mcaddon"));
        // The file name is built from the title and the extension, "Avatar Mod" plus "." plus
        // "mcaddon".
        File landed = new File(install.getExternalFilesDir(null), "Avatar Mod.mcaddon");
        assertArrayEquals(served, Files.readAllBytes(landed.toPath()));
        // This holds only while the served file is under 1,000 bytes. At 1,000 or more, grouping
        // adds a comma (as in "1,023 B"), and from 1,024 the unit changes to KB.
        assertEquals(served.length + " B", ((MaterialTextView) install.findViewById(R.id.textEnd)).getText().toString());
        assertEquals(100, ((ProgressBar) install.findViewById(R.id.progress)).getProgress());
        assertEquals(install.getString(R.string.download_success), ((MaterialTextView) install.findViewById(R.id.download_text)).getText().toString());
        assertEquals(View.GONE, install.findViewById(R.id.cancel).getVisibility());

        View launch = install.findViewById(R.id.launch);
        assertEquals(View.VISIBLE, launch.getVisibility());
        launch.performClick();
        // The launch button and the dialog's positive button must send the same view intent. Each
        // getNextStartedActivity call consumes one intent.
        assertOpens(shadowOf(install).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(install::isFinishing);
        assertOpens(shadowOf(install).getNextStartedActivity());
    }

    private static void assertOpens(Intent view) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI comes from the FileProvider authority PACKAGE + ".fileProvider" under the root
        // named downloads, with the space encoded as %20.
        assertEquals("content://" + PACKAGE + ".fileProvider/downloads/Avatar%20Mod.mcaddon", view.getData().toString());
        assertEquals("application/octet-stream", view.getType());
        // The flags must be exactly the read grant, so any extra flag fails the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void sizesAndPercentAreRounded() throws Exception {
        Activity_Install install = start(item(Activity_Install.class, "avatar-mod.mcaddon"));
        Method format = Activity_Install.class.getDeclaredMethod("formatFileSize", long.class);
        format.setAccessible(true);
        // Units are 1,024-based with one decimal. 1536 / 1024 = 1.5 gives "1.5 KB", and 5,000,000
        // / 1,048,576 ≈ 4.77 gives "4.8 MB". Below 1,024 the count is shown in bytes with
        // grouping.
        assertEquals("0 B", format.invoke(install, 0L));
        assertEquals("1,023 B", format.invoke(install, 1023L));
        assertEquals("1.5 KB", format.invoke(install, 1536L));
        assertEquals("4.8 MB", format.invoke(install, 5_000_000L));

        Method update = Activity_Install.class.getDeclaredMethod("updateProgress", MaterialTextView.class,
                MaterialTextView.class, ProgressBar.class, long.class, long.class);
        update.setAccessible(true);
        MaterialTextView total = install.findViewById(R.id.textEnd), done = install.findViewById(R.id.textStart);
        ProgressBar bar = install.findViewById(R.id.progress);
        // The fourth argument is the bytes done and the fifth the total. 1 of 3 is 33.3%, shown as
        // 33, and 2 of 3 is 66.7%, shown as 67, so the percentage is rounded rather than
        // truncated.
        update.invoke(install, total, done, bar, 1L, 3L);
        assertEquals(33, bar.getProgress());
        update.invoke(install, total, done, bar, 2L, 3L);
        assertEquals(67, bar.getProgress());
        // The total view shows the fifth argument formatted, here 3 bytes.
        assertEquals("3 B", total.getText().toString());
    }

    @Test
    public void missingFileFails() throws Exception {
        Activity_Install install = start(item(Activity_Install.class, "missing.mcaddon"));
        install.findViewById(R.id.startDownload).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancelBackAndUpStopTheDownload() throws Exception {
        Activity_Install install = start(item(Activity_Install.class, "avatar-mod.mcaddon"));
        install.findViewById(R.id.startDownload).performClick();
        // Cancel is pressed at once, before the background download can finish.
        install.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, install.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.VISIBLE, install.findViewById(R.id.button_back).getVisibility());
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(install.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(install.isFinishing());

        Activity_Install other = start(item(Activity_Install.class, "avatar-mod.mcaddon"));
        other.findViewById(R.id.startDownload).performClick();
        // Back during a download must both finish the screen and stop the download. The stopped
        // download gives this test's second failed toast, after the one from cancel.
        other.onBackPressed();
        assertTrue(other.isFinishing());
        await(() -> ShadowToast.shownToastCount() == 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingTheScreenStopsTheDownload() throws Exception {
        // The controller is built here instead of through start(), so AppTest's @After does not
        // pause, stop and destroy it a second time.
        ActivityController<Activity_Install> screen = Robolectric.buildActivity(Activity_Install.class,
                item(Activity_Install.class, "avatar-mod.mcaddon")).setup();
        screen.get().findViewById(R.id.startDownload).performClick();
        // Destroying the screen mid-download must stop the download and report the failure.
        screen.pause().stop().destroy();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
