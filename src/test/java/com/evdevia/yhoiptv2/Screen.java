/*
 * Lets the tests drive MainActivity under Robolectric the way a user and the web engine would.
 * start clears the static registration key, sets a fixed device id, fully sets up the activity and
 * keeps its controller for later lifecycle calls. The other helpers click dialogs and list rows,
 * report page loads to the view's client, advance the main looper's clock, and read or write the
 * JSON list files under the app's files directory. Tests call save before start so that the
 * activity finds those files while it is set up.
 */
package com.evdevia.yhoiptv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.ui.FavoriteItem;

/**
 * Test helpers: start MainActivity as Android does, and play the user's and the web engine's part.
 */
final class Screen {
    static final String HOME = "file:///android_asset/web/bing_search.html";
    static final String PROGRAMS = "my_data_folder/item_list.json";
    static final String FAVORITES = "my_data_folder2/item_list2.json";
    static final String VIDEOS = "my_data_folder3/item_list3.json";
    static final String HISTORY = "my_data_folder4/item_list4.json";
    /**
     * Each start replaces it, so it only ever controls the latest activity.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        MainActivity.registrationKey = null;
        // device42 is the id that the tests later expect inside the help, about and register URLs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** What the web engine reports while it loads url into view. */
    static void pageLoads(WebView view, String url) {
        view.loadUrl(url);
        // The shadow's loadUrl only records the URL, so the client's start and finish callbacks
        // are called by hand, in the order a real engine sends them.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static AlertDialog dialog() {
        // Null when no alert dialog has been shown; tests use that to assert that none appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(AlertDialog dialog, int option) {
        shadowOf(dialog).clickOnItem(option);
    }

    static void press(AlertDialog dialog, int button) {
        // idle(0) then runs whatever the click posted to the main looper.
        dialog.getButton(button).performClick();
        idle(0);
    }

    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    static void threeDots(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.three_dot_icon).performClick();
    }

    static void idle(long millis) {
        // The main looper is paused in tests, so this moves its clock forward by millis and runs
        // each task due by then; idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static String setting(MainActivity activity, String name) throws IOException {
        return read(listFile(activity, name));
    }

    static File listFile(MainActivity activity, String name) {
        return new File(activity.getFilesDir(), name);
    }

    static FavoriteItem[] saved(MainActivity activity, String name) throws IOException {
        return new Gson().fromJson(read(listFile(activity, name)), FavoriteItem[].class);
    }

    static void save(String name, FavoriteItem... items) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The folders in the path constants may not exist yet before the first start.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Gson().toJson(items).getBytes(StandardCharsets.UTF_8));
    }

    /** A web view whose page has loaded fully, as the player page reports it. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }
}
