/*
 * Shows the user's current wallet balance and lets them submit a recharge amount to the server,
 * with optional banner ads above and below. onCreate reads the stored user data, shows the
 * progress indicator and starts BalanceTask when the network is up. The recharge button checks the
 * amount and starts RechargeTask. On success, RechargeTask starts BalanceTask again so the shown
 * balance is refreshed. Each task's onPostExecute dismisses the progress indicator.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DatabaseHelper;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Instant_Wallet_PaymentActivity extends AppCompatActivity {
    private EditText amountInput;
    private Button submitButton;
    private TextView balanceView;
    private String userId, signature, phone;
    private DeviceInfo deviceInfo;
    private ApiClient api;
    private Context context;
    /**
     * progress is shown before each request and dismissed when a reply is handled or when no
     * network is found.
     */
    private DatabaseHelper progress;
    private NetworkChecker networkChecker;
    private UserPrefs prefs;
    private LinearLayout adContainer, topAdContainer;
    private View topView, bottomView;

    /**
     * Builds a banner from the stored banner code, starts loading it and appends it to the top
     * container; the banner is not kept in a field.
     */
    public void addTopAd() {

        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdSize(AdSize.a);
        bannerAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest mAdRequest = builder.build();
        // Load the banner ad.
        bannerAdView.loadAd(mAdRequest);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topAdContainer.addView(bannerAdView, adParams);
    }

    /**
     * Same as addTopAd, but the banner is appended to the bottom container.
     */
    public void addBottomAd() {

        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdSize(AdSize.a);
        bannerAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest mAdRequest = builder.build();
        // Load the banner ad.
        bannerAdView.loadAd(mAdRequest);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(bannerAdView, adParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet__payment);

        context = this;

        api = new ApiClient(context);
        deviceInfo = new DeviceInfo();
        progress = new DatabaseHelper(context);
        networkChecker = new NetworkChecker(context);
        prefs = new UserPrefs(context);
        adContainer = (LinearLayout) findViewById(R.id.linearlayout);
        topAdContainer = (LinearLayout) findViewById(R.id.toplinearlayout);

        // Initialize views
        amountInput = (EditText) findViewById(R.id.editrecharge);
        submitButton = (Button) findViewById(R.id.submitrecharge);
        balanceView = (TextView) findViewById(R.id.totalcount);
        topView = findViewById(R.id.topview);
        bottomView = findViewById(R.id.bottomview);

        phone = prefs.getContact();
        userId = prefs.getUserId();
        // The request signature hashes the user id followed directly by the stored name, with no
        // separator.
        signature = prefs.hash(userId + prefs.getName());

        // Only the value "1" changes the spacer views; for any other value they keep the
        // visibility set in the layout.
        if (prefs.getChangeBanner().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        // Shown before the network check, so both branches end by dismissing it.
        progress.show();

        if (networkChecker.isNetworkAvailable()) {
            // Banners are added only when the network is up and a banner code is stored.
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addBottomAd();
                addTopAd();
            }
            // if Network is available then only create asynctask for server request
            new BalanceTask().execute();
        } else {
            progress.dismiss();
            Toast.makeText(context, "Network not available", Toast.LENGTH_LONG).show();
        }

        // Click listener for Recharge button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected; any other text, such as "0", is sent to the server
                // as typed.
                if (amountInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "please! enter valid amount", Toast.LENGTH_LONG).show();
                } else {
                    progress.show();

                    if (networkChecker.isNetworkAvailable()) {
                        // if Network is available then only create asynctask for request
                        new RechargeTask().execute();
                    } else {
                        progress.dismiss();
                        Toast.makeText(context, "network is not available...!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Posts a recharge request for the stored user and contact number, with the amount taken from
     * the input field.
     */
    public class RechargeTask extends
            AsyncTask<Void, Void, Void> {
        String response = "", amount = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread, as it was when the request was submitted
            amount = amountInput.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Parallel key and value lists, sent in matching order; the recharge key always
            // carries the fixed value "1".
            ArrayList keys = new ArrayList(), values = new ArrayList();
            keys.add(prefs.getUserIdKey());
            values.add(userId);
            keys.add(ApiConstants.KEY_RECHARGE);
            values.add("1");
            keys.add(ApiConstants.KEY_CONTACT);
            values.add(phone);
            keys.add(ApiConstants.KEY_AMOUNT);
            values.add(amount);
            keys.add(prefs.getSignatureKey());
            values.add(signature);

            String sendurl = AppConfig.getBaseUrl() +
                    ApiConstants.RECHARGE_ENDPOINT;
            response = api.sendRequest(sendurl, keys, values,
                    deviceInfo.getDeviceId(context),
                    prefs.getAccessToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed first, so the indicator closes even when the reply is empty or not JSON.
            progress.dismiss();
            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonMainObject = new JSONObject(response);
                    if (jsonMainObject.getString("Success").equalsIgnoreCase(
                            "True")) {
                        Toast.makeText(context, jsonMainObject.getString("Msg"),
                                Toast.LENGTH_LONG).show();
                        // Starts a fresh BalanceTask to reload the balance; an AsyncTask instance
                        // can execute only once, so a new one is needed each time.
                        new BalanceTask().execute();
                        // The input is cleared whether the server accepts or rejects the amount.
                        amountInput.setText("");
                    } else {
                        // if recharge request fails
                        amountInput.setText("");
                        Toast.makeText(context, jsonMainObject.getString("Msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                }
            }
        }
    }


    /**
     * Fetches the balance using only the user id and signature. On success it writes
     * Data.current_balance into balanceView, so "125.50" shows as "Total Amount: ₹125.50".
     */
    public class BalanceTask extends
            AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList keys = new ArrayList(), values = new ArrayList();
            keys.add(prefs.getUserIdKey());
            values.add(userId);
            keys.add(prefs.getSignatureKey());
            values.add(signature);

            String sendurl = AppConfig.getBaseUrl() + ApiConstants.BALANCE_ENDPOINT;
            response = api.sendRequest(sendurl, keys, values,
                    deviceInfo.getDeviceId(context),
                    prefs.getAccessToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // A null, empty or non-JSON reply leaves the balance text unchanged and shows no
            // message.
            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonMainObject = new JSONObject(response);
                    if (jsonMainObject.getString("Success").equalsIgnoreCase(
                            "True")) {
                        // show the current balance
                        JSONObject dataObj = jsonMainObject.getJSONObject("Data");
                        balanceView.setText("Total Amount: \u20b9" +
                                dataObj.getString("current_balance"));
                    } else {
                        // show the server message
                        Toast.makeText(context, jsonMainObject.getString("Msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                }

            }
        }
    }
}
