/*
 * Collects name, mobile, password and referral code. When online, it shows the progress dialog and
 * runs RegisterTask with the four texts in that order. RegisterTask posts them as form fields
 * under the four PARAM_ names in the same order. Back on the main thread it dismisses the dialog,
 * toasts the server's Message and finishes only when Success is "true", so a failed registration
 * leaves the form filled in for another try.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

/** Registration: name, mobile, password and referral code; back to login once the account is kept. */
public class Instant_RegistrationActivity extends AppCompatActivity {
    private Context context;
    private EditText nameInput, mobileInput, passwordInput, referralInput;
    private DatabaseHelper progressDialog;
    private UserPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        context = this;
        prefs = new UserPrefs(context);
        progressDialog = new DatabaseHelper(context);
        nameInput = (EditText) findViewById(R.id.register_name);
        mobileInput = (EditText) findViewById(R.id.register_mobileno);
        passwordInput = (EditText) findViewById(R.id.register_password);
        referralInput = (EditText) findViewById(R.id.register_refcode);
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkChecker(context).isNetworkAvailable()) {
                    progressDialog.show();
                    // This argument order must match the key order in doInBackground, because
                    // ApiClient pairs keys and values by index.
                    new RegisterTask().execute(nameInput.getText().toString(), mobileInput.getText().toString(),
                            passwordInput.getText().toString(), referralInput.getText().toString());
                } else {
                    // When offline, no dialog is shown and nothing is sent.
                    Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public class RegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... fields) {
            ArrayList<String> keys = new ArrayList<>();
            keys.add(ApiConstants.PARAM_NAME);
            keys.add(ApiConstants.PARAM_MOBILE);
            keys.add(ApiConstants.PARAM_PASSWORD);
            keys.add(ApiConstants.PARAM_REFERRAL);
            ArrayList<String> values = new ArrayList<>();
            // Four inputs give four values for the four keys. An empty referral field is still
            // sent, as an empty value.
            for (String field : fields) {
                values.add(field);
            }
            return new ApiClient(context).sendRequest(AppConfig.getBaseUrl() + ApiConstants.REGISTER_PATH, keys, values, new DeviceInfo().getDeviceId(context), prefs.getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed before parsing, so it also closes when the response is not
            // JSON.
            progressDialog.dismiss();
            // An empty or non-JSON response throws and is swallowed: no toast is shown and the
            // screen stays open.
            try {
                JSONObject object = new JSONObject(response);
                Toast.makeText(context, object.getString("Message"), Toast.LENGTH_LONG).show();
                // The comparison ignores case, so "True" also counts as success.
                if (object.getString("Success").equalsIgnoreCase("true")) {
                    finish();
                }
            } catch (JSONException e) {
            }
        }
    }
}
