/*
 * Checks the settings panel in three ways. Each radio button and switch writes its choice to a
 * small text file in the files directory and applies it at once to the list adapters. A fresh
 * start restores every choice from those files. The timer switch schedules and cancels a delayed
 * exit on the main looper.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsApplyAndAreSaved() throws Exception {
        // One saved program gives itemAdapter a row to build for the address checks.
        save(PROGRAMS, ListsTest.show("a"));
        MainActivity activity = start();
        activity.settingsButton.performClick();
        assertTrue(activity.settingsPanel.isShown());
        assertFalse(activity.webView.isShown());

        activity.sizeRadioGd.performClick();
        assertEquals("gd", setting(activity, "dzset.txt"));
        // gd makes item images 200dp wide and video images 150dp high; dpToPx keeps the checks
        // independent of screen density.
        assertEquals(activity.dpToPx(200), activity.itemAdapter.imageWidth);
        assertEquals(activity.dpToPx(150), activity.videoAdapter.imageHeight);
        activity.contentRadioSj.performClick();
        assertEquals("sj", setting(activity, "nrset.txt"));

        View row = activity.itemAdapter.getView(0, null, activity.itemListView);
        assertEquals(View.GONE, row.findViewById(R.id.addressTextView).getVisibility());
        ((Switch) activity.findViewById(R.id.mySwitch1)).performClick();
        assertEquals("no", setting(activity, "ycset.txt"));
        // getView builds a new row on each call, so the row is built again to see the switch's
        // effect.
        row = activity.itemAdapter.getView(0, null, activity.itemListView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.addressTextView).getVisibility());
        assertTrue(activity.historyAdapter.showAddress);
        ((Switch) activity.findViewById(R.id.mySwitch2)).performClick();
        assertEquals("ht", setting(activity, "htset.txt"));
    }

    @Test
    public void eachSavedChoiceIsRestoredAtTheNextStart() {
        MainActivity activity = start();
        activity.sizeRadioSj.performClick();
        activity.contentRadioGd.performClick();
        ((Switch) activity.findViewById(R.id.mySwitch1)).performClick();
        ((Switch) activity.findViewById(R.id.mySwitch2)).performClick();

        // A second start reads the same files directory, so it sees only what the first activity
        // wrote.
        MainActivity next = start();
        assertTrue(next.sizeRadioSj.isChecked());
        assertEquals(next.dpToPx(150), next.channelAdapter.imageWidth);
        assertEquals(next.dpToPx(115), next.channelAdapter.imageHeight);
        assertTrue(next.contentRadioGd.isChecked());
        assertFalse(((Switch) next.findViewById(R.id.mySwitch1)).isChecked());
        assertTrue(next.itemAdapter.showAddress);
        assertTrue(((Switch) next.findViewById(R.id.mySwitch2)).isChecked());

        // Going back to gd and starting again shows that the file is overwritten on each change.
        next.sizeRadioGd.performClick();
        MainActivity third = start();
        assertTrue(third.sizeRadioGd.isChecked());
        assertEquals(third.dpToPx(200), third.itemAdapter.imageWidth);
    }

    @Test
    public void theExitTimerIsArmedAndCancelled() {
        MainActivity activity = start();
        Spinner minutes = activity.findViewById(R.id.editText5);
        assertEquals("30", minutes.getSelectedItem());
        // Index 0 of the minutes list is 15, as the toast below shows.
        minutes.setSelection(0);
        Switch timer = activity.findViewById(R.id.switchStart);
        timer.performClick();
        assertEquals("The program will exit in 15 minutes", ShadowToast.getTextOfLatestToast());
        // Both times are uptimes, so their difference is the delay: 15 minutes, or 900000 ms.
        Duration exit = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        assertEquals(Duration.ofMinutes(15).toMillis(), exit.toMillis() - SystemClock.uptimeMillis());

        timer.performClick();
        assertEquals("Timer cancel", ShadowToast.getTextOfLatestToast());
        idle(0);
        // A next scheduled time of zero means no task is left on the looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
