/*
 * Opens the store app's search for the publisher in R.string.publisher. When no app handles the
 * market scheme it opens the store's web page instead. It then finishes at once, leaving no screen
 * of its own behind.
 */
package insta.ntpock.etmoney.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import insta.ntpock.etmoney.R;

/** Opens the store's listing of the publisher's apps: the store app first, its web page as fallback. */
public class Instant_MoreAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Encoding keeps spaces and symbols in the publisher name from breaking the query.
        String publisher = Uri.encode(getString(R.string.publisher));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + publisher)));
        }
        finish();
    }
}
