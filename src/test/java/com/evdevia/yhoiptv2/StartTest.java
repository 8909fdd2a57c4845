/*
 * Checks what MainActivity does when it starts: first-run preferences, a launcher shortcut sent
 * only once, the default settings files, five tabs, the search home page, and an orientation
 * chosen by device type. Saved lists are read back into the activity's item lists, with history
 * cut to ten entries. Without a network the activity shows only a modal exit notice and loads no
 * page. The bottom bar switches which panel is shown, and on a television the top buttons do the
 * same.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import app.ui.FavoriteItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startPreparesTabsSettingsAndTheSearchPage() throws Exception {
        MainActivity activity = start();

        SharedPreferences first = activity.getSharedPreferences("first", Context.MODE_PRIVATE);
        // The default is true, so this passes only if the start stored false.
        assertFalse(first.getBoolean("isfrist", true));
        assertEquals(activity.dateFormat.format(new Date()), first.getString("InstallDate", null));
        // The shortcut request goes out as the application's first broadcast.
        Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(5, activity.bottomBar.bottomItems.size());
        assertEquals(5, activity.tabFragments.size());
        // The first start writes each settings file with its default value.
        assertEquals("30", setting(activity, "timesset.txt"));
        assertEquals("sx", setting(activity, "dzset.txt"));
        assertEquals("sx", setting(activity, "nrset.txt"));
        assertEquals("yc", setting(activity, "ycset.txt"));
        assertEquals("no", setting(activity, "htset.txt"));
        assertEquals(HOME, lastUrl(activity.webView));
        assertTrue(activity.webView.isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void savedListsLoadAndTheShortcutIsSentOnce() throws Exception {
        save(PROGRAMS, new FavoriteItem("News", "https://tv.example/news", "android.resource://com.evdevia.yhoiptv2/drawable/icon"));
        save(FAVORITES, new FavoriteItem("Sport", "https://tv.example/sport", ""));
        // Twelve history entries, two more than the activity keeps.
        FavoriteItem[] history = new FavoriteItem[12];
        for (int i = 0; i < history.length; i++) {
            history[i] = new FavoriteItem("Seen " + i, "https://tv.example/" + i, "x");
        }
        save(HISTORY, history);
        // The first start sends the shortcut, so the second start shows that it is not sent again.
        start();
        MainActivity activity = start();

        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
        assertEquals("News", activity.itemList.get(0).title);
        assertEquals(1, activity.itemListView.getAdapter().getCount());
        assertEquals("Sport", activity.channelItems.get(0).title);
        // No videos list was saved, so it loads empty.
        assertEquals(0, activity.videoItems.size());
        assertEquals(10, activity.historyItems.size());
        // Of the twelve entries, indexes 0 to 9 are kept, so the last kept title is Seen 9.
        assertEquals("Seen 9", activity.historyItems.get(9).title);
    }

    @Test
    public void withoutNetworkOnlyTheExitNoticeShows() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity treats as no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = start();

        assertEquals("No network signal, please check the network connection!", shadowOf(dialog()).getMessage());
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals("Exit", dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText());
        // No page is loaded while offline, so the shadow has no last URL.
        assertNull(lastUrl(activity.webView));
    }

    @Test
    public void bottomTabsSwitchPanels() {
        MainActivity activity = start();
        // The home page is reported as loaded first, so the tabs act on a finished page.
        pageLoads(activity.webView, HOME);

        activity.bottomBar.getBottomItem(1).performClick();
        assertTrue(activity.itemListView.isShown());
        assertTrue(activity.programPanel.isShown());
        assertFalse(activity.webView.isShown());
        activity.bottomBar.getBottomItem(2).performClick();
        assertTrue(activity.videoListView.isShown());
        assertTrue(activity.videoPanel.isShown());
        activity.bottomBar.getBottomItem(3).performClick();
        assertTrue(activity.channelListView.isShown());
        assertFalse(activity.itemListView.isShown());
        activity.bottomBar.getBottomItem(4).performClick();
        assertTrue(activity.historyListView.isShown());
        assertTrue(activity.historyPanel.isShown());
        activity.webView.loadUrl("https://tv.example/");
        // The first tap on tab 0 only shows the web view and keeps the page loaded elsewhere; a
        // second tap on the already current tab reloads HOME.
        activity.bottomBar.getBottomItem(0).performClick();
        assertTrue(activity.webView.isShown());
        assertFalse(activity.historyListView.isShown());
        assertEquals("https://tv.example/", lastUrl(activity.webView));
        activity.bottomBar.getBottomItem(0).performClick();
        assertEquals(HOME, lastUrl(activity.webView));
        assertEquals(0, activity.bottomBar.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "television")
    public void onATvTopButtonsReplaceTheBottomBar() {
        MainActivity activity = start();
        pageLoads(activity.webView, HOME);

        // The television qualifier gives landscape and the top tab buttons in place of the bottom
        // bar and the share button.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.bottomBar.isShown());
        assertEquals(View.GONE, activity.shareButton.getVisibility());
        activity.channelTabButton.performClick();
        assertTrue(activity.itemListView.isShown());
        activity.videoTabButton.performClick();
        assertTrue(activity.videoListView.isShown());
        activity.loveTabButton.performClick();
        assertTrue(activity.channelListView.isShown());
        activity.historyTabButton.performClick();
        assertTrue(activity.historyListView.isShown());
        activity.homeTabButton.performClick();
        assertTrue(activity.webView.isShown());
        assertFalse(activity.historyListView.isShown());
    }
}
