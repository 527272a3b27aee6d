/*
 * Shows a vertical list of promoted apps fetched as JSON over HTTP, with a banner ad and an
 * interstitial when leaving. onCreate wires the adapter, then starts a background task that uses a
 * connectivity result taken when the task was built, downloads the JSON and parses it into items,
 * dropping any entry whose store link contains this app's package name. The task reports on the
 * main thread through the ReadingDataFinished callbacks. A list goes to the adapter, and an empty
 * list or a failure reveals the no-apps label. The task is kept in a field so onDestroy can cancel
 * it and close its progress dialog.
 */
package com.ixmetia.zipperlock.promotion;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmetia.zipperlock.R;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivity extends WAMSActivity implements ReadingDataFinished {
    RelativeLayout BannerHolder;
    RecyclerView mRecyclerView;
    PromoAdapter mPromoAdapter;
    TextView noApp;
    AsyncHelper readDataFromServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        noApp = (TextView) findViewById(R.id.noApp);
        try {
            // A missing or unreadable font asset is caught here, so the label keeps its default
            // typeface rather than crashing the screen.
            Typeface type = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
            noApp.setTypeface(type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerPromo);
        mPromoAdapter = new PromoAdapter(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mPromoAdapter);

        BannerHolder = findViewById(R.id.BannerHolder);

        // The activity is both the context and the listener. The field must be set here because
        // onDestroy dereferences it unconditionally.
        readDataFromServer = new AsyncHelper(this, this);
        readDataFromServer.execute();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A fetch still running must not report to, or dismiss its dialog on, a destroyed
        // activity: a cancelled task skips onPostExecute.
        readDataFromServer.cancel(true);
        if (readDataFromServer.mProgressDialog != null) {
            readDataFromServer.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If no interstitial is shown, the activity finishes at once; otherwise finishing waits
        // for onInterstitialClose with the same Back placement.
        if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String placementId) {
        // Only the Back placement closes the screen; closing any other interstitial leaves the
        // activity open.
        if (placementId.equalsIgnoreCase(getString(R.string.Back))) {
            finish();
        }
    }

    @Override
    public void onWAMSBannerReady(String placementId) {
        // The Banner placement is requested whatever placementId was reported. A non-null view
        // replaces any banner already in the holder, and a null view leaves it untouched.
        View v = WAMS.getInstance().addBanner(PromoActivity.this, getString(R.string.Banner));
        if (v != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(v);
        }
    }

    /**
     * App-start events cause no action on this screen.
     */
    @Override
    public void onAppStartLoaded(int index, ProviderManager provider) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean needShowInterstitial) {

    }

    /**
     * As a static nested class it holds no implicit reference to the activity, but it still keeps
     * the listener and a dialog built on that context.
     */
    private static class AsyncHelper extends AsyncTask<Void, Void, Void> {
        private String query = "";
        private boolean isNetworkAvailable = true;
        private ReadingDataFinished mReadingDataFinished;
        private ArrayList<MoreAppsItem> mMoreAppsItems;
        private ProgressDialog mProgressDialog;
        private String packageName = "";

        AsyncHelper(Context context, ReadingDataFinished paramObj) {
            // The URL is the three string resources joined directly, with no separator added
            // between them.
            query = context.getString(R.string.cross_promotion_link) + context.getString(R.string.cross_promotion_directory) + context.getString(R.string.cross_promotion_json);
            mReadingDataFinished = paramObj;
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Getting data...");
            // Connectivity is sampled once, on the main thread at construction, not when the
            // background work begins.
            isNetworkAvailable = isNetworkAvailable(context);
            // The package name is passed to ParseJSON so entries linking back to this app are
            // filtered out.
            packageName = context.getPackageName();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voidN) {
            if (isNetworkAvailable) {
                String data = SendQuery(query);
                // A null list marks failure: no network, or SendQuery returned its "Error"
                // sentinel.
                if (data.equals("Error")) {
                    mMoreAppsItems = null;
                } else {
                    // ParseJSON never returns null, so a malformed body yields an empty or partial
                    // list and reaches onSuccess, not onFailed.
                    mMoreAppsItems = ParseJSON(data, packageName);
                }
            } else {
                mMoreAppsItems = null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mReadingDataFinished != null) {
                if (mMoreAppsItems != null) {
                    mReadingDataFinished.onSuccess(mMoreAppsItems);
                } else {
                    mReadingDataFinished.onFailed();
                }

            }
            // Nulling the dialog after dismissing it means onDestroy's null check skips a second
            // dismiss once the task has finished.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void onSuccess(ArrayList<MoreAppsItem> moreAppsItemsArrayList) {
        // An empty result shows the no-apps label and leaves the adapter on its initial empty
        // list.
        if (moreAppsItemsArrayList.size() == 0) {
            noApp.setVisibility(View.VISIBLE);
        } else {
            mPromoAdapter.SetItems(moreAppsItemsArrayList);
        }
    }

    @Override
    public void onFailed() {
        noApp.setVisibility(View.VISIBLE);

    }

    /**
     * Blocking GET that must run off the main thread. On HTTP 200 it returns the body lines
     * concatenated without newlines, so lines "[{" and "}]" become "[{}]". For any other status or
     * any exception it returns the literal "Error".
     */
    public static String SendQuery(final String query) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(query);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.connect();
            // The response code is logged at error level on every request, successful or not.
            Log.e("HttpURLConnection", "CODE: " + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                BufferedReader responseReader = new BufferedReader(reader);
                String response;
                while ((response = responseReader.readLine()) != null) {
                    result.append(response);
                }
                conn.disconnect();
                responseReader.close();
            } else {
                result = new StringBuilder("Error");
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            e.printStackTrace();
            result = new StringBuilder("Error");
        }
        return result.toString();
    }

    /**
     * Expects a top-level JSON array of objects, and a missing key becomes an empty string. A
     * parse error stops the loop and returns the items collected so far. With three entries where
     * the second's link contains the package name, two items are returned.
     */
    public static ArrayList<MoreAppsItem> ParseJSON(String data, String packageName) {
        ArrayList<MoreAppsItem> moreAppsItemsArrayList = new ArrayList<>();
        try {
            JSONArray jArr = new JSONArray(data);
            int i = 0;
            while (i < jArr.length()) {
                JSONObject obj = jArr.getJSONObject(i);
                MoreAppsItem objMoreAppsItem = new MoreAppsItem();

                String linkImg = GetElementFromJSON(obj, "gameIconLink");
                Log.e("gameIconLink", linkImg);
                String gLink = GetElementFromJSON(obj, "googlePlayLink");
                Log.e("googlePlayLink", gLink);
                // Skip entries that point to this app itself
                if (!gLink.contains(packageName)) {
                    objMoreAppsItem.setGameIconLink(linkImg);
                    objMoreAppsItem.setGooglePlayLink(gLink);
                    moreAppsItemsArrayList.add(objMoreAppsItem);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moreAppsItemsArrayList;
    }

    /**
     * If the key is missing or its value cannot be read as a string, the caught exception leaves
     * the result as the empty string.
     */
    private static String GetElementFromJSON(JSONObject obj, String key) {
        String RC = "";
        try {
            RC = obj.getString(key);
        } catch (JSONException ignored) {
        }
        return RC;
    }

    /**
     * Returns true only when an active network exists and reports connected; a null
     * ConnectivityManager counts as offline.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = null;
        if (conManager != null) {
            networkInfo = conManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
