/*
 * Robolectric tests of the registration flow: the register dialog's text and its button, the check
 * that cannot be dismissed once InstallDate is 30 days old, no dialog within the trial or when the
 * key fetch fails, and the reminder shown while something plays unregistered. installedDaysAgo
 * writes InstallDate into the "first" preferences before start is called. Every positive button is
 * expected to end on REGISTER in webView.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.ui.PlaylistFetcher;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The mac parameter matches the ID number, device42, that the dialog shows.
     */
    static final String REGISTER = "https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=device42";

    static MainActivity installedDaysAgo(int days) {
        // Formats now minus the given number of days as yyyy-MM-dd, for example 30 days back for
        // the expired case.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
        RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("InstallDate", date).commit();
        return start();
    }

    @Test
    @Config(qualifiers = "television")
    public void theRegisterButtonTellsTheStateAndOpensTheRegisterPage() {
        MainActivity activity = start();
        activity.registerButton.performClick();
        assertEquals("Notice：Registration", shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("ID Number: device42\nValidity period: ( Not registered )"));
        // The register dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog()).isCancelable());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(REGISTER, lastUrl(activity.webView));
    }

    @Test
    @Config(qualifiers = "television")
    public void afterThirtyDaysWithoutAKeyForThisDeviceTheCheckCannotBeDismissed() {
        MainActivity activity = installedDaysAgo(30);
        // The result is for a device other than device42 and is posted to the UI thread; idle(0)
        // runs the posted work.
        MainActivity.runResultOnUiThread(activity, "other/yhoiptv/2026-01-01/date/365d//");
        idle(0);
        assertEquals("Notice：Registration", shadowOf(dialog()).getTitle());
        assertFalse(shadowOf(dialog()).isCancelable());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(REGISTER, lastUrl(activity.webView));
    }

    @Test
    public void withinTheTrialNoCheckShows() {
        // At 29 days and with a null result, no dialog appears.
        MainActivity activity = installedDaysAgo(29);
        MainActivity.runResultOnUiThread(activity, null);
        idle(0);
        assertNull(dialog());
    }

    @Test
    public void anUnreachableKeyServerHandsNothingOver() {
        MainActivity activity = installedDaysAgo(40);
        MainActivity.registrationKey = "kept";
        // In the test the fetch reaches no server, so registrationKey keeps "kept" and no dialog
        // appears, even 40 days after install.
        new PlaylistFetcher(activity).run();
        idle(0);
        assertEquals("kept", MainActivity.registrationKey);
        assertNull(dialog());
    }

    @Test
    @Config(qualifiers = "television", shadows = LoadedWebView.class)
    public void playingUnregisteredRemindsFiveMinutesLaterAndOpensTheRegisterPage() throws Exception {
        save(PROGRAMS, ListsTest.show("live"));
        MainActivity activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Marks music as active so that the playback counts as playing.
        shadowOf(audio).setIsMusicActive(true);
        tap(activity.itemListView, 0);
        pageLoads(activity.playerWebView, "https://tv.example/live");

        // 30000 + 299000 = 329000 ms is one second short of 330000 ms, which is 30 s plus 5
        // minutes, so no dialog has appeared yet.
        idle(30000 + 299000);
        assertNull(dialog());
        // One more second reaches 330000 ms and brings up the reminder.
        idle(1000);
        assertEquals("Register to unlock limits?", shadowOf(dialog()).getMessage().toString().split("\n")[0]);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button first loads the local index.html and shows webView.
        assertEquals("file:///android_asset/web/index.html", lastUrl(activity.webView));
        assertTrue(activity.webView.isShown());
        idle(4000);
        // 4000 ms later, webView moves on to the register page.
        assertEquals(REGISTER, lastUrl(activity.webView));
    }
}
