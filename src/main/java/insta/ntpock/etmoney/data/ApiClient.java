/*
 * Sends one blocking form POST with OkHttp and returns the response body as text. One static
 * client is shared by all instances, so creating an instance per request costs nothing. Because
 * execute blocks, sendRequest must run off the main thread.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posts a form to the backend and returns the answer's body. */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    // Callers hand in their context; a form post needs nothing from it
    public ApiClient(Context context) {
    }

    // The keys and values go as form fields, deviceInfo and key as headers; "" when the call fails
    public String sendRequest(String url, ArrayList<String> keys, ArrayList<String> values, String deviceInfo, String key) {
        FormBody.Builder form = new FormBody.Builder();
        // Keys and values are paired by index, so both lists must be built in the same order.
        for (int i = 0; i < keys.size(); i++) {
            form.add(keys.get(i), values.get(i));
        }
        Request request = new Request.Builder().url(url).header("device", deviceInfo).header("key", key).post(form.build()).build();
        // try-with-resources closes the response once its body has been read. A network failure
        // returns an empty string, and the callers' JSON parsing then rejects it.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }

    public static String payloadKeyPart() {
        return "etm-payload";
    }

    public static String deviceKeyPart(Context context) {
        return context.getPackageName();
    }
}
