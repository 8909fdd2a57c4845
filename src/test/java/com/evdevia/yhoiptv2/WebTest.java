/*
 * Checks MainActivity's two web views: the browsing view, with its address bar, help, share and
 * back handling, and the player view, which shows fullscreen video. The tests call WebViewClient
 * and WebChromeClient callbacks by hand to act as the engine. They advance the main looper clock
 * to run the activity's delayed checks on the player page. They also check that both views follow
 * the activity's pause, resume and destroy, and that ExitHelper finishes each open activity.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void helpShowsVersionIdAndValidityAndShareOffersAChooser() {
        MainActivity activity = start();
        activity.helpButton.performClick();
        // The help URL carries the version and the device42 id set by start, and the address panel
        // is hidden while help shows.
        assertEquals("file:///android_asset/web/help.html?mac=V1.0.0， ID：device42，有效期：( Not registered )", lastUrl(activity.webView));
        assertEquals(View.GONE, activity.addressPanel.getVisibility());

        activity.shareButton.performClick();
        // Share starts a chooser around the send intent, which is read back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("YhoiptvPlayer: https://vendor.example/yhoiptv.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pageButtonTogglesThePageAndPictureButtonShowsTheImageFullScreen() {
        MainActivity activity = start();
        // The web view shows at start, so the page button hides it; pressed from the channel list,
        // it shows the page and hides the list.
        activity.showPageButton.performClick();
        assertFalse(activity.webView.isShown());
        activity.channelTabButton.performClick();
        activity.showPageButton.performClick();
        assertTrue(activity.webView.isShown());
        assertFalse(activity.itemListView.isShown());

        // The refresh button shows mainImage full screen, hiding the bottom bar and setting the
        // fullscreen flag; a tap on the image undoes both.
        activity.refreshButton.performClick();
        assertTrue(activity.mainImage.isShown());
        assertFalse(activity.bottomBar.isShown());
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.mainImage.performClick();
        assertFalse(activity.mainImage.isShown());
        assertTrue(activity.bottomBar.isShown());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void theAddressBarLoadsWhatIsTyped() {
        MainActivity activity = start();
        activity.goButton.performClick();
        assertEquals(HOME, lastUrl(activity.webView));
        activity.urlInput.setText("tv.example/live");
        activity.goButton.performClick();
        assertEquals("http://tv.example/live", lastUrl(activity.webView));
        activity.urlInput.setText("https://tv.example/");
        activity.goButton.performClick();
        assertEquals("https://tv.example/", lastUrl(activity.webView));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backTakesEachOfItsWays() {
        MainActivity activity = start();
        pageLoads(activity.webView, HOME);
        // Back on the finished home page opens the about page instead of leaving.
        activity.onBackPressed();
        assertTrue(lastUrl(activity.webView).startsWith("file:///android_asset/web/about.html?mac=V1.0.0， ID：device42"));
        assertTrue(activity.webView.isShown());

        pageLoads(activity.webView, "https://tv.example/a");
        // With history present, back calls goBack once and stays on the page.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.webView.isShown());
        activity.channelTabButton.performClick();
        shadowOf(activity.webView).setCanGoBack(false);
        // From a list panel with no history, back reloads HOME and records it as currentUrl, while
        // the web view stays hidden.
        activity.onBackPressed();
        assertEquals(HOME, lastUrl(activity.webView));
        assertEquals(HOME, activity.currentUrl);
        assertFalse(activity.webView.isShown());
    }

    @Test
    public void backLeavesFullscreenAndWithTheBackgroundSettingSendsTheAppBack() {
        MainActivity activity = start();
        // Turning mySwitch2 on writes ht, and under that setting back also sends the task to the
        // back.
        activity.findViewById(R.id.mySwitch2).performClick();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The chrome client is handed a custom view, as the engine does for fullscreen video; the
        // callback records being told to hide.
        shadowOf(activity.playerWebView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // One back leaves fullscreen and, with ht set, also moves the task back.
        activity.onBackPressed();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.GONE, activity.fullVideoContainer.getVisibility());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void leavingFromTheAboutPageFinishesEveryActivity() {
        MainActivity main = start();
        DynamicAddItemActivity tabs = Robolectric.buildActivity(DynamicAddItemActivity.class).setup().get();
        // Both activities are open when finishAll runs; isFinishing shows that finish was called
        // on each.
        ExitHelper.finishAll();
        assertTrue(main.isFinishing());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void thePlayKeyPausesAndResumesThePlayer() {
        MainActivity activity = start();
        // The same down event toggles: the first dispatch pauses the player view and the second
        // resumes it.
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(activity.dispatchKeyEvent(key));
        assertTrue(shadowOf(activity.playerWebView).wasOnPauseCalled());
        // setup's resume already set the shadow's resume flag, so it is cleared by reflection
        // before the second key is sent.
        ReflectionHelpers.setField(shadowOf(activity.playerWebView), "onResumeCalled", false);
        activity.dispatchKeyEvent(key);
        assertTrue(shadowOf(activity.playerWebView).wasOnResumeCalled());
    }

    @Test
    @Config(qualifiers = "television")
    public void theWebViewClientFollowsPagesAndRoutesLinks() {
        MainActivity activity = start();
        WebView web = activity.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A web page's URL goes to the address bar and to pageUrl; the asset page after it leaves
        // the address bar on the web page.
        pageLoads(web, "https://tv.example/page_1");
        assertEquals("https://tv.example/page_1", activity.urlInput.getText().toString());
        assertEquals("https://tv.example/page_1", activity.pageUrl);
        pageLoads(web, "file:///android_asset/web/help.html");
        assertEquals("https://tv.example/page_1", activity.urlInput.getText().toString());

        // A timeout keeps the current page, while a failed host lookup loads the 404 asset page.
        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", "https://tv.example/slow");
        assertEquals("file:///android_asset/web/help.html", lastUrl(web));
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://nowhere.example/");
        assertEquals("file:///android_asset/web/404.html", lastUrl(web));

        // True means the activity handled the link itself: a market link opens elsewhere as the
        // matching store web page, and the vendor news page also opens in another activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.evdevia.yhotv"));
        assertEquals("https://play.google.com/store/apps/details?id=com.evdevia.yhotv", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.vendor.example/news.html"));
        assertEquals("https://www.vendor.example/news.html", shadowOf(activity).getNextStartedActivity().getDataString());
        // A tv.html list link loads in this view, and the register page loads with name and the
        // device id added as query parameters.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://list.example/tv.html?name=sport"));
        assertEquals("https://list.example/tv.html?name=sport", lastUrl(web));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.vendor.example/yhoiptvregister.html"));
        assertEquals("https://www.vendor.example/yhoiptvregister.html?name=yhotv&mac=device42", lastUrl(web));
        // Any other link returns false, so the engine loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://tv.example/next"));
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void aPlayerPageWithoutSoundIsStartedThenGivenUp() throws Exception {
        save(PROGRAMS, ListsTest.show("live"));
        MainActivity activity = start();
        tap(activity.itemListView, 0);
        pageLoads(activity.playerWebView, "https://tv.example/live");
        shadowOf(activity.playerWebView).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        // With no music active, after 6 s the activity loads script that plays the first video
        // element; no dialog appears yet.
        idle(6000);
        assertTrue(lastUrl(activity.playerWebView).contains("getElementsByTagName('video')[0].play();"));
        assertNull(dialog());

        // At 20 s in all it gives up with a dialog; its positive button closes fullscreen and the
        // player and returns to HOME with the bar.
        idle(14000);
        assertEquals("Currently unable to play normally, please check whether the video source address is correct! ?", shadowOf(dialog()).getMessage());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(activity.fullscreenView);
        assertFalse(activity.fullVideoContainer.isShown());
        assertFalse(activity.playerWebView.isShown());
        assertEquals(HOME, lastUrl(activity.webView));
        assertTrue(activity.webView.isShown());
        assertTrue(activity.bottomBar.isShown());
    }

    @Test
    public void theFullscreenPollStopsWithThePlayerPage() throws Exception {
        save(PROGRAMS, ListsTest.show("live"));
        MainActivity activity = start();
        tap(activity.itemListView, 0);
        pageLoads(activity.playerWebView, "https://tv.example/live");
        // Music playing counts as sound, so after 3 s the activity asks the page for fullscreen.
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        idle(3000);
        assertTrue(lastUrl(activity.playerWebView).contains("requestFullscreen"));
        activity.onBackPressed();
        // After back, idling runs any poll still queued, and the player view ends on about:blank.
        idle(3000);
        assertEquals("about:blank", lastUrl(activity.playerWebView));

        tap(activity.itemListView, 0);
        pageLoads(activity.playerWebView, "https://tv.example/live");
        // Second case: the activity is destroyed with the player page open, and the test passes
        // only if idling afterwards throws nothing.
        controller.pause().stop().destroy();
        idle(3000);
    }

    @Test
    public void theChromeClientShowsAndHidesFullscreenVideo() throws Exception {
        save(PROGRAMS, ListsTest.show("live"));
        MainActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.playerWebView).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The view is put in fullVideoContainer, shown, in landscape; hiding it removes it and
        // calls the callback.
        assertSame(activity.fullVideoContainer, video.getParent());
        assertTrue(activity.fullVideoContainer.isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertFalse(activity.fullVideoContainer.isShown());
        assertTrue(hidden[0]);

        // With the gd content setting, fullscreen video stays portrait.
        activity.contentRadioGd.performClick();
        chrome.onShowCustomView(new View(activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Bitmap poster = chrome.getDefaultVideoPoster();
        assertEquals(1, poster.getWidth());
        // The poster is 1 pixel wide and its alpha, the top 8 bits of the colour, is 0, so it is
        // fully transparent.
        assertEquals(0, poster.getPixel(0, 0) >>> 24);

        pageLoads(activity.webView, HOME);
        tap(activity.itemListView, 0);
        // Progress 30 on the player page makes the activity load script that refers to the
        // fc-consent-root element.
        chrome.onProgressChanged(activity.playerWebView, 30);
        assertTrue(lastUrl(activity.playerWebView).contains("fc-consent-root"));
    }

    @Test
    public void bothWebViewsFollowTheActivity() {
        MainActivity activity = start();
        WebView web = activity.webView;
        WebView player = activity.playerWebView;
        // The activity's pause, resume and destroy each reach both views.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertTrue(shadowOf(player).wasOnPauseCalled());
        // setup's resume already set these flags, so they are cleared before resume is checked.
        ReflectionHelpers.setField(shadowOf(web), "onResumeCalled", false);
        ReflectionHelpers.setField(shadowOf(player), "onResumeCalled", false);
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertTrue(shadowOf(player).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertTrue(shadowOf(player).wasDestroyCalled());
        // Destroy also clears the activity's webView field.
        assertNull(activity.webView);
    }
}
