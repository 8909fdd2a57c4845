/*
 * Takes MainActivity out of fullscreen video and back to the bundled search page when a dialog
 * button is pressed, reaching the activity through a MainWebViewClient. It detaches and drops
 * fullscreenView, hides the player, background and progress views, loads the asset page into
 * webView, picks the orientation by device type, and restores the window's system UI.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.evdevia.yhoiptv2.MainActivity;

public class SearchResetListener implements DialogInterface.OnClickListener {
    public final MainActivity.MainWebViewClient owner;
    public SearchResetListener(MainActivity.MainWebViewClient owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = owner.activity;
        activity.fullVideoContainer.removeView(activity.fullscreenView);
        activity.fullscreenView = null;
        activity.fullVideoContainer.setVisibility(View.GONE);
        // Cleared together with the view so later checks of the flag see no fullscreen session.
        activity.fullscreenActive = false;
        activity.bgPicView.setVisibility(View.GONE);
        activity.playerWebView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.fullVideoContainer.setVisibility(View.GONE);

        // Load the Bing search page
        activity.currentUrl = "file:///android_asset/web/bing_search.html";
        // currentUrl is set just before, so the activity's stored address matches the page now
        // loading.
        activity.webView.loadUrl(activity.currentUrl);
        activity.webView.setVisibility(View.VISIBLE);

        // Landscape on a television, portrait otherwise.
        if (DeviceHelper.isTelevision(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Clear the fullscreen flag
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.restoreSystemUi();

    }
}
