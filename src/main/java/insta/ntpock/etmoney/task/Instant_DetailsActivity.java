/*
 * Shows the signed-in user's history list. onCreate reads the user id and name from UserPrefs,
 * hashes them, optionally adds two banner ads, and starts HistoryLoadTask. The task posts the id
 * and hash to the history endpoint on a background thread. Back on the main thread, it parses the
 * JSON "Data" array into TaskModel objects in taskList and binds them to the RecyclerView through
 * TaskAdapter. The progress indicator shown before the request is dismissed when the request ends,
 * or at once when no network is available.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import insta.ntpock.etmoney.Model.TaskModel;
import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.adapter.TaskAdapter;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DatabaseHelper;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Instant_DetailsActivity extends AppCompatActivity {
    Context context;
    LinearLayout adLayout;
    LinearLayout toplinearLayout;
    private ApiClient apiClient;
    private DatabaseHelper pdialog;
    private RecyclerView recyclerView;
    private View topView, bottomView;
    private TextView historystatement;
    /**
     * Filled only in onPostExecute, before setupRecycler creates the adapter over it, so no change
     * notification is needed.
     */
    ArrayList<TaskModel> taskList = new ArrayList<>();

    String userId = "", userName = "";
    private DeviceInfo deviceIdProvider;

    public void addTopAd() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.a);
        // Both ads use the same banner unit id from UserPrefs, so prefs must be assigned before
        // either method runs, as onCreate does.
        adView.setAdUnitId(prefs.getBannerAdsCode());

        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(adRequest.build());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        toplinearLayout.addView(adView, param);
    }

    public void addBottomAd() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(prefs.getBannerAdsCode());

        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(adRequest.build());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike addTopAd, this places the ad in the bottom container.
        adLayout.addView(adView, param);
    }

    private UserPrefs prefs;

    private String hashedKey;

    public void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        TaskAdapter taskAdapter = new TaskAdapter(context, taskList);
        // A new adapter is built on each call over the same taskList.
        recyclerView.setAdapter(taskAdapter);

    }

    private NetworkChecker networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        deviceIdProvider = new DeviceInfo();
        apiClient = new ApiClient(context);
        networkChecker = new NetworkChecker(context);
        prefs = new UserPrefs(context);
        pdialog = new DatabaseHelper(context);
        adLayout = (LinearLayout) findViewById(R.id.linearlayout);
        toplinearLayout = (LinearLayout) findViewById(R.id.toplinearlayout);
        topView = findViewById(R.id.topview);
        bottomView = findViewById(R.id.bottomview);

        userId = prefs.getUserId();
        userName = prefs.getName();
        // The signature is md5(userId + userName). For example, id "12" and name "Ann" hash the
        // string "12Ann".
        hashedKey = prefs.hash(userId + userName);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        historystatement = (TextView) findViewById(R.id.historystatement);
        // Only "1", in any case, reveals the two spacer views; otherwise they keep their layout
        // visibility.
        if (prefs.getChangeBanner().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        // Shown before the network check, so each branch below must dismiss it.
        pdialog.show();
        if (networkChecker.isNetworkAvailable()) {
            // An empty banner code means no unit is configured, so no ad views are added; the
            // bottom ad is added before the top one.
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addBottomAd();
                addTopAd();
            }
            // The task is an inner class and reads userId, hashedKey and prefs from this activity,
            // so they must be set before this line.
            new HistoryLoadTask().execute();
        } else {
            pdialog.dismiss();
            Toast.makeText(context, "network is not available...!", Toast.LENGTH_LONG).show();
        }

    }

    public class HistoryLoadTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // Parameter names come from UserPrefs, not from ApiConstants, so they follow whatever
            // was stored under the key-name entries.
            keys.add(prefs.getUserIdKey());
            values.add(userId);
            keys.add(prefs.getSignatureKey());
            values.add(hashedKey);
            // The blocking request runs on the background thread; its result is only kept in
            // response for onPostExecute.
            response = apiClient.sendRequest(AppConfig.getBaseUrl() + ApiConstants.HISTORY_PATH, keys, values, deviceIdProvider.getDeviceId(context), prefs.getAccessToken());

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            // A null or empty response skips parsing and falls through to the empty-state check.
            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "Success" key throws JSONException, which the catch below
                    // swallows, leaving taskList empty.
                    String success = object.getString("Success");
                    String name = "", method = "", amount = "", contact = "", status = "", date = "";
                    if (success.equalsIgnoreCase("True")) {

                        JSONArray jsonArray = object.getJSONArray("Data");
                        // If one entry lacks a field, getString throws. Entries already added stay
                        // in taskList, and the later ones are dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TaskModel taskModel = new TaskModel();
                            name = jsonObject.getString("name");
                            method = jsonObject.getString("method");
                            contact = jsonObject.getString("contact");
                            amount = jsonObject.getString("amount");
                            date = jsonObject.getString("date");
                            status = jsonObject.getString("status");
                            taskModel.setName(name);
                            taskModel.setMethod(method);
                            taskModel.setContact(contact);
                            taskModel.setAmount(amount);
                            taskModel.setDate(date);
                            taskModel.setStatus(status);
                            taskList.add(taskModel);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // Any outcome that parsed nothing, including network or JSON failures, shows the
            // empty-history text.
            if (taskList.size() == 0) {
                historystatement.setVisibility(View.VISIBLE);
            }
            // Runs in every outcome, so the list is bound even when it is empty.
            setupRecycler();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


}
