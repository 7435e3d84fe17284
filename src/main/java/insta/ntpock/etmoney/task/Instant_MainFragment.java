/*
 * Creates a FrameLayout in code, gives it the id R.id.frame and adds a HomeMenuFragment to it, so
 * the menu's replace transactions target that frame.
 */
package insta.ntpock.etmoney.task;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import insta.ntpock.etmoney.R;

/** The drawer's Task screen: the task menu on its own. */
public class Instant_MainFragment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The id must be set before the transaction, because add finds the container by
        // R.id.frame.
        frame.setId(R.id.frame);
        setContentView(frame);
        getSupportFragmentManager().beginTransaction().add(R.id.frame, new HomeMenuFragment()).commit();
    }
}
