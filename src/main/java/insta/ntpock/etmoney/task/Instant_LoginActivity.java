/*
 * Signs a user in. The login button reads the mobile number and password, builds a token, reads
 * the stored IMEI values, and starts LoginTask if a network is available. LoginTask posts nine
 * parameters to the login endpoint. If the response's "Success" is true, it decrypts the returned
 * UserId with the stored access token, saves the profile and login flag in UserPrefs, opens the
 * home screen and finishes; otherwise it shows the server's message. The register link opens the
 * registration screen.
 */
package insta.ntpock.etmoney.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import insta.ntpock.etmoney.Instant_HomeActivity;
import insta.ntpock.etmoney.R;
import insta.ntpock.etmoney.data.ApiClient;
import insta.ntpock.etmoney.data.ApiConstants;
import insta.ntpock.etmoney.data.AesCipher;
import insta.ntpock.etmoney.data.AppConfig;
import insta.ntpock.etmoney.data.DatabaseHelper;
import insta.ntpock.etmoney.data.DeviceInfo;
import insta.ntpock.etmoney.data.NetworkChecker;
import insta.ntpock.etmoney.data.UserPrefs;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class Instant_LoginActivity extends AppCompatActivity {
    EditText mobileInput, passwordInput;
    Button loginButton;
    TextView registerLink;
    Context context;
    private ApiClient apiClient;
    private DatabaseHelper progressDialog;
    /**
     * Captured in the click handler and read by LoginTask on its background thread, so they must
     * be set before execute().
     */
    String mobileNo = "", password = "", deviceModel = "";
    String loginToken = "";
    private DeviceInfo deviceIdProvider;
    String imei = "", uuid = "", imei2 = "";

    // Characters picked at random from the current uuid
    public String randomString(int len) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // uuid must be non-empty, because nextInt(0) throws IllegalArgumentException. onClick
            // assigns a 36-character UUID first, so its hyphens can also be picked.
            sb.append(uuid.charAt(rnd.nextInt(uuid.length())));
        }
        return sb.toString();
    }

    private UserPrefs prefs;
    private NetworkChecker networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        apiClient = new ApiClient(context);
        deviceIdProvider = new DeviceInfo();
        prefs = new UserPrefs(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        progressDialog = new DatabaseHelper(this);
        mobileInput = (EditText) findViewById(R.id.login_mobileno);
        passwordInput = (EditText) findViewById(R.id.login_password);
        registerLink = (TextView) findViewById(R.id.txtfoeregister);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                mobileNo = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                deviceModel = Build.MODEL;
                // A fresh UUID on each click, so both the token padding and the stored uuid change
                // per attempt.
                uuid = UUID.randomUUID().toString();
                // Hash of device key, mobile number and salt, padded with random characters
                loginToken = randomString(2) + prefs.hash(DatabaseHelper.getDeviceKey(context) + mobileNo + AppConfig.getHashSalt()) + randomString(1);
                imei = prefs.getImei();
                imei2 = prefs.getImei2();
                if (networkChecker.isNetworkAvailable()) {
                    // An AsyncTask instance can run only once, so each click creates a new one.
                    new LoginTask().execute();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "network is not available", Toast.LENGTH_LONG).show();
                }

            }
        });
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), Instant_RegistrationActivity.class);
                startActivity(mIntent);
            }
        });
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(ApiConstants.PARAM_MOBILE);
            values.add(mobileNo);
            keys.add(ApiConstants.PARAM_PASSWORD);
            values.add(password);
            keys.add(ApiConstants.PARAM_DEVICE_MODEL);
            values.add(deviceModel);
            keys.add(ApiConstants.PARAM_TOKEN);
            values.add(loginToken);
            keys.add(ApiConstants.PARAM_IMEI);
            values.add(imei);
            // These three fields always carry the literal "temp".
            keys.add(ApiConstants.PARAM_RESERVED);
            values.add("temp");
            keys.add(ApiConstants.PARAM_EXTRA);
            values.add("temp");

            keys.add(ApiConstants.PARAM_OPTIONAL);
            values.add("temp");
            keys.add(ApiConstants.PARAM_IMEI2);
            values.add(imei2);
            // The device id and stored access token go to sendRequest alongside the form fields.
            response = apiClient.sendRequest(AppConfig.getBaseUrl() + ApiConstants.LOGIN_PATH, keys, values, deviceIdProvider.getDeviceId(context), prefs.getAccessToken());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            try {
                // A null or empty response only dismisses the progress indicator, with no message.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("Success").equalsIgnoreCase("true")) {
                        Toast.makeText(Instant_LoginActivity.this, "" + object.getString("Message"), Toast.LENGTH_LONG).show();

                        // UserId arrives as Base64 AES ciphertext and is decrypted with the stored
                        // access token as both key and IV.
                        String decryptedUserId = AesCipher.decrypt(object.getString("UserId"), prefs.getAccessToken());
                        prefs.setUserId(decryptedUserId);
                        prefs.setName(object.getString("Name"));
                        prefs.setReferralCode(object.getString("ref_code"));
                        prefs.setContact(mobileNo);
                        prefs.setIsLogin(true);
                        // Stores six characters drawn at random from this click's UUID.
                        prefs.setUuid(randomString(6));
                        Intent mIntent = new Intent(Instant_LoginActivity.this, Instant_HomeActivity.class);
                        startActivity(mIntent);
                        // finish() removes the login screen from the back stack, so Back from the
                        // home screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(Instant_LoginActivity.this, "" + object.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
