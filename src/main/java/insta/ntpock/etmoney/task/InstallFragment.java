/*
 * Lists the current tasks as text rows in a RecyclerView, places banner ads around the list and
 * mixes in up to four native ads. It then watches for an app install that follows a tapped ad and
 * reports that install to the server. onCreateView builds the rows from
 * InstantVeryFirstActivity.dataModels, picks the ad placements from the stored preferences and,
 * only when the network is up, loads them. Opening an eligible ad calls registerReceivers once. A
 * later install broadcast starts ReportTask, whose reply is shown in a toast and a dialog before
 * both receivers are removed. onDestroy removes any receiver still registered.
 */
package insta.ntpock.etmoney.task;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import insta.ntpock.etmoney.InstantVeryFirstActivity;
import insta.ntpock.etmoney.Model.DataModel;
import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.AppKeys;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallFragment extends Fragment {
    // Variables
    private RecyclerView recyclerView;
    private Context context;
    private UserPrefs prefs;
    private NetworkChecker networkChecker;
    private ApiClient api;
    private String userId, userName, deviceId, signature;
    private LinearLayout adContainer, topAdContainer;

    /**
     * Sent as the status field of the report; it stays 0 until an install broadcast is handled,
     * which sets it to 1.
     */
    private int status = 0;
    private String packageName;
    /**
     * waitingForInstall turns false once a report has started, so later broadcasts are ignored.
     * adOpened turns true on the first eligible ad open, so receivers are registered only once and
     * onDestroy knows whether installReceiver was ever registered.
     */
    private boolean waitingForInstall = true, isReported = false, adOpened = false;
    /**
     * Created and registered in registerReceivers, then set back to null once it is unregistered,
     * so it is only unregistered once.
     */
    private AppKeys packageReceiver;
    private View topView, bottomView;
    private AdView bottomAdView, topAdView;
    private AdLoader adLoader;
    /**
     * Mixed rows shown by NativeAdAdapter: task descriptions as Strings, with UnifiedNativeAd
     * objects inserted among them by mergeAds.
     */
    private List<Object> itemList = new ArrayList<>();
    /**
     * Native ads collected during the current load batch; it is cleared together with itemList
     * whenever the view is created again.
     */
    private List<UnifiedNativeAd> adList = new ArrayList<>();
    private DeviceInfo deviceInfo;

    /**
     * Requests up to four native ads in one batch. Each loaded ad is kept in adList. The list is
     * merged into itemList once the loader reports it is no longer loading, whether the last
     * request succeeded or failed.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), prefs.getNativeAdsCode());
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    /**
                     * Called when a native ad has loaded successfully.
                     */
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        adList.add(ad);
                        if (!adLoader.isLoading()) {
                            mergeAds();
                        }

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!adLoader.isLoading()) {
                            mergeAds();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                        // In native-install mode "1" or "2", opening a native ad starts watching
                        // for installs; in mode "0" only the banner ads do this.
                        if (prefs.getNativeInstall().equalsIgnoreCase("1") ||
                                prefs.getNativeInstall().equalsIgnoreCase("2")) {
                            if (!adOpened) {
                                registerReceivers();
                                adOpened = true;
                            }
                        }
                    }

                })
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 4);


    }

    /**
     * Spreads the collected ads evenly through the task rows and refreshes the adapter. With 8
     * descriptions and 4 ads the offset is 8/4+1 = 3, so the ads land at positions 0, 3, 6 and 9,
     * and each insertion shifts the later rows by one. With no ads the list is left unchanged.
     */
    private void mergeAds() {

        if (adList.size() > 0) {
            int offset = (itemList.size() / adList.size()) + 1;
            int index = 0;
            for (UnifiedNativeAd ad : adList) {
                itemList.add(index, ad);
                index = index + offset;
            }
            // The adapter must already be set by setupRecycler, which onCreateView calls before
            // loadNativeAds.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            return;
        }
    }

    /**
     * Gives the adapter the shared itemList itself, so rows that mergeAds inserts later appear
     * after notifyDataSetChanged.
     */
    private void setupRecycler() {
        // This code is used to update recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        NativeAdAdapter adapter =
                new NativeAdAdapter(context, itemList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_install,
                container, false);
        // This code is used to inflate layout

        context = getActivity();

        // Initializing helper classes
        api = new ApiClient(context);
        deviceInfo = new DeviceInfo();
        networkChecker = new NetworkChecker(context);
        prefs = new UserPrefs(context);

        // Ads initialization with the stored app id
        MobileAds.initialize(context, prefs.getAppId());
        // import layouts
        adContainer = (LinearLayout) view.findViewById(R.id.linearlayout);
        topAdContainer = (LinearLayout) view.findViewById(R.id.toplinearlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        bottomView = view.findViewById(R.id.vbotom);
        topView = view.findViewById(R.id.vtop);

        // The spacer views above and below the list are shown only in mode "1"; "0", "2" and any
        // other value hide them.
        if (prefs.getNativeInstall().equalsIgnoreCase("0")) {
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        } else if (prefs.getNativeInstall().equalsIgnoreCase("1")) {
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        }

        // Getting Data from Preferences
        userId = prefs.getUserId();
        userName = prefs.getName();
        // deviceId is read from the banner-ads-id preference and is sent as KEY_DEVICE_ID in
        // ReportTask.
        deviceId = prefs.getBannerAdsId();

        // Validation Signature
        signature = prefs.hash(ApiConstants.getSignaturePrefix(context) +
                userId + AppConfig.getSignatureSalt() + userName);
        // This code is used import and sync data in the recyclerview; a view made again starts
        // from the list and its ads afresh
        itemList.clear();
        adList.clear();
        // Only the description of each shared data model becomes a row; the models themselves are
        // not kept here.
        for (int i = 0; i < InstantVeryFirstActivity.dataModels.size(); i++) {
            DataModel dataModel = InstantVeryFirstActivity.dataModels.get(i);
            itemList.add(dataModel.getDescription());
        }

        // If network is available then only request to server
        if (networkChecker.isNetworkAvailable()) {
            // An empty banner code skips both banners. topAdView and bottomAdView then stay null,
            // so no listener is attached to them below.
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addBottomAdView();
                addTopAdView();
            }
            // Without network the RecyclerView gets no adapter, so the task rows are not shown.
            setupRecycler();
            // Native ads load only when the change type is "0" and a native ad code is stored.
            if (prefs.getChangeType().equalsIgnoreCase("0") &&
                    !prefs.getNativeAdsCode().equalsIgnoreCase("")) {
                loadNativeAds();
            }
        }

        // Banner views exist only when they were created above
        if (topAdView != null) {
            topAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                    // In modes "0" and "2", opening the top banner registers the install
                    // receivers, at most once per fragment because of adOpened.
                    if (prefs.getNativeInstall().equalsIgnoreCase("0") ||
                            prefs.getNativeInstall().equalsIgnoreCase("2")) {
                        if (!adOpened) {
                            registerReceivers();
                            adOpened = true;
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                }
            });
        }

        if (bottomAdView != null) {
            bottomAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                    // Same rule for the bottom banner. adOpened is shared, so whichever eligible
                    // ad opens first registers the receivers.
                    if (prefs.getNativeInstall().equalsIgnoreCase("0") ||
                            prefs.getNativeInstall().equalsIgnoreCase("2")) {
                        if (!adOpened) {
                            registerReceivers();
                            adOpened = true;
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                }
            });
        }

        return view;
    }

    /**
     * Builds a banner from the stored banner code, starts loading it and appends it to the bottom
     * container; calling this again would add a second banner.
     */
    public void addBottomAdView() {
        bottomAdView = new AdView(context);
        bottomAdView.setAdSize(AdSize.a);
        bottomAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from the listed test device are marked as test requests.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest mAdRequest = builder.build();
        // Load the banner ad.
        bottomAdView.loadAd(mAdRequest);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(bottomAdView, adParams);
    }

    /**
     * Registers installReceiver for the app-defined action "Package_added" and a new AppKeys
     * receiver for the system package added and install actions. Those system broadcasts carry
     * package URIs, so the filter needs the "package" data scheme to match them. Any exception is
     * swallowed, which leaves the fragment without install tracking.
     */
    public void registerReceivers() {
        try {
            // This code make new broadcast receiver
            context.registerReceiver(installReceiver, new IntentFilter("Package_added"));
            packageReceiver = new AppKeys();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            intentFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    public void addTopAdView() {
        topAdView = new AdView(context);
        topAdView.setAdSize(AdSize.a);
        topAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest mAdRequest = builder.build();
        // Load the banner ad.
        topAdView.loadAd(mAdRequest);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topAdContainer.addView(topAdView, adParams);
    }


    /**
     * Handles one install: records status 1, takes the package name from the "pName" extra and
     * measures its APK, then starts ReportTask if the network is up. If the network is down,
     * waitingForInstall stays true, so a later broadcast can still send a report.
     */
    BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // FUNCTION : to perform action when received broadcast

            try {
                if (waitingForInstall) {
                    status = 1;
                    packageName = intent.getStringExtra("pName");
                    // 10 MB is reported when the package cannot be looked up. Otherwise the size
                    // is bytes divided by 1024 twice, so a 15,728,640-byte APK gives 15.0.
                    double sizeMb = 10.0;
                    try {
                        ApplicationInfo appInfo = ctx.getPackageManager()
                                .getApplicationInfo(packageName, 0);
                        File file = new File(appInfo.publicSourceDir);
                        sizeMb = ((file.length() / 1024.0) / 1024.0);
                    } catch (Exception ignored) {
                    }

                    if (networkChecker.isNetworkAvailable()) {
                        // Cleared before the task starts, so a second broadcast that arrives while
                        // the request runs is ignored.
                        waitingForInstall = false;
                        new ReportTask("" + packageName, sizeMb).execute();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Sends the install report off the main thread and handles the reply on it; it reads the
     * fragment's userId, deviceId, status and signature fields.
     */
    public class ReportTask extends
            AsyncTask<Void, Void, Void> {
        /**
         * This packageName shadows the fragment field of the same name and holds the value passed
         * in.
         */
        String response = "", packageName = "";
        double apkSizeMb = 0d;

        ReportTask(String pckName, double sizeMb) {
            packageName = pckName;
            apkSizeMb = sizeMb;
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Keys and values are parallel lists, passed to ApiClient.sendRequest in matching
            // order.
            ArrayList keys = new ArrayList(), values = new ArrayList();
            keys.add(prefs.getUserIdKey());
            values.add(userId);
            keys.add(ApiConstants.KEY_USER_TYPE);
            values.add("1");
            keys.add(ApiConstants.KEY_DEVICE_ID);
            values.add(deviceId);
            keys.add(ApiConstants.KEY_STATUS);
            values.add("" + status);
            keys.add(ApiConstants.KEY_PACKAGE_NAME);
            values.add("" + packageName);
            keys.add(ApiConstants.KEY_APK_SIZE); // apk size in MB
            values.add("" + apkSizeMb);
            keys.add(prefs.getTokenKey());
            values.add(signature);
            keys.add(ApiConstants.KEY_TASK_COUNT); // sum of the stored counters
            // The four stored counters must parse as integers, or parseInt throws
            // NumberFormatException and the background work ends with that exception. Counters
            // "2", "5", "1" and "0" send "8".
            values.add(""+(Integer.parseInt(prefs.getSuccessClick())+
                            Integer.parseInt(prefs.getSuccessView())+
                            Integer.parseInt(prefs.getSuccessInstall())+
                            Integer.parseInt(prefs.getRejectInstall())
            ));

            String sendurl = AppConfig.getBaseUrl() +
                    ApiConstants.INSTALL_ENDPOINT;
            response = api.sendRequest(sendurl, keys, values,
                    deviceInfo.getDeviceId(context),
                    prefs.getAccessToken());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both branches show the server message, and the dialog follows either way. A reply
            // missing Success, Msg or dialog_msg throws JSONException, which skips the rest of the
            // handling, including the dialog.
            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonMainObject = new JSONObject(response);
                    if (jsonMainObject.getString("Success").equalsIgnoreCase(
                            "True")) {
                        Toast.makeText(context, "" + jsonMainObject.getString("Msg"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, jsonMainObject.getString("Msg"),
                                Toast.LENGTH_LONG).show();

                    }
                    showDialog(jsonMainObject.getString("dialog_msg"));
                } catch (JSONException ignored) {
                }
            }

            try {
                // After a report, the install receiver is unregistered and nulled so onDestroy
                // does not unregister it again; packageReceiver is removed the same way.
                if (!waitingForInstall && installReceiver != null) {
                    context.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                if (packageReceiver != null) {
                    context.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            } catch (Exception ignored) {

            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the task stops waiting for installs that an opened ad began
        try {
            // Receivers are registered only after an ad open, so adOpened guards the install
            // receiver; a null field means ReportTask has already removed it.
            if (adOpened && installReceiver != null) {
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    // FUNCTION : to show dialog after successful install
    public void showDialog(String dialog_msg) {
        // Shows a dialog that neither an outside tap nor the back key can dismiss. Its OK button
        // closes it and pops the fragment back stack, leaving this screen.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Button submitButton = (Button) dialog.findViewById(R.id.okbutton);
            TextView viewTitle = (TextView) dialog.findViewById(R.id.taskstatement);
            viewTitle.setText(dialog_msg);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();

                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            dialog.show();

        } catch (Exception ignored) {
        }
    }
}
