package com.misaza.avatarmodforminecraft;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: starts a launcher entry of the manifest (-Dactivity,
 * Activity_Search by default; -Dsearch gives it a search word) as the host does, with the catalog
 * stand-in serving, lets it run and prints what the screen shows.
 */
public class Launch extends AppTest {
    @Test
    public void launch() throws Exception {
        Intent intent = launcher(System.getProperty("activity", "Activity_Search"));
        if (System.getProperty("search") != null) intent.putExtra("searchKEY", System.getProperty("search"));
        Activity activity = start(intent);
        waitFor(() -> false);
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (!(view instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
