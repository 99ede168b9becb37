/*
 * Shows a grid of installed apps that accept plain-text shares and sends the app's share subject
 * and body to whichever one is tapped. onCreate asks the package manager for ACTION_SEND handlers
 * of text/plain, drops those whose application label filterOutApps rejects, and hands the rest to
 * a ShareAdapter. The item click listener builds an explicit intent for the tapped entry and
 * starts it for a result, which onActivityResult only logs.
 */
package com.telsafen.pregnancyassistant;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.ui.ShareAdapter;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;

import java.util.ArrayList;
import java.util.List;

public class ShareCustomDialog extends BaseActivity {

    private static final String TAG = "ShareCustomDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // disable title bar
        disableTitleBar();

        setContentView(R.layout.share_custom_dialog);

        // get texts from views
        TextView titleText = (TextView) findViewById(R.id.share_custome_dialog_title);

        // add font to views
        addTypefaceOnView(titleText);

        // search for valid activities with the selected request
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // With flags 0 the query is not limited to activities in the default category.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        final List<ResolveInfo> validActivities = new ArrayList();

        for (ResolveInfo info : resInfos) {
            // check if info is valid
            String appLabel = info.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            if (filterOutApps(appLabel)) {
                // add to valid list
                validActivities.add(info);
            }
        }

        GridView gridView = (GridView) findViewById(R.id.gridview);
        final ShareAdapter adapter = new ShareAdapter(this, validActivities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // handle onClick
                if (position < adapter.getListData().size()) {
                    final ResolveInfo info = (ResolveInfo) adapter.getListData().get(position);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Setting the package and class of the chosen entry targets that one app
                    // directly instead of showing the system chooser.
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_custom_title));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_custom_body));

                    // Call the next intent
                    startActivityForResult(intent, 60);
                    Logcat.LogError(TAG, info.activityInfo.name + " selected");

                    // analytics
                    UsageTracker.getInstance(getApplication()).trackEventAction("share_custom", "selection", info.activityInfo.name);

                    // register act
                    registerShare();
                }
            }
        });

        // analytics
        UsageTracker.getInstance(getApplication()).trackPageView("share_custom");
    }

    /**
     * Returns true to keep an app and false when the label contains any of the four substrings;
     * matching is case-sensitive, so "Google Drive" is dropped but "google drive" would be kept.
     */
    private boolean filterOutApps(String label) {
        if (label.contains("Bluetooth")) {
            return false;

        } else if (label.contains("Wifi")) {
            return false;

        } else if (label.contains("Drive")) {
            return false;

        } else if (label.contains("Dropbox")) {
            return false;

        } else {
            // everything else is valid
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logcat.LogError(TAG, "request: " + requestCode + " result: " + resultCode);
    }

    private void registerShare() {

    }
}
