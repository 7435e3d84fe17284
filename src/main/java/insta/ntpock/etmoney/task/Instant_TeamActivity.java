/*
 * Requests the user's team as soon as the screen is created, with no network check, and lists each
 * member in a plain ListView as the name and date joined by two spaces. The request carries the
 * user id and the same id-plus-name signature that the task settings request uses. When the answer
 * fails or cannot be parsed, the list stays empty and the teamstatement view is shown.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** My team: the members who registered with the user's referral code. */
public class Instant_TeamActivity extends AppCompatActivity {
    private Context context;
    private UserPrefs prefs;
    /**
     * Filled only in onPostExecute, on the main thread, and then handed to the ArrayAdapter.
     */
    private final ArrayList<String> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        context = this;
        prefs = new UserPrefs(context);
        new TeamTask().execute();
    }

    public class TeamTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(prefs.getUserIdKey());
            values.add(prefs.getUserId());
            keys.add(prefs.getSignatureKey());
            values.add(prefs.hash(prefs.getUserId() + prefs.getName()));
            return new ApiClient(context).sendRequest(AppConfig.getBaseUrl() + ApiConstants.TEAM_PATH, keys, values, new DeviceInfo().getDeviceId(context), prefs.getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("Success").equalsIgnoreCase("true")) {
                    JSONArray data = object.getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each row is the name, two spaces and the date, all taken from the member
                        // object at index i.
                        members.add(data.getJSONObject(i).getString("name") + "  " + data.getJSONObject(i).getString("date"));
                    }
                }
            } catch (JSONException e) {
            }
            ((ListView) findViewById(R.id.team_list)).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, members));
            // The adapter is set after the try, so the list is built even when parsing failed.
            // With zero members the statement view becomes visible.
            if (members.isEmpty()) {
                findViewById(R.id.teamstatement).setVisibility(View.VISIBLE);
            }
        }
    }
}
