/*
 * Shows the preference screen from R.xml.settings in a fragment that fills the activity's content
 * area. Changes to two checkboxes are copied straight into static AppSettings fields, so other
 * code sees them without rereading preferences. Two click items open a share chooser and a store
 * page for the app's own package. The activity styles its action bar before calling
 * super.onCreate, lets the home button finish it, and calls AppUtils.clear on destroy when the
 * static clearOnDestroy flag is set.
 */
package star.app.saxvideoplayer.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import utils.AppUtils;

import star.app.saxvideoplayer.AppSettings;
import star.app.saxvideoplayer.R;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Defaults to false, which skips AppUtils.clear in onDestroy; being static, one value is
     * shared by every instance of the activity.
     */
    private static boolean clearOnDestroy;

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            getResources().getStringArray(R.array.entries_layout);

            {
                // The key must match a CheckBoxPreference in R.xml.settings; a missing key gives
                // null, and the listener call then throws.
                CheckBoxPreference openNewVideo = (CheckBoxPreference) findPreference("switch_to_next_video");

                openNewVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning true lets the framework save the new value to the default
                        // SharedPreferences, which MyApp.init reads on the next start, so the
                        // static field and the stored value agree.
                        AppSettings.switchToNextVideo = (boolean) newValue;
                        return true;
                    }
                });
            }

            {
                CheckBoxPreference videoViewer = (CheckBoxPreference) findPreference("main_video_viewer");

                videoViewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        AppSettings.mainVideoViewer = (boolean) newValue;
                        return true;
                    }
                });

                // The span runs from index 0 to the full length, so the whole summary is drawn
                // white.
                Spannable spannable = new SpannableString(getString(R.string.settings_video_viewer_summary));
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannable.length(), 0);
                videoViewer.setSummary(spannable);
            }
            {
                findPreference("share_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The link is built from the running package name, so it always points at
                        // the installed application id.
                        String link = "https://market.android.com/details?id=" + getActivity().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                        intent.putExtra(Intent.EXTRA_TEXT, link);
                        startActivity(Intent.createChooser(intent, getString(R.string.settings_share_app)));
                        // Returning false reports the click as not handled; the chooser has
                        // already been started by then.
                        return false;
                    }
                });
                findPreference("rate_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String link = "https://market.android.com/details?id=" + getActivity().getPackageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        return false;
                    }
                });
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    @SuppressLint("ResourceType")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        // Any exception thrown while styling is caught and ignored, for example a null TextView
        // when no view has the looked-up id, so the screen still opens with default styling.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // The title TextView is found by looking up the platform id name
                // "action_bar_title" at runtime; getIdentifier returns 0 when that name does not
                // exist.
                TextView textView = findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
                actionBar.setBackgroundDrawable(new ColorDrawable(-855310));

                textView.setTextColor(Color.BLACK);
            } catch (Exception e) {

            }
        }
        super.onCreate(savedInstanceState);
        // Replace removes any fragment already in android.R.id.content, so a recreated activity
        // ends up showing a single SettingsFragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clearOnDestroy) {
            AppUtils.clear(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the action-bar home item is handled here, and it simply finishes the activity.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
