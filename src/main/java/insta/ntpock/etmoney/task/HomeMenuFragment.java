/*
 * Builds the task menu as a RecyclerView, created in code, with three fixed rows. When the device
 * is online it also starts SettingsTask. A tap on row 0, 1 or 2 replaces this fragment in its own
 * container with HomeFragment, ListFragment or InstallFragment and adds the change to the back
 * stack, so Back returns to the menu. SettingsTask posts the user id with a signature, then copies
 * each seconds, limit and count field of the answer's Data object into UserPrefs.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.RecyclerTapListener;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task menu: loads the user's task settings, lists the click, view and install tasks and puts
 * the tapped one in its place on the back stack.
 */
public class HomeMenuFragment extends Fragment {
    private Context context;
    private UserPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and prefs are set here, before SettingsTask starts, because its background work
        // reads both.
        context = getActivity();
        prefs = new UserPrefs(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The order of these rows decides which task a tap opens, so it must match the position
        // checks in onItemClick.
        recyclerView.setAdapter(new NativeAdAdapter(context, new ArrayList<Object>(Arrays.asList("Click task", "View task", "Install task"))));
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(context, new RecyclerTapListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any position other than 0 or 1 goes to InstallFragment, so extra rows would all
                // open the install task.
                Fragment task = position == 0 ? new HomeFragment() : position == 1 ? new ListFragment() : new InstallFragment();
                // getId() is the container this fragment sits in, so the task takes the menu's
                // place instead of needing a fixed view id.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(getId(), task).addToBackStack(null).commit();
            }
        }));
        // When offline, no request is made and the stored settings stay as they were.
        if (new NetworkChecker(context).isNetworkAvailable()) {
            new SettingsTask().execute();
        }
        return recyclerView;
    }

    public class SettingsTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(prefs.getUserIdKey());
            values.add(prefs.getUserId());
            keys.add(prefs.getSignatureKey());
            // The signature is prefs.hash of the user id followed directly by the name: id "12"
            // and name "Asha" hash the string "12Asha".
            values.add(prefs.hash(prefs.getUserId() + prefs.getName()));
            response = new ApiClient(context).sendRequest(AppConfig.getBaseUrl() + ApiConstants.TASK_SETTINGS_PATH, keys, values, new DeviceInfo().getDeviceId(context), prefs.getAccessToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed request returns "", which new JSONObject rejects, and the catch leaves
            // every setting unchanged. A field missing partway through stops the copy at that
            // field and keeps the values already set.
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("Success").equalsIgnoreCase("true")) {
                    JSONObject data = object.getJSONObject("Data");
                    prefs.setClickSecond(data.getString("click_second"));
                    prefs.setViewSecond(data.getString("view_second"));
                    prefs.setInstallSecond(data.getString("install_second"));
                    prefs.setClickLimit(data.getString("click_limit"));
                    prefs.setViewLimit(data.getString("view_limit"));
                    prefs.setInstallLimit(data.getString("install_limit"));
                    prefs.setSuccessClick(data.getString("success_click"));
                    prefs.setSuccessView(data.getString("success_view"));
                    prefs.setSuccessInstall(data.getString("success_install"));
                    prefs.setRejectInstall(data.getString("reject_install"));
                }
            } catch (JSONException e) {
            }
        }
    }
}
