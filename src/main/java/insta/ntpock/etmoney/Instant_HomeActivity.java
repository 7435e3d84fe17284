/*
 * Shows the home screen with a navigation drawer whose entries launch other screens, external
 * links, the store page or a share chooser. onCreate reads the privacy link and referral code once
 * from UserPrefs, binds eleven drawer layouts to this activity as click listener, and hides two
 * entries when their flags are "1". It then adds HomeMenuFragment to the frame and links the
 * toolbar toggle to the drawer. onClick dispatches on the view id, and back either closes the open
 * drawer or asks before finishing.
 */
package insta.ntpock.etmoney;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import insta.ntpock.etmoney.data.UserPrefs;
import insta.ntpock.etmoney.task.Instant_DetailsActivity;
import insta.ntpock.etmoney.task.Instant_MainFragment;
import insta.ntpock.etmoney.task.Instant_MoreAppActivity;
import insta.ntpock.etmoney.task.Instant_TeamActivity;
import insta.ntpock.etmoney.task.Instant_Wallet_PaymentActivity;
import insta.ntpock.etmoney.task.HomeMenuFragment;

public class Instant_HomeActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar         toolbar;
    private Context context;
    private UserPrefs settings;
    private DrawerLayout drawerLayout;

    private View                    telegramView, subscribeView;
    /**
     * Both are read once in onCreate, so changes to settings made later are not seen until the
     * activity is created again.
     */
    private String                  privacyPolicyUrl = "";
    private String                  referralCode     = "";
    private LinearLayout            homeLayout, taskLayout, walletLayout, historyLayout,
            telegramLayout, privacyLayout, moreAppLayout, rateLayout, shareLayout, subscribeLayout, teamLayout;

    /**
     * Installed means getApplicationInfo succeeds; NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer; the exit dialog appears only when it is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.closedialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside and the back key cannot dismiss it, so only the two buttons close
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final Button yesButton = (Button) dialog.findViewById(R.id.yesbutton);
            final Button noButton  = (Button) dialog.findViewById(R.id.nobutton);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Finishes this activity after dismissing the dialog.
                    finish();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog only; the activity stays open.
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_home:
                // A new instance is started and this one finished, so onCreate reads settings and
                // flags again.
                startActivity(new Intent(context, Instant_HomeActivity.class));
                this.finish();
                break;
            case R.id.nav_task:
                startActivity(new Intent(context, Instant_MainFragment.class));
                break;
            case R.id.nav_wallet:
                startActivity(new Intent(context, Instant_Wallet_PaymentActivity.class));
                break;
            case R.id.nav_history:
                startActivity(new Intent(context, Instant_DetailsActivity.class));
                break;
            case R.id.nav_telegram:
                // With the messenger package named here installed, the stored link opens; without
                // it, its store page opens instead.
                if (isPackageInstalled(context, "org.telegram.messenger")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getTelegramLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                    }
                }
                break;
            case R.id.nav_privacypolicy:
                try {
                    // Uses the link cached in onCreate, not a fresh read from settings.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_moreapp:
                startActivity(new Intent(context, Instant_MoreAppActivity.class));
                break;
            case R.id.nav_rateus:
                try {
                    // Tries the store app first and falls back to the web page when no app handles
                    // that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // referralCode comes from settings as read in onCreate.
                sendIntent.putExtra(Intent.EXTRA_TEXT, " You will get 200 Rs using this referral code " + referralCode + "\n\n  http://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                // The chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(sendIntent, "share"));
                break;
            case R.id.nav_myteam:
                startActivity(new Intent(context, Instant_TeamActivity.class));
                break;
            case R.id.nav_subscribe:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getSubscribeLink())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            // Reached only by a view whose id has no case here; each of the eleven bound layouts
            // has one.
            default:
                drawerLayout.closeDrawers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = this;
        settings = new UserPrefs(context);
        privacyPolicyUrl = settings.getPrivacyPolicyLink();
        referralCode = settings.getReferralCode();

        telegramView = findViewById(R.id.telegramview);
        subscribeView = findViewById(R.id.subscribeview);
        homeLayout = (LinearLayout) findViewById(R.id.nav_home);
        taskLayout = (LinearLayout) findViewById(R.id.nav_task);
        walletLayout = (LinearLayout) findViewById(R.id.nav_wallet);
        historyLayout = (LinearLayout) findViewById(R.id.nav_history);
        telegramLayout = (LinearLayout) findViewById(R.id.nav_telegram);
        privacyLayout = (LinearLayout) findViewById(R.id.nav_privacypolicy);
        moreAppLayout = (LinearLayout) findViewById(R.id.nav_moreapp);
        rateLayout = (LinearLayout) findViewById(R.id.nav_rateus);
        shareLayout = (LinearLayout) findViewById(R.id.nav_share);
        subscribeLayout = (LinearLayout) findViewById(R.id.nav_subscribe);
        teamLayout = (LinearLayout) findViewById(R.id.nav_myteam);

        homeLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        telegramLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);

        // The values come from hide_link and hide_subscriblink, which SetupTask stores; "1" in any
        // case hides both the divider view and the entry, and any other value keeps them.
        if (settings.getHideLink().equalsIgnoreCase("1")) {
            telegramView.setVisibility(View.GONE);
            telegramLayout.setVisibility(View.GONE);
        }
        if (settings.getHideSubscribLink().equalsIgnoreCase("1")) {
            subscribeView.setVisibility(View.GONE);
            subscribeLayout.setVisibility(View.GONE);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added under the tag "hello" into R.id.frame each time onCreate runs.
        ft.add(R.id.frame, new HomeMenuFragment(), "hello");
        ft.commit();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match whether the drawer is open; the two strings are
        // the toggle's open and close descriptions.
        toggle.syncState();
    }
}
