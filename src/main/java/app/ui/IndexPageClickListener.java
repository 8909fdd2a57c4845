/*
 * Handles a dialog button by restoring the fullscreen UI and loading the bundled index page into
 * the web view. Four seconds later it sends the user to the registration page for this device's
 * ID.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

import com.evdevia.yhoiptv2.MainActivity;

public class IndexPageClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public IndexPageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyFullscreenUi();
        activity.webView.loadUrl("file:///android_asset/web/index.html");
        activity.webView.setVisibility(WebView.VISIBLE);
        ViewCompat.setElevation(activity.webView, 1f);
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // that delivers dialog clicks, so the delayed code may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceHelper.isTelevision(activity)) {
                    activity.currentUrl = "https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId;
                    activity.webView.loadUrl(activity.currentUrl);
                } else {
                    Uri uri = Uri.parse("https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        }, 4000);
    }
}
