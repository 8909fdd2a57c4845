/*
 * Fills the inherited tab screen's bottom bar with one tab per title from getContents, using the
 * matching icon pair from tabIcons, and then hands tab taps to a DynamicTabListener. bindViews
 * lets the base class run first, so bottomBar exists before any items are added to it.
 */
package com.evdevia.yhoiptv2;

import com.evdevia.library.BottomBarItem;

import app.ui.BaseTabActivity;
import app.ui.DynamicTabListener;

/**
 * Tab screen: one ContentFragment page per bottom tab; DynamicTabListener moves the pages.
 */
public class DynamicAddItemActivity extends BaseTabActivity {
    /**
     * Row i holds the {normal, selected} icons for title i. There must be at least as many rows as
     * getContents returns titles, or bindViews indexes past the end.
     */
    public int[][] tabIcons = {
            {R.mipmap.tab_home_normal, R.mipmap.tab_home_selected},
            {R.mipmap.tab_category_normal, R.mipmap.tab_category_selected},
            {R.mipmap.tab_play_normal, R.mipmap.tab_play_selected},
            {R.mipmap.tab_video_normal, R.mipmap.tab_video_selected},
            {R.mipmap.tab_me_normal, R.mipmap.tab_me_selected}
    };

    public static void selectTab(DynamicAddItemActivity activity, int position) {
        activity.viewPager.setCurrentItem(position);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        String[] titles = getContents();
        for (int i = 0; i < titles.length; i++) {
            // A new Builder for each tab reads the 12 sp size and both tab colours again from
            // resources.
            bottomBar.addItem(new BottomBarItem.Builder(this).create(tabIcons[i][0], tabIcons[i][1], titles[i]));
        }
        // Set after all items are added. A subclass that calls setOnItemSelectedListener again
        // after super.bindViews replaces this listener.
        bottomBar.setOnItemSelectedListener(new DynamicTabListener(this));
    }

    @Override
    public String[] getContents() {
        return new String[]{getString(R.string.tab_home), getString(R.string.tab_category),
                getString(R.string.tab_play), getString(R.string.tab_video), getString(R.string.tab_me)};
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tab;
    }
}
