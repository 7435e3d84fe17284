/*
 * Runs the splash screen: it fills UserPrefs from native strings, asks for the phone state
 * permission, posts device data to a setup endpoint and then picks the next screen. Permission
 * success goes to startDataLoad, which reads device ids and runs SetupTask when a network is
 * present. SetupTask writes the returned config into settings and sets remoteVersion and
 * dataLoaded on its worker thread. Its onPostExecute then starts the ads SDK and calls
 * openNextScreen, which starts FetchDataTask and compares versions three seconds later. The
 * progress dialog shown in onCreate stays up until one of these paths dismisses it.
 */
package insta.ntpock.etmoney;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import insta.ntpock.etmoney.Model.DataModel;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DatabaseHelper;
import insta.ntpock.etmoney.data.AppKeys;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.UserPrefs;
import insta.ntpock.etmoney.task.Instant_LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InstantVeryFirstActivity extends Activity {
    /**
     * Static, so it outlives the splash; each FetchDataTask run that succeeds replaces its entries.
     */
    public static ArrayList<DataModel> dataModels = new ArrayList<>();
    /**
     * Only index 0 is read; request code 100 pairs with case 100 in onRequestPermissionsResult.
     */
    String[] permissions      = new String[]{Manifest.permission.READ_PHONE_STATE};
    private DatabaseHelper progressDialog;
    private Context context;
    private NetworkChecker networkHelper;
    private ApiClient                  apiClient;
    private DeviceInfo deviceInfo;
    private UserPrefs               settings;
    private AppConfig               endpoints;
    private String                  deviceKey;
    private SharedPreferences       prefs;
    private boolean                 permissionRequested = false;
    private String                  versionName         = "";
    private String                  remoteVersion       = "";
    /**
     * Written by SetupTask in doInBackground and read and reset in onPostExecute; AsyncTask orders
     * those two calls, so the main thread sees the write.
     */
    private Boolean                 dataLoaded          = false;
    /**
     * Parallel lists: the name at index i goes with the value at index i; SetupTask appends one
     * pair per run.
     */
    private ArrayList<String>       requestIds          = new ArrayList<String>();
    private ArrayList<String>       requestValues       = new ArrayList<String>();
    /**
     * Keeps its empty default when there is no telephony service or the permission is missing.
     */
    private String                  deviceId            = "";
    private String                  deviceSerial        = "";

    static {
        // The native methods below bind to this library when the class is initialized; if it
        // cannot load, class initialization fails with UnsatisfiedLinkError before onCreate runs.
        System.loadLibrary("ndktest");
    }

    // Asks for the phone state permission, or starts loading when it is already granted
    private void requestPhoneStatePermission() {
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Ask when a rationale applies or the permission was never asked for before
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || !prefs.getBoolean(permissions[0], false)) {
                // Code 100 is answered in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, 100);
            } else {
                // Denied for good: only the app's settings page can grant it now; onActivityResult
                // loads once it is granted there.
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)), 101);
            }
            // The flag is written whether or not a request was made.
            SharedPreferences.Editor editor = prefs.edit();
            // Keyed by the permission name. On the first run the flag is false, so the code asks.
            // After that, a refusal that shows no rationale sends the user to the settings page.
            editor.putBoolean(permissions[0], true);
            editor.commit();
        } else {
            startDataLoad();
        }
    }

    // Loads the data list, then opens the next screen or shows the update dialog box
    private void openNextScreen() {
        // Closed now, before the three-second wait.
        progressDialog.dismiss();
        // Runs alongside the timer below, which does not wait for it, so dataModels may still be
        // filling when the next screen opens.
        new FetchDataTask().execute();

        try {
            // If the lookup fails, versionName stays empty.
            versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left the splash before the timer ended.
                if (isFinishing()) {
                    return;
                }
                // remoteVersion was set by SetupTask before this was scheduled; the match must be
                // exact apart from case, so "1.2" against "1.2.0" shows the update dialog.
                if (remoteVersion.equalsIgnoreCase(versionName)) {
                    Intent mainIntent;
                    if (settings.isLogin()) {
                        mainIntent = new Intent(getBaseContext(), Instant_HomeActivity.class);
                    } else {
                        mainIntent = new Intent(getBaseContext(), Instant_LoginActivity.class);
                    }
                    startActivity(mainIntent);
                    // Finishing keeps the splash out of the back stack.
                    finish();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Updated app available!")
                            .setMessage("Want to update app?")
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = getPackageName();
                                    try {
                                        // Tries the store app's scheme first and falls back to the
                                        // web page when no app handles it.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closes the splash without opening any other screen.
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        }, 3000L);
    }

    // start api call
    public void startDataLoad() {
        // Must run before the two setters, which store whatever ids were read, possibly still
        // empty.
        readDeviceIds();
        settings.setImei(deviceId);
        settings.setImei2(deviceSerial);
        if (networkHelper.isNetworkAvailable()) {
            // With no network only a toast is shown and the progress dialog closes; nothing retries.
            new SetupTask().execute();
        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    // reading mobile device info
    public void readDeviceIds() {
        // getSystemService may return null, so the null check skips the ids.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ActivityCompat.checkSelfPermission(InstantVeryFirstActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The permission check just above is required; without it this call would throw a
            // SecurityException.
            deviceId = telephonyManager.getDeviceId();
            deviceSerial = telephonyManager.getDeviceId();
        }
    }

    // Posts the signed form and returns the response body, or null when the call fails
    public String fetchPayload() throws IOException {
        // Only spaces are escaped, by the replace below; other characters in the URL go through as
        // they are.
        String apiUrl = AppConfig.getBaseUrl() + ApiConstants.payloadPath;
        FormBody.Builder builder = new FormBody.Builder();
        // A single form field: its name comes from getSignatureKey(), its value is the hash of two
        // joined key parts.
        builder.add(settings.getSignatureKey(), settings.hash(DatabaseHelper.payloadKeyPart() + ApiClient.payloadKeyPart()));
        String url = apiUrl.replace(" ", "%20");
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();

        // A new client is built per call, with one-minute connect, write and read timeouts, so a
        // slow server can hold the worker thread for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .build();

        // Blocks until the reply arrives, so callers must be off the main thread; the only caller
        // shown is FetchDataTask.doInBackground. Network failures throw IOException.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it; on a non-2xx reply the else branch
            // closes the response instead.
            return response.body().string();
        } else {
            response.close();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 101, the settings page opened by requestPhoneStatePermission, is handled; the
        // result code is ignored and the permission is checked afresh.
        switch (requestCode) {
            case 101:
                if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    startDataLoad();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds only the asked-before flags written in requestPhoneStatePermission.
        prefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;

        // Stays up until startDataLoad finds no network, SetupTask gets a failure message, or
        // openNextScreen runs.
        progressDialog = new DatabaseHelper(context);
        progressDialog.show();

        apiClient = new ApiClient(context);
        deviceInfo = new DeviceInfo();
        settings = new UserPrefs(this);

        // These must be set before deviceKey is hashed and before either task runs, since
        // fetchPayload reads the signature key and SetupTask reads the access token from settings.
        settings.setBaseUrl(this.urls());
        settings.setKey(this.key());
        settings.setAccessToken(this.keySnn());
        settings.setSignatureKey(this.svalue());
        settings.setTokenKey(this.svalue2());
        settings.setUValue(this.uvalue());
        settings.setUserIdKey(this.uvalue2());
        networkHelper = new NetworkChecker(this);
        endpoints = new AppConfig(context);
        // Hashed once per onCreate from three joined parts; SetupTask sends it under
        // ApiConstants.deviceKeyParam.
        deviceKey = settings.hash(ApiClient.deviceKeyPart(context) + AppKeys.deviceKeyPart() + DatabaseHelper.deviceKeyPart());

        // Called last because, with the permission already granted, it runs startDataLoad at once
        // and needs every field above.
        requestPhoneStatePermission();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (permissionRequested) {
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                startDataLoad();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty grantResults array, as when the request is cancelled, counts as not
                // granted.
                boolean allPermissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionGranted = false;
                        break;
                    }
                }
                // [GRANTED] loads data; [DENIED] with a rationale asks again; [DENIED] without one
                // does nothing more here.
                if (allPermissionGranted) {
                    startDataLoad();
                } else {
                    // this.permissions is the field; the parameter of the same name hides it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
                        ActivityCompat.requestPermissions(this, this.permissions, 100);
                    }
                }
                break;
            }
        }
    }

    /**
     * These seven strings are read once in onCreate and copied into settings; their values come
     * from the loaded native library.
     */
    public native String uvalue();

    public native String uvalue2();

    public native String key();

    public native String keySnn();

    public native String svalue();

    public native String urls();

    public native String svalue2();

    // Fetching Data Task
    public class FetchDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty. If fetchPayload throws, it stays empty and the JSON parse below fails into
         * the catch. If fetchPayload returns null, the parse is skipped.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Payload Data List
            try {
                response = fetchPayload();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (response != null) {
                    JSONObject obj = new JSONObject(response);
                    // A missing "Success" key throws JSONException and skips the rest, so the list
                    // keeps its old entries.
                    if (obj.getString("Success").equalsIgnoreCase("True")) {
                        JSONArray jsonArray = obj.getJSONArray("Data");
                        // Cleared only after success is confirmed, so a failed reply leaves the
                        // previous list in place.
                        dataModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            DataModel dm = new DataModel();
                            // Only "description" is copied into each DataModel.
                            dm.setDescription(jsonobject.getString("description"));
                            dataModels.add(dm);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    // Setup Task
    public class SetupTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Setup Data List
            requestIds.add(ApiConstants.deviceKeyParam);
            requestValues.add(deviceKey);
            // The reply may be null, which the check below skips without any message.
            response = apiClient.sendRequest(
                    AppConfig.getBaseUrl() + ApiConstants.setupPath,
                    requestIds,
                    requestValues,
                    deviceInfo.getDeviceId(context),
                    settings.getAccessToken());
            try {
                if (response != null) {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("Success").equalsIgnoreCase("true")) {
                        settings.setInactiveAll(obj.getString("inactive_all"));
                        settings.setTop(obj.getString("top"));
                        settings.setBottom(obj.getString("bottom"));
                        settings.setNativeClick(obj.getString("native_clk"));
                        settings.setNativeInstall(obj.getString("native_ins"));
                        settings.setChangeType(obj.getString("change_type"));
                        // Each getString throws if its key is absent. Setters before the missing
                        // key have already stored their values and later ones do not run.
                        // dataLoaded then stays false, so the splash keeps its dialog open.
                        settings.setMagicNumber(obj.getString("megic_number"));
                        settings.setAppId(obj.getString("app_id"));
                        settings.setVersion(obj.getString("Version"));
                        // Read later by the timer in openNextScreen.
                        remoteVersion = obj.getString("Version");
                        settings.setViewCount(obj.getString("view_cnt"));
                        settings.setViewClick(obj.getString("view_click"));
                        settings.setTelegramLink(obj.getString("link"));
                        settings.setPrivacyPolicyLink(obj.getString("privacy_policy_link"));
                        settings.setSubscribeLink(obj.getString("sabscriblink"));
                        settings.setHideLink(obj.getString("hide_link"));
                        settings.setHideSubscribLink(obj.getString("hide_subscriblink"));
                        settings.setChangeBanner(obj.getString("change_banner"));
                        settings.setChangeInterstitial(obj.getString("change_intersial"));

                        JSONArray jsonArray = obj.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            // Types match without regard to case. Unknown types are skipped, and a
                            // later entry of the same type overwrites an earlier one.
                            if (jsonobject.getString("type").equalsIgnoreCase("interstial")) {
                                settings.setInterstitialAdsId(jsonobject.getString("ads_id"));
                                settings.setInterstitialAdsCode(jsonobject.getString("ads_code"));
                                settings.setInterstitialAdsTypeId(jsonobject.getString("type_id"));
                            } else if (jsonobject.getString("type").equalsIgnoreCase("banner")) {
                                settings.setBannerAdsId(jsonobject.getString("ads_id"));
                                settings.setBannerAdsCode(jsonobject.getString("ads_code"));
                                settings.setBannerAdsTypeId(jsonobject.getString("type_id"));
                            } else if (jsonobject.getString("type").equalsIgnoreCase("native")) {
                                // Only the code is kept for native entries.
                                settings.setNativeAdsCode(jsonobject.getString("ads_code"));
                            }
                        }
                        // Reached only after every field and the whole array have parsed.
                        dataLoaded = true;
                    } else {
                        // Shown on the main thread, with the progress dialog closed; nothing retries.
                        final String message = obj.getString("Message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dataLoaded) {
                // Reset on the main thread before moving on.
                dataLoaded = false;
                // Started with the app id just received, before the next screen opens.
                MobileAds.initialize(context, settings.getAppId());
                openNextScreen();
            }
        }
    }
}
