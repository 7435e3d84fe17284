/*
 * Holds the relative endpoint paths that callers append to AppConfig.getBaseUrl(), and the form
 * field names sent with requests and read back from responses. Nothing here is computed except
 * getSignaturePrefix, which returns the app's package name.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;

/** Paths under AppConfig.getBaseUrl() and the form fields of each request. */
public class ApiConstants {
    /**
     * Each path is joined to the base URL with no separator, so the base URL must end in a slash:
     * a base ending in "/api/" plus "login" gives ".../api/login".
     */
    public static final String setupPath = "setup";
    public static final String payloadPath = "payload";
    public static final String REGISTER_PATH = "register";
    public static final String LOGIN_PATH = "login";
    public static final String TASK_SETTINGS_PATH = "task_settings";
    public static final String TASK_ENDPOINT = "task";
    public static final String INSTALL_ENDPOINT = "install";
    public static final String BALANCE_ENDPOINT = "balance";
    public static final String RECHARGE_ENDPOINT = "recharge";
    public static final String HISTORY_PATH = "history";
    public static final String TEAM_PATH = "team";

    public static final String deviceKeyParam = "device_key";

    public static final String PARAM_NAME = "name";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_REFERRAL = "ref_code";
    public static final String PARAM_DEVICE_MODEL = "device_model";
    public static final String PARAM_TOKEN = "login_token";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_IMEI2 = "imei2";
    public static final String PARAM_RESERVED = "reserved";
    public static final String PARAM_OPTIONAL = "optional";
    public static final String PARAM_EXTRA = "extra";
    public static final String PARAM_EXTRA_INFO = "extra_info";

    public static final String PARAM_TASK_TYPE = "type";
    public static final String PARAM_TASK_LIMIT = "limit";
    /**
     * PARAM_STATUS and KEY_STATUS hold the same string, as do PARAM_TOTAL_COUNT and
     * KEY_TASK_COUNT, so renaming either field on the backend means changing both constants of the
     * pair.
     */
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_TOTAL_COUNT = "total_cnt";

    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_APK_SIZE = "apk_size";
    public static final String KEY_TASK_COUNT = "total_cnt";

    public static final String KEY_RECHARGE = "recharge";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_AMOUNT = "amount";

    /**
     * Returns the same package name that ApiClient.deviceKeyPart returns for the same Context.
     */
    public static String getSignaturePrefix(Context context) {
        return context.getPackageName();
    }
}
