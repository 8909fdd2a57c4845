/*
 * Switches the main screen between five views when a bottom-bar tab is selected, by setting the
 * visibility of panels, list views and web views that MainActivity exposes as fields. The listener
 * keeps no state of its own. Each call reads the activity's current web view state and URL, shows
 * the views for the chosen tab and hides the rest. Tab 0 is the web browsing view, tabs 1 to 4
 * show list-based panels, and any other index changes nothing.
 */
package app.ui;

import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;
import com.evdevia.yhoiptv2.MainActivity;

/**
 * None of the activity fields used below is null-checked, so they must all be initialised before
 * the bar can fire a selection.
 */
public class BottomTabListener implements BottomBarLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public BottomTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(BottomBarItem item, int position, int count) {
        Log.i("MainActivity", "position: " + count);
        if (count == 0) {
            // isShown is true only when the web view and its whole ancestor chain are visible, so
            // this branch runs when the user comes back from another tab. The current page is kept
            // unless it is the help or about page, which is swapped for the local search page.
            // currentUrl must be non-null here or contains throws.
            if (!activity.webView.isShown()) {
                if (activity.currentUrl.contains("help.html") || activity.currentUrl.contains("about.html")) {
                    activity.webView.loadUrl("file:///android_asset/web/bing_search.html");
                }
                // INVISIBLE keeps each hidden view's layout space, while the browser and address
                // bar are shown.
                activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
                activity.webView.setVisibility(WebView.VISIBLE);
                activity.addressPanel.setVisibility(LinearLayout.VISIBLE);
                activity.playerWebView.setVisibility(WebView.INVISIBLE);
                activity.itemListView.setVisibility(ListView.INVISIBLE);
                activity.channelListView.setVisibility(ListView.INVISIBLE);
                activity.videoListView.setVisibility(ListView.INVISIBLE);
                activity.historyListView.setVisibility(ListView.INVISIBLE);
                activity.programPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
                activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.videoPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.historyPanel.setVisibility(LinearLayout.INVISIBLE);
            } else {
                activity.webView.loadUrl("file:///android_asset/web/bing_search.html");
                activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
                activity.webView.setVisibility(WebView.VISIBLE);
                activity.addressPanel.setVisibility(LinearLayout.VISIBLE);
                activity.playerWebView.setVisibility(WebView.INVISIBLE);
                activity.itemListView.setVisibility(ListView.INVISIBLE);
                activity.channelListView.setVisibility(ListView.INVISIBLE);
                activity.videoListView.setVisibility(ListView.INVISIBLE);
                activity.historyListView.setVisibility(ListView.INVISIBLE);
                activity.programPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
                activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.videoPanel.setVisibility(LinearLayout.INVISIBLE);
                activity.historyPanel.setVisibility(LinearLayout.INVISIBLE);
            }
        }
        // Tab 1 shows the item list with the program panel. Like tabs 2 to 4, it resets the
        // show-page button label, which tab 0 leaves alone.
        if (count == 1) {
            activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
            activity.addressPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.itemListView.setVisibility(ListView.VISIBLE);
            activity.programPanel.setVisibility(LinearLayout.VISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.videoPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.historyPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        // Tab 2 shows the video panel and its list. historyPanel is not set in this block, so it
        // keeps whatever visibility it had before.
        if (count == 2) {
            activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
            activity.videoPanel.setVisibility(LinearLayout.VISIBLE);
            activity.videoListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.programPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.addressPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        // Tab 3 shows the channel list. panelThree is set to GONE here instead of INVISIBLE, so
        // only on this tab does it give up its layout space.
        if (count == 3) {
            activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
            activity.panelThree.setVisibility(LinearLayout.GONE);
            activity.channelListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.programPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.addressPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.videoPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.historyPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        // Tab 4 shows the history panel and its list.
        if (count == 4) {
            activity.contentPanel.setVisibility(LinearLayout.VISIBLE);
            activity.historyPanel.setVisibility(LinearLayout.VISIBLE);
            activity.historyListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.programPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.settingsPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.addressPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.videoPanel.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
    }
}
