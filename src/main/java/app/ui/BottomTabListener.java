package app.ui;

import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;
import com.evdevia.yhoiptv2.MainActivity;

public class BottomTabListener implements BottomBarLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public BottomTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(BottomBarItem item, int position, int count) {
        Log.i("MainActivity", "position: " + count);
        if (count == 0) {
            if (!activity.webView.isShown()) {
                if (activity.currentUrl.contains("help.html") || activity.currentUrl.contains("about.html")) {
                    activity.webView.loadUrl("file:///android_asset/web/bing_search.html");
                }
                activity.panelFive.setVisibility(LinearLayout.VISIBLE);
                activity.webView.setVisibility(WebView.VISIBLE);
                activity.panelSix.setVisibility(LinearLayout.VISIBLE);
                activity.playerWebView.setVisibility(WebView.INVISIBLE);
                activity.itemListView.setVisibility(ListView.INVISIBLE);
                activity.channelListView.setVisibility(ListView.INVISIBLE);
                activity.videoListView.setVisibility(ListView.INVISIBLE);
                activity.historyListView.setVisibility(ListView.INVISIBLE);
                activity.panelOne.setVisibility(LinearLayout.INVISIBLE);
                activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
                activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
                activity.panelSeven.setVisibility(LinearLayout.INVISIBLE);
                activity.panelEight.setVisibility(LinearLayout.INVISIBLE);
            } else {
                activity.webView.loadUrl("file:///android_asset/web/bing_search.html");
                activity.panelFive.setVisibility(LinearLayout.VISIBLE);
                activity.webView.setVisibility(WebView.VISIBLE);
                activity.panelSix.setVisibility(LinearLayout.VISIBLE);
                activity.playerWebView.setVisibility(WebView.INVISIBLE);
                activity.itemListView.setVisibility(ListView.INVISIBLE);
                activity.channelListView.setVisibility(ListView.INVISIBLE);
                activity.videoListView.setVisibility(ListView.INVISIBLE);
                activity.historyListView.setVisibility(ListView.INVISIBLE);
                activity.panelOne.setVisibility(LinearLayout.INVISIBLE);
                activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
                activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
                activity.panelSeven.setVisibility(LinearLayout.INVISIBLE);
                activity.panelEight.setVisibility(LinearLayout.INVISIBLE);
            }
        }
        if (count == 1) {
            activity.panelFive.setVisibility(LinearLayout.VISIBLE);
            activity.panelSix.setVisibility(LinearLayout.INVISIBLE);
            activity.itemListView.setVisibility(ListView.VISIBLE);
            activity.panelOne.setVisibility(LinearLayout.VISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSeven.setVisibility(LinearLayout.INVISIBLE);
            activity.panelEight.setVisibility(LinearLayout.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        if (count == 2) {
            activity.panelFive.setVisibility(LinearLayout.VISIBLE);
            activity.panelSeven.setVisibility(LinearLayout.VISIBLE);
            activity.videoListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.panelOne.setVisibility(LinearLayout.INVISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSix.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        if (count == 3) {
            activity.panelFive.setVisibility(LinearLayout.VISIBLE);
            activity.panelThree.setVisibility(LinearLayout.GONE);
            activity.channelListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.historyListView.setVisibility(ListView.INVISIBLE);
            activity.panelOne.setVisibility(LinearLayout.INVISIBLE);
            activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSix.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSeven.setVisibility(LinearLayout.INVISIBLE);
            activity.panelEight.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
        if (count == 4) {
            activity.panelFive.setVisibility(LinearLayout.VISIBLE);
            activity.panelEight.setVisibility(LinearLayout.VISIBLE);
            activity.historyListView.setVisibility(ListView.VISIBLE);
            activity.itemListView.setVisibility(ListView.INVISIBLE);
            activity.channelListView.setVisibility(ListView.INVISIBLE);
            activity.videoListView.setVisibility(ListView.INVISIBLE);
            activity.panelOne.setVisibility(LinearLayout.INVISIBLE);
            activity.panelThree.setVisibility(LinearLayout.INVISIBLE);
            activity.panelFour.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSix.setVisibility(LinearLayout.INVISIBLE);
            activity.panelSeven.setVisibility(LinearLayout.INVISIBLE);
            activity.webView.setVisibility(WebView.INVISIBLE);
            activity.playerWebView.setVisibility(WebView.INVISIBLE);
            activity.showPageButton.setText("显示页面");
        }
    }
}
