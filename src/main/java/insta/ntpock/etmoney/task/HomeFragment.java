package insta.ntpock.etmoney.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import insta.ntpock.etmoney.data.DatabaseHelper;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private String userId="",phone="";
    private Context context;
    private DeviceInfo deviceHelper;
    private ApiClient apiClient;
    private NetworkChecker networkChecker;

    private String clickLimit="";
    private String signedToken="";
    private UserPrefs prefs;
    private LinearLayout mInnerLayout,tInnerLayout;
    private AdView madView,tadView;
    private RecyclerView mRecyclerView;
    private AdLoader adLoader;
    private DatabaseHelper databaseHelper;
    private View bottomView,topView;
    private int millis=0;
    private CountDownTimer timer;
    private boolean isExecuted=false;




    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public HomeFragment() {
    }

    // Submits the task once the configured delay has elapsed.
    private void startTimer(){

        this.timer=new CountDownTimer( millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                try {
                    new SubmitTask().execute();
                    Toast.makeText(context,"DONE...!",Toast.LENGTH_LONG).show();

                }catch (Exception e){

                }
            }
        }.start();
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(
                R.layout.activity_click, container, false);
        deviceHelper = new DeviceInfo();
        apiClient = new ApiClient(context);
        mInnerLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout);
        tInnerLayout = (LinearLayout) rootView.findViewById(R.id.toplinearlayout);



        prefs = new UserPrefs(context);
        databaseHelper = new DatabaseHelper(context);
        MobileAds.initialize(context, prefs.getAppId());
        networkChecker = new NetworkChecker(context);
        mRecyclerView = (RecyclerView)rootView. findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        bottomView = rootView.findViewById(R.id.vbotom);
        topView = rootView.findViewById(R.id.vtop);

        if (prefs.getNativeClick().equalsIgnoreCase("0")) {
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);

        } else {

            if(prefs.getNativeClick().equalsIgnoreCase("1")){
                bottomView.setVisibility(View.VISIBLE);
                topView.setVisibility(View.VISIBLE);

            }else{
                bottomView.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);

            }

        }

        userId= prefs.getUserId();
        phone= prefs.getContact();

        clickLimit=  prefs.getClickLimit();
        String token = ApiConstants.getSignaturePrefix(context) + userId + AppConfig.getSignatureSalt()+phone ;
        signedToken= prefs.hash(token);


        millis=Integer.parseInt( prefs.getClickSecond());
        millis=millis*1000;

        // A view made again starts from the list and its ads afresh.
        mRecyclerViewItems.clear();
        mNativeAds.clear();
        for (int i = 0; i < InstantVeryFirstActivity.dataModels.size(); i++) {
            DataModel info = InstantVeryFirstActivity.dataModels.get(i);
            mRecyclerViewItems.add(info.getDescription());
        }
        if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addBottomBanner();
                addTopBanner();
            }

            setupRecycler();
            if (prefs.getChangeType().equalsIgnoreCase("0")) {
                if(!prefs.getNativeAdsCode().equalsIgnoreCase("")){
                    loadNativeAds();

                }
            }
        }
        // Banners only exist when a banner unit is configured and the network is available.
        if (madView != null) {
            madView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(prefs.getNativeClick().equalsIgnoreCase("0")||prefs.getNativeClick().equalsIgnoreCase("2")){
                        try {
                            timer.cancel();
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(prefs.getNativeClick().equalsIgnoreCase("0")||prefs.getNativeClick().equalsIgnoreCase("2")){

                        if(isExecuted==false){
                            isExecuted=true;
                            startTimer();

                        }

                    }
                }
            });
        }
        if (tadView != null) {
            tadView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(prefs.getNativeClick().equalsIgnoreCase("0")||prefs.getNativeClick().equalsIgnoreCase("2")){
                        try {
                            timer.cancel();
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(prefs.getNativeClick().equalsIgnoreCase("0")||prefs.getNativeClick().equalsIgnoreCase("2")){

                        if(isExecuted==false){
                            isExecuted=true;


                            startTimer();

                        }

                    }
                }
            });
        }
        return rootView;

    }

    private void loadNativeAds() {


        adLoader = new AdLoader.Builder(getActivity(), prefs.getNativeAdsCode())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        mNativeAds.add(ad);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if((prefs.getNativeClick().equalsIgnoreCase("1") || prefs.getNativeClick().equalsIgnoreCase("2"))){
                            if(isExecuted==false){
                                isExecuted=true;
                                startTimer();
                            }
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if((prefs.getNativeClick().equalsIgnoreCase("1") || prefs.getNativeClick().equalsIgnoreCase("2"))){
                            try {
                                timer.cancel();
                            }catch (Exception e){

                            }
                        }

                    }
                }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 4);
    }

    // Spreads the loaded native ads evenly through the item list.
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        int offset = (mRecyclerViewItems.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            mRecyclerViewItems.add(index, ad);
            index = index + offset;
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        NativeAdAdapter adapter = new NativeAdAdapter(context, mRecyclerViewItems);
        mRecyclerView.setAdapter(adapter);


    }


    public void addBottomBanner() {
        madView = new AdView(context);
        madView.setAdSize(AdSize.a);
        madView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();


        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest adRequest = builder.build();
        madView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mInnerLayout.addView(madView, params);
    }

    public void addTopBanner() {
        tadView = new AdView(context);
        tadView.setAdSize(AdSize.a);
        tadView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        tadView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tInnerLayout.addView(tadView, params);
    }



    public class SubmitTask extends AsyncTask<Void, Void, Void> {


        String response = "";


        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> k = new ArrayList();
            ArrayList<String> v = new ArrayList();

            k.add(prefs.getUserIdKey());
            v.add(userId);
            k.add(ApiConstants.PARAM_TASK_TYPE);
            v.add("2");
            k.add(ApiConstants.PARAM_TASK_LIMIT);
            v.add(clickLimit);
            k.add(ApiConstants.PARAM_STATUS);
            v.add("1");
            k.add(ApiConstants.PARAM_EXTRA );
            v.add("");
            k.add(ApiConstants.PARAM_EXTRA_INFO);
            v.add( "");
            k.add( prefs.getTokenKey());
            v.add(signedToken);

            k.add(ApiConstants.PARAM_TOTAL_COUNT);
            int sum = (Integer.parseInt(prefs.getSuccessClick()) + Integer.parseInt(prefs.getSuccessView()) + Integer.parseInt(prefs.getSuccessInstall()) + Integer.parseInt(prefs.getRejectInstall()));
            v.add("" + sum);

            response=apiClient.sendRequest(AppConfig.getBaseUrl()+ ApiConstants.TASK_ENDPOINT, k, v, deviceHelper.getDeviceId(context), prefs.getAccessToken());

            return null;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject j = new JSONObject(response);
                    String success = j.getString("Success");
                    if (!(success.equalsIgnoreCase("True"))) {

                        Toast.makeText(context,j.getString("Msg"),Toast.LENGTH_LONG).show();
                    }
                    showDialog(j.getString("dialog_msg"));

                } catch (JSONException e) {

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the task before its timer ends submits nothing.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void showDialog(String string) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Button ok = dialog.findViewById(R.id.okbutton);
            TextView view = dialog.findViewById(R.id.taskstatement);

            view.setText(string);
            ok.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();

                                }
                            } catch (Exception e) {

                            }
                        }
                    });
            dialog.show();
        } catch (Exception e) {

        }

    }



}
