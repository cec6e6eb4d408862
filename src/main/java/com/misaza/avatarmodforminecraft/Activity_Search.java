/*
 * Runs a catalog search and lists the results as cards; tapping a card opens Activity_Html with
 * that item's details. onCreate builds searchUrl from the "searchKEY" extra, and fetchResults
 * sends it on a background AsyncTask. showResults then gets the raw reply, checks it with
 * checkResponse and fills the card list plus six parallel string lists through parseResults. The
 * touch listener maps a tapped row position back into those lists, so they must stay index-aligned
 * with the cards. Submitting a new query starts a fresh Activity_Search. The banner works as on
 * the other screens, with the Unity fallback.
 */
package com.misaza.avatarmodforminecraft;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search extends AppCompatActivity implements IUnityAdsInitializationListener {

    /**
     * Static, so every instance shares it; an instance started without extras reuses whatever URL
     * was last set, or null if none was ever set.
     */
    private static String searchUrl;
    private View selectedView;
    private RecyclerView recyclerView;
    /**
     * Static, so the dialog is shared by all instances; null means no dialog exists, and
     * showLoading and dismissLoading keep it that way.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * The six lists below are parallel and indexed by result position. Only parseResults fills
     * them, in the same order it builds the cards.
     */
    private ArrayList<String> titles;
    private ArrayList<String> extensions;
    private ArrayList<String> fileUrls;
    private ArrayList<String> htmlFiles;
    private ArrayList<String> descriptions;
    private ArrayList<String> icons;
    private int selectedPosition;
    private SearchView searchView;
    private FrameLayout adContainer;
    private AdView adView;
    BannerView unityBannerView;
    private final Activity_Search self = this;
    final Boolean testMode = Boolean.FALSE;


    @SuppressLint("StaticFieldLeak")
    private void fetchResults() {
        showLoading(Activity_Search.this);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The parameter map is empty, so withParams writes an empty POST body and the
                // search terms travel only in the URL.
                HashMap<String, String> dataparams = new HashMap<>();
                String result;
                try {
                    // run http request
                    result = new HttpRequest(searchUrl)
                            .prepare().withParams(dataparams).readResponse();
                } catch (Exception e) {
                    // On failure, the exception message takes the place of the body, and a null
                    // message the text "null". A message that is not a JSON object makes
                    // checkResponse return false, so the user sees the "No data" toast.
                    result = String.valueOf(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread, which lets showResults touch views.
                showResults(result);
            }
        }.execute();
    }


    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0.0F) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Same width rule as the other screens: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }


    /**
     * Returns the "num" field as text for the failure toast. If the input cannot be parsed or has
     * no "num", it returns "No data". Example: {"info":"fail","num":0} gives "0".
     */
    private String parseResultCount(String inputJsonObject) {

        String result_total = "No data";

        try {
            JSONObject mRoot = new JSONObject(inputJsonObject);
            result_total = mRoot.getString("num");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result_total;
    }

    /**
     * Returns an empty list unless "info" is exactly "success". Each entry in "result" adds one
     * card and one value to each parallel list. If a JSONException occurs, whatever was parsed
     * before it is still returned.
     */
    private ArrayList<CardItem> parseResults(String inputJsonObject) {
        JSONObject mRoot;
        ArrayList<CardItem> kats = new ArrayList<>();
        try {
            mRoot = new JSONObject(inputJsonObject);
            if (!mRoot.getString("info").equals("success"))
                return kats;
            JSONArray kategori = mRoot.getJSONArray("result");
            for (int i = 0; i < kategori.length(); i++) {
                CardItem kat = new CardItem();
                JSONObject k = kategori.getJSONObject(i);
                kat.setTitle(k.getString("judule"));
                kat.setType(k.getString("typeMCPE"));
                // The icon, file and page URLs each get "?sc=" plus the package name appended; the
                // title from "judule" goes both on the card and into titles.
                kat.setIcon(k.getString("icone") + "?sc=" + getPackageName());
                titles.add(k.getString("judule"));
                extensions.add(k.getString("extension"));
                fileUrls.add(k.getString("file_url") + "?sc=" + getPackageName());
                htmlFiles.add(k.getString("html_file") + "?sc=" + getPackageName());
                descriptions.add(k.getString("deskripsine"));
                icons.add(k.getString("icone") + "?sc=" + getPackageName());
                kats.add(kat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kats;
    }

    /**
     * Returns true only when "info" is "success"; input that does not parse as a JSON object gives
     * false. As a side effect, the raw text is searched for the exact substring "num":0 with no
     * space, and if it is found the noresult message is shown.
     */
    private boolean checkResponse(String inputJsonObject) {
        boolean result = false;
        JSONObject mRoot;
        try {
            mRoot = new JSONObject(inputJsonObject);

            if (inputJsonObject.contains("\"num\":0")) {
                TextView noresult = findViewById(R.id.noresult);
                noresult.setVisibility(View.VISIBLE);
                noresult.setText(R.string.result_not_found);
            }

            String status = mRoot.optString("info");
            result = status.equals("success");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tapping the collapsed search view expands it so it accepts input.
     */
    private void onSearchClick(View v) {
        searchView.setIconified(false);
    }


    private void loadAdMobBanner() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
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
                unityBannerView = new BannerView(self, "banner", new UnityBannerSize(320, 50));
                LinearLayout layout = findViewById(R.id.unityBanner);
                layout.setVisibility(View.VISIBLE);
                layout.addView(unityBannerView);
                unityBannerView.load();
            }
        });
    }

    /**
     * On success, the loading dialog is dismissed and the adapter and a vertical layout manager
     * are set. On failure, the dialog is dismissed too and a toast appears.
     */
    private void showResults(String response) {
        dismissLoading();
        if (checkResponse(response)) {
            ArrayList<CardItem> cards = parseResults(response);
            CardAdapter adapter = new CardAdapter(this, cards);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    RecyclerView.VERTICAL, false));

        } else {
            Toast.makeText(this, parseResultCount(response), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Clears the static reference after dismissing, so the next showLoading builds a new dialog.
     * Any exception is printed and swallowed.
     */
    private static void dismissLoading() {
        try {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Creates a dialog only when none exists. ProgressDialog.show already displays it, so the
     * isShowing check only matters when an existing dialog is reused.
     */
    private static void showLoading(Context context) {
        try {
            if (null == mProgressDialog) {
                mProgressDialog = ProgressDialog.show(context, "Loading...",
                        "Please Wait...");
                mProgressDialog.setCancelable(true);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MobileAds.initialize(Activity_Search.this, Activity_Search::onMobileAdsInitialized);
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", testMode, self);
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(this::loadAdMobBanner);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        titles = new ArrayList<>();
        extensions = new ArrayList<>();
        fileUrls = new ArrayList<>();
        htmlFiles = new ArrayList<>();
        descriptions = new ArrayList<>();
        icons = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);

        searchView = findViewById(R.id.SearchView);
        searchView.setOnClickListener(this::onSearchClick);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each submit stacks a new Activity_Search with the query in "searchKEY" and takes
            // focus off the field. Returning true marks the submit as handled.
            public boolean onQueryTextSubmit(String s) {

                Intent intent = new Intent(Activity_Search.this, Activity_Search.class);
                intent.putExtra("searchKEY", s);
                startActivity(intent);

                searchView.clearFocus();
                return true;
            }

            // Returning true without doing anything means typing does not filter the current
            // results.
            public boolean onQueryTextChange(String s) {

                return true;
            }
        });

        // Without extras, searchUrl keeps its previous static value and fetchResults still runs.
        if (getIntent().getExtras() != null) {
            String searchkey = getIntent().getExtras().getString("searchKEY");
            // Uri.encode escapes the key, so "fire sword" becomes "fire%20sword"; the package name
            // is also sent as sc.
            searchUrl = "https://catalog.example/api/json.php?search=" + Uri.encode(searchkey) + "&sc=" + getPackageName();
        }
        fetchResults();

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector returns true only on a single tap up, so a scroll or fling never opens
            // the detail screen.
            final GestureDetector gestureDetector = new GestureDetector(Activity_Search.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView r, MotionEvent event) {
                // Finds the child under the touch point. When the touch lands on empty space this
                // is null, and no tap is handled.
                selectedView = r.findChildViewUnder(event.getX(), event.getY());

                if ((null != selectedView)
                        && gestureDetector.onTouchEvent(event)) {

                    // This position indexes the parallel lists. That only works because the
                    // adapter's cards came from the same parseResults call that filled them.
                    selectedPosition = r.getChildAdapterPosition(selectedView);

                    Intent intent = new Intent(Activity_Search.this, Activity_Html.class);
                    // The extra keys reuse the JSON field names from the search reply.
                    intent.putExtra("judule", titles.get(selectedPosition));
                    intent.putExtra("extension", extensions.get(selectedPosition));
                    intent.putExtra("file_url", fileUrls.get(selectedPosition));
                    intent.putExtra("html_file", htmlFiles.get(selectedPosition));
                    intent.putExtra("deskripsine", descriptions.get(selectedPosition));
                    intent.putExtra("icone", icons.get(selectedPosition));

                    startActivity(intent);

                }
                // Always returns false, so the list never hands the gesture to this listener and
                // the onTouchEvent below is never called.
                return false;

            }

            @Override
            public void onTouchEvent(RecyclerView r, MotionEvent event) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // These null checks cover the time before the posted loadAdMobBanner has created adView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) { }

    @Override
    public void onInitializationComplete() { }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) { }

}
