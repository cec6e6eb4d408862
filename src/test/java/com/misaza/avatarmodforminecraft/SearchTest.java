package com.misaza.avatarmodforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import catalog.CatalogServer;

public class SearchTest extends AppTest {
    private Activity_Search search(String key) throws Exception {
        Activity_Search activity = start(launcher("Activity_Search").putExtra("searchKEY", key));
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Waiting for either outcome covers both paths, because failures end in a toast and
        // results fill the list.
        await(() -> ShadowToast.getLatestToast() != null || list.getChildCount() > 0);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startsFromTheLauncherAndSaysNoDataWithoutCatalog() throws Exception {
        CatalogServer.stop();
        Activity_Search activity = start(launcher("Activity_Search"));
        assertSame(AdmobAppopen.class, activity.getApplication().getClass());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.SearchView));
        assertNotNull(activity.findViewById(R.id.recycler));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsOneCardPerResult() throws Exception {
        RecyclerView list = search("AVATAR").findViewById(R.id.recycler);
        // The third card's icon loads in the background, so the wait covers that too.
        await(() -> list.getChildCount() == 3 && ((ImageView) list.getChildAt(2).findViewById(R.id.iv)).getDrawable() != null);
        String[][] expected = {{"Avatar Steve Skin", "skin"}, {"Avatar Warrior Skin", "skin"}, {"Avatar Mod", "addon"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(list.getChildAt(i), R.id.judule));
            assertEquals(expected[i][1], text(list.getChildAt(i), R.id.typeMCPE));
        }
    }

    @Test
    public void searchWithoutMatchSaysNotFound() throws Exception {
        Activity_Search activity = search("zebra");
        TextView noresult = activity.findViewById(R.id.noresult);
        assertEquals(View.VISIBLE, noresult.getVisibility());
        assertEquals(activity.getString(R.string.result_not_found), noresult.getText().toString());
        // The toast shows the num count from the answer.
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        // The last dialog shown must already be dismissed once the answer has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answerThatIsNotJsonSaysNoData() throws Exception {
        // start() returns the running server, which stays up across tests. HttpServer matches the
        // longest context path, so this handler replaces the search for that path only.
        HttpsServer server = CatalogServer.start();
        server.createContext("/api/json.php", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            search("avatar");
            assertEquals("No data", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removing the context restores the normal search for the tests that follow, since the
            // server is not restarted between them.
            server.removeContext("/api/json.php");
        }
    }

    @Test
    public void submittedQuerySearchesAgain() throws Exception {
        Activity_Search activity = search("avatar");
        ((SearchView) activity.findViewById(R.id.SearchView)).setQuery("dragon", true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Search.class.getName(), next.getComponent().getClassName());
        assertEquals("dragon", next.getStringExtra("searchKEY"));
    }

    @Test
    public void tapOnCardOpensThatItem() throws Exception {
        Activity_Search activity = search("avatar");
        RecyclerView list = activity.findViewById(R.id.recycler);
        View second = list.getChildAt(1);
        // Down and up at the centre of the second row, 50 ms apart, make a tap.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Html.class.getName(), next.getComponent().getClassName());
        // The second row is Avatar Warrior Skin, the same order that searchListsOneCardPerResult
        // checks.
        assertEquals("Avatar Warrior Skin", next.getStringExtra("judule"));
        assertEquals("mcpack", next.getStringExtra("extension"));
        assertEquals(BASE + "files/avatar-warrior-skin.mcpack" + SC, next.getStringExtra("file_url"));
        assertEquals(BASE + "pages/avatar-warrior-skin.html" + SC, next.getStringExtra("html_file"));
        assertEquals("A red warrior skin with armour.", next.getStringExtra("deskripsine"));
        assertEquals(BASE + "icons/avatar-warrior-skin.png" + SC, next.getStringExtra("icone"));
    }
}
