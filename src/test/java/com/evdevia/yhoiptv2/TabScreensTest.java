/*
 * Checks two things built on BottomBarLayout: the tab entries in MainActivity's options menu, and
 * two tab screens that pair the bar with a ViewPager. For the screens it covers the sample labels,
 * icons and badges they set up, the menu entries that clear those badges, and the two-way link
 * between bar and pager. It also checks the spinning icon shown when the first tab is tapped again
 * and how long it lasts.
 */
package com.evdevia.yhoiptv2;

import static com.evdevia.yhoiptv2.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ContentFragment;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    static int icon(BottomBarItem item) {
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(item.getImageView().getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theOptionsMenuAddsASelectedTabAndRemovesTheFirst() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_add_item);
        // The add entry appends a sixth tab and fragment and selects it at index 5; remove below
        // drops the first and selects index 0.
        assertEquals(6, activity.bottomBar.bottomItems.size());
        assertEquals(6, activity.tabFragments.size());
        assertEquals(5, activity.bottomBar.getCurrentItem());
        assertTrue(activity.bottomBar.getBottomItem(5).isSelected());
        assertFalse(activity.bottomBar.getBottomItem(0).isSelected());

        shadowOf(activity).clickMenuItem(R.id.action_remove_item);
        assertEquals(5, activity.bottomBar.bottomItems.size());
        assertEquals(5, activity.tabFragments.size());
        assertEquals(0, activity.bottomBar.getCurrentItem());
        assertTrue(activity.bottomBar.getBottomItem(0).isSelected());
    }

    @Test
    public void theTabScreensShowAPagePerTabAndTheirMenuClearsTheBadges() {
        // FragmentManagerActivity extends DynamicAddItemActivity, so both classes run the same
        // checks through the shared fields.
        for (Class<? extends DynamicAddItemActivity> screen : java.util.Arrays.asList(DynamicAddItemActivity.class, FragmentManagerActivity.class)) {
            DynamicAddItemActivity activity = Robolectric.buildActivity(screen).setup().get();
            BottomBarLayout bar = activity.bottomBar;
            assertEquals(5, activity.viewPager.getAdapter().getCount());
            assertEquals("Home", ((ContentFragment) activity.pages.get(0)).contentView.getText().toString());
            assertEquals("Home", ((TextView) bar.getBottomItem(0).findViewById(R.id.tv_text)).getText().toString());
            assertEquals(R.mipmap.tab_home_selected, icon(bar.getBottomItem(0)));
            assertEquals(R.mipmap.tab_category_normal, icon(bar.getBottomItem(1)));
            assertEquals("20", bar.getBottomItem(0).unreadView.getText().toString());
            assertEquals("1001", bar.getBottomItem(1).unreadView.getText().toString());
            assertTrue(bar.getBottomItem(2).notifyView.isShown());
            assertEquals("NEW", bar.getBottomItem(3).msgView.getText().toString());

            // Each clear entry hides one kind of badge: the unread counts, the dot, or the message
            // text.
            shadowOf(activity).clickMenuItem(R.id.action_clear_unread);
            assertEquals(View.GONE, bar.getBottomItem(0).unreadView.getVisibility());
            assertEquals(View.GONE, bar.getBottomItem(1).unreadView.getVisibility());
            shadowOf(activity).clickMenuItem(R.id.action_clear_notify);
            assertFalse(bar.getBottomItem(2).notifyView.isShown());
            shadowOf(activity).clickMenuItem(R.id.action_clear_msg);
            assertFalse(bar.getBottomItem(3).msgView.isShown());
        }
    }

    @Test
    public void aTabSelectionMovesTheDynamicScreenAndThePagerMovesTheBar() {
        DynamicAddItemActivity activity = Robolectric.buildActivity(DynamicAddItemActivity.class).setup().get();
        // A bar click moves the pager, gives the tapped tab its selected icon and gives the old
        // tab its normal one.
        activity.bottomBar.getBottomItem(3).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(R.mipmap.tab_video_selected, icon(activity.bottomBar.getBottomItem(3)));
        assertEquals(R.mipmap.tab_home_normal, icon(activity.bottomBar.getBottomItem(0)));
        // Setting the pager page selects the matching bar item, so the link runs both ways.
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.bottomBar.getCurrentItem());
        assertTrue(activity.bottomBar.getBottomItem(1).isSelected());
    }

    @Test
    public void reTappingTheFirstTabSpinsItsIconUntilAnotherTabOrThreeSecondsPass() {
        FragmentManagerActivity activity = Robolectric.buildActivity(FragmentManagerActivity.class).setup().get();
        BottomBarItem home = activity.bottomBar.getBottomItem(0);
        // Tapping the first tab while it is already selected shows the loading icon with the
        // activity's rotation animation.
        home.performClick();
        assertEquals(R.mipmap.tab_loading, icon(home));
        assertSame(activity.rotateAnimation, home.getImageView().getAnimation());
        // At 2999 ms the loading icon remains; one more ms reaches 3000 and restores the selected
        // icon, so the limit is three seconds of looper time.
        idle(2999);
        assertEquals(R.mipmap.tab_loading, icon(home));
        idle(1);
        assertEquals(R.mipmap.tab_home_selected, icon(home));

        activity = Robolectric.buildActivity(FragmentManagerActivity.class).setup().get();
        home = activity.bottomBar.getBottomItem(0);
        home.performClick();
        // Second case: leaving for another tab before three seconds pass and coming back shows the
        // selected icon without waiting.
        activity.bottomBar.getBottomItem(2).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(0);
        assertEquals(R.mipmap.tab_home_selected, icon(home));
    }
}
