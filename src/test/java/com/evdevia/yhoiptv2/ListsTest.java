/*
 * Robolectric tests that drive MainActivity's four lists through its buttons, row taps, long
 * presses and three-dots menus: programs in itemList, favorites in channelItems, videos in
 * videoItems and history in historyItems. Each test checks the in-memory lists and what saved
 * reads back, and several also check listFile after a list is emptied. The statically imported
 * Screen helpers seed lists, start the activity, load pages and pick dialog options. The helper
 * show builds items whose address ends in their name.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import app.ui.FavoriteItem;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The cover given to every show item. The app's own placeholder covers asserted below are this
     * URI followed by a digit, icon1 or icon2.
     */
    static final String ICON = "android.resource://com.evdevia.yhoiptv2/drawable/icon";

    static FavoriteItem show(String name) {
        return new FavoriteItem(name, "https://tv.example/" + name, ICON);
    }

    @Test
    public void programListAddsPagesAndPlaysThemIntoHistory() throws Exception {
        MainActivity activity = start();
        activity.addItemButton.performClick();
        assertEquals("New Channel Address", activity.itemList.get(0).address);

        pageLoads(activity.webView, "https://tv.example/live_now");
        activity.searchButton.performClick();
        // The snapshot callback answers "null", so the new entry gets the icon1 placeholder cover,
        // and the test expects its title to be the address without the "_now" ending.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        FavoriteItem page = activity.itemList.get(1);
        assertEquals("https://tv.example/live", page.title);
        assertEquals("https://tv.example/live_now", page.address);
        assertEquals("android.resource://com.evdevia.yhoiptv2/drawable/icon1", page.imageUrl);
        // Two entries are saved: the placeholder and the searched page.
        assertEquals(2, saved(activity, PROGRAMS).length);

        // Row 1 is the real page; row 0 is the placeholder, which the next test shows is refused.
        tap(activity.itemListView, 1);
        assertEquals("https://tv.example/live_now", lastUrl(activity.playerWebView));
        // Playing shows playerWebView and hides the browsing webView.
        assertTrue(activity.playerWebView.isShown());
        assertFalse(activity.webView.isShown());
        assertEquals("https://tv.example/live_now", saved(activity, HISTORY)[0].address);
    }

    @Test
    public void pagesOnlyComeFromOutsidePagesAndSnapshotsBecomeCovers() throws Exception {
        MainActivity activity = start();
        pageLoads(activity.webView, HOME);
        activity.searchButton.performClick();
        // On HOME, search answers with a Notice dialog and adds nothing.
        assertEquals("Notice:", shadowOf(dialog()).getTitle());
        activity.webView.loadUrl("file:///android_asset/web/help.html?mac=V1");
        activity.addVideoButton.performClick();
        // addVideoButton on the help asset page, with its query string, adds nothing either.
        assertTrue(activity.itemList.isEmpty());
        assertTrue(activity.videoItems.isEmpty());

        pageLoads(activity.webView, "https://tv.example/film");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds a real 4x3 PNG and wraps it as a quoted data URL string, which is the
        // JSON-encoded form in which evaluateJavascript returns a string.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String frame = "\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"";
        activity.searchButton.performClick();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(frame);
        activity.addVideoButton.performClick();
        // The same frame answers both the search callback and the add-video callback.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(frame);

        for (FavoriteItem item : new FavoriteItem[]{activity.itemList.get(0), activity.videoItems.get(0)}) {
            assertEquals("https://tv.example/film", item.address);
            assertTrue(item.imageUrl.startsWith("file://" + activity.getFilesDir()));
            assertTrue(new File(Uri.parse(item.imageUrl).getPath()).length() > 0);
        }
    }

    @Test
    public void placeholdersAreRefusedAndHistoryKeepsTheNewestTen() throws Exception {
        MainActivity activity = start();
        activity.addItemButton.performClick();
        tap(activity.itemListView, 0);
        assertEquals("No video address! Please search or add the video page address first!", shadowOf(dialog()).getMessage());
        assertNull(lastUrl(activity.playerWebView));
        assertTrue(activity.historyItems.isEmpty());

        // itemList now holds the placeholder at 0 and show0 to show10 at rows 1 to 11.
        for (int i = 0; i < 11; i++) {
            activity.itemList.add(show("show" + i));
        }
        // The taps play show0 through show10 in order, eleven plays in all.
        for (int i = 1; i <= 11; i++) {
            tap(activity.itemListView, i);
        }
        // The oldest play, show0, is dropped, leaving show10 at index 0 and show1 at index 9.
        assertEquals(10, activity.historyItems.size());
        assertEquals("show10", activity.historyItems.get(0).title);
        assertEquals("show1", activity.historyItems.get(9).title);
        // Index k holds show(10-k), so row 5 is show5.
        tap(activity.historyListView, 5);
        assertEquals("https://tv.example/show5", lastUrl(activity.playerWebView));
        assertEquals(10, saved(activity, HISTORY).length);
        // Replaying from history keeps ten entries and leaves show10 on top, so the replayed entry
        // is not moved.
        assertEquals("show10", activity.historyItems.get(0).title);
    }

    @Test
    public void programDeleteClearAndMenus() throws Exception {
        save(PROGRAMS, show("a"), show("b"), show("c"), show("d"));
        MainActivity activity = start();
        activity.deleteItemButton.performClick();
        // Without a checked row, delete only shows a toast.
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        activity.itemListView.setItemChecked(0, true);
        activity.deleteItemButton.performClick();
        assertEquals("b", saved(activity, PROGRAMS)[0].title);

        // The list is b, c, d. Option 0 on b copies it to favorites.
        longPress(activity.itemListView, 0);
        choose(dialog(), 0);
        assertEquals("b", saved(activity, FAVORITES)[0].title);
        // Option 2 deletes c, then option 0 copies b a second time and option 2 deletes d.
        // Programs end as [b] and favorites as [b, b], which gives the counts 1 and 2.
        longPress(activity.itemListView, 1);
        choose(dialog(), 2);
        threeDots(activity.itemListView, 0);
        choose(dialog(), 0);
        threeDots(activity.itemListView, 1);
        choose(dialog(), 2);
        assertEquals(1, saved(activity, PROGRAMS).length);
        assertEquals(2, saved(activity, FAVORITES).length);
        activity.itemListView.setItemChecked(0, true);
        activity.deleteItemButton.performClick();
        // Deleting the last program removes the list file rather than saving an empty list.
        assertFalse(listFile(activity, PROGRAMS).exists());
        // A placeholder is added so that clear has something to remove. After clearing, the file
        // is gone and a newly started activity loads nothing.
        activity.addItemButton.performClick();

        activity.clearItemButton.performClick();
        assertTrue(activity.itemList.isEmpty());
        assertFalse(listFile(activity, PROGRAMS).exists());
        assertTrue(start().itemList.isEmpty());
    }

    @Test
    public void favoritesAddPickDeleteClearAndPlay() throws Exception {
        save(FAVORITES, show("a"), show("b"), show("c"));
        MainActivity activity = start();
        activity.addChannelButton.performClick();
        // The new placeholder goes to the end, at index 3.
        assertEquals("New Channel Address", saved(activity, FAVORITES)[3].address);
        activity.pickFileButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The file picker asks for any text type through ACTION_GET_CONTENT.
        assertEquals("text/*", pick.intent.getType());
        Uri text = Uri.parse("content://downloads/list.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("tv".getBytes()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(text));
        // A picked file whose content is just "tv" creates no image_ files in getFilesDir.
        assertEquals(0, activity.getFilesDir().list((dir, name) -> name.startsWith("image_")).length);

        activity.channelListView.setItemChecked(3, true);
        activity.deleteChannelButton.performClick();
        // Deleting the checked placeholder leaves a, b and c.
        assertEquals(3, saved(activity, FAVORITES).length);
        longPress(activity.channelListView, 0);
        // For favorites, option 1 deletes from both menus, removing a and then b, so c is left
        // first.
        choose(dialog(), 1);
        threeDots(activity.channelListView, 0);
        choose(dialog(), 1);
        assertEquals("c", saved(activity, FAVORITES)[0].title);

        tap(activity.channelListView, 0);
        assertEquals("https://tv.example/c", lastUrl(activity.playerWebView));
        // Playing a favorite puts it at the top of history.
        assertEquals("c", activity.historyItems.get(0).title);

        longPress(activity.channelListView, 0);
        choose(dialog(), 2);
        // Option 2 on the last favorite leaves no list file, and option 2 from the three-dots menu
        // does the same for a new placeholder.
        assertFalse(listFile(activity, FAVORITES).exists());
        activity.addChannelButton.performClick();
        threeDots(activity.channelListView, 0);
        choose(dialog(), 2);
        assertFalse(listFile(activity, FAVORITES).exists());
        activity.addChannelButton.performClick();
        activity.clearChannelButton.performClick();
        assertTrue(activity.channelItems.isEmpty());
        assertFalse(listFile(activity, FAVORITES).exists());
    }

    @Test
    public void videosPickAddClearMenusAndPlay() throws Exception {
        MainActivity activity = start();
        activity.pickVideoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // The picker uses ACTION_OPEN_DOCUMENT with request code 1003.
        assertEquals(1003, pick.requestCode);
        Uri video = Uri.parse("content://media/external/video/7");
        // Registers an 8x6 frame at time 1 for this URI. The next test shows that without a frame
        // the video is not added.
        ShadowMediaMetadataRetriever.addFrame(activity, video, 1, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        FavoriteItem picked = saved(activity, VIDEOS)[0];
        assertEquals(video.toString(), picked.address);
        assertTrue(picked.title.startsWith("My Video "));
        // The picked video keeps its content URI as its address, gets a "My Video " title, and
        // gets its cover through the app's file provider.
        assertTrue(picked.imageUrl.startsWith("content://com.evdevia.yhoiptv2.fileprovider/"));

        pageLoads(activity.webView, "https://tv.example/clip");
        activity.addVideoButton.performClick();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // A "null" snapshot gives the second video the icon2 placeholder cover.
        assertEquals("android.resource://com.evdevia.yhoiptv2/drawable/icon2", saved(activity, VIDEOS)[1].imageUrl);

        longPress(activity.videoListView, 1);
        choose(dialog(), 0);
        assertEquals("https://tv.example/clip", saved(activity, FAVORITES)[0].address);
        threeDots(activity.videoListView, 1);
        choose(dialog(), 0);
        // Option 0 from either menu copies the clip into favorites, which makes two.
        assertEquals(2, saved(activity, FAVORITES).length);
        // An entry with an empty imageUrl: option 0 adds no favorite and shows no toast, as
        // VideoDialogListener case 0 requires.
        activity.videoItems.add(new FavoriteItem("y", "https://tv.example/y", ""));
        int toasts = ShadowToast.shownToastCount();
        longPress(activity.videoListView, 2);
        choose(dialog(), 0);
        assertEquals(2, activity.channelItems.size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Taking the empty-cover entry out again leaves the two videos.
        activity.videoItems.remove(2);
        tap(activity.videoListView, 1);
        assertEquals("https://tv.example/clip", lastUrl(activity.playerWebView));
        // Playing a video also records it in history.
        assertEquals("https://tv.example/clip", saved(activity, HISTORY)[0].address);

        longPress(activity.videoListView, 1);
        choose(dialog(), 2);
        threeDots(activity.videoListView, 0);
        choose(dialog(), 2);
        // Option 2 deletes one row from either menu, so two deletions empty the list.
        assertTrue(activity.videoItems.isEmpty());
        activity.videoItems.add(show("x"));
        activity.clearVideoButton.performClick();
        assertTrue(activity.videoItems.isEmpty());
        assertFalse(listFile(activity, VIDEOS).exists());
    }

    @Test
    public void aVideoWithoutACoverFrameIsNotAdded() {
        MainActivity activity = start();
        activity.pickVideoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/8")));
        assertEquals("Unable to obtain video cover image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.videoItems.isEmpty());
    }

    @Test
    public void historyDeleteClearAndMenus() throws Exception {
        save(HISTORY, show("a"), show("b"), show("c"), show("d"), show("e"));
        MainActivity activity = start();
        activity.historyListView.setItemChecked(0, true);
        activity.deleteHistoryButton.performClick();
        assertEquals("b", saved(activity, HISTORY)[0].title);
        longPress(activity.historyListView, 0);
        choose(dialog(), 0);
        threeDots(activity.historyListView, 1);
        choose(dialog(), 0);
        // After a is deleted, option 0 copies b and then c, so favorites hold [b, c].
        assertEquals("c", saved(activity, FAVORITES)[1].title);
        longPress(activity.historyListView, 0);
        choose(dialog(), 1);
        threeDots(activity.historyListView, 0);
        choose(dialog(), 1);
        // Option 1 deletes b and then c, so d is left first.
        assertEquals("d", saved(activity, HISTORY)[0].title);

        longPress(activity.historyListView, 0);
        choose(dialog(), 2);
        // With d and e left, option 2 on row 0 leaves no history file.
        assertFalse(listFile(activity, HISTORY).exists());
        activity.historyItems.add(show("f"));
        threeDots(activity.historyListView, 0);
        choose(dialog(), 2);
        activity.historyItems.add(show("g"));
        activity.clearHistoryButton.performClick();
        assertTrue(activity.historyItems.isEmpty());
        assertFalse(listFile(activity, HISTORY).exists());
    }

    @Test
    public void editDialogsPickACoverAndSaveTheirList() throws Exception {
        save(PROGRAMS, show("a"));
        save(FAVORITES, show("b"));
        save(VIDEOS, show("c"));
        MainActivity activity = start();
        longPress(activity.itemListView, 0);
        // For programs, option 1 opens the edit dialog.
        choose(dialog(), 1);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.titleEditText)).setText("News");
        ((EditText) edit.findViewById(R.id.addressEditText)).setText("https://tv.example/news");
        edit.findViewById(R.id.imageViewEdit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping the cover in the edit dialog starts an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/3");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        press(edit, AlertDialog.BUTTON_POSITIVE);

        FavoriteItem program = saved(activity, PROGRAMS)[0];
        assertEquals("News", program.title);
        assertEquals("https://tv.example/news", program.address);
        // The picked image's bytes, "jpeg", are copied into a file, and the program's imageUrl is
        // that file's plain path.
        assertEquals("jpeg", read(new File(program.imageUrl)));

        activity.selectedItem = activity.itemList.get(0);
        // editItemButton edits selectedItem, so the test sets it first.
        activity.editItemButton.performClick();
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText("News 2");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("News 2", saved(activity, PROGRAMS)[0].title);

        longPress(activity.channelListView, 0);
        // For favorites, option 0 edits.
        choose(dialog(), 0);
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText("Sport");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sport", saved(activity, FAVORITES)[0].title);
        threeDots(activity.videoListView, 0);
        // For videos, option 1 from the three-dots menu edits, matching VideoDialogListener case
        // 1.
        choose(dialog(), 1);
        ((EditText) dialog().findViewById(R.id.titleEditText)).setText("Film");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Film", saved(activity, VIDEOS)[0].title);
    }
}
