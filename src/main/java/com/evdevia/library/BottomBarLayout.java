/*
 * Lays BottomBarItems out in an equal-width horizontal row and keeps one selected index,
 * currentItem, that tap handling, removal and the optional ViewPager share. A tap goes through
 * setCurrentItem, which repaints every item in showSelected and may move the pager. Page changes
 * in the pager come back through onPageSelected into showSelected, so the bar and the pager stay
 * in step. Positions passed to setCurrentItem, getBottomItem and setUnread index the list
 * directly, so they must be within its size.
 */
package com.evdevia.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BottomBarItems. A tap selects its item, moves the ViewPager there unless the item was
 * built with notSwitchFragment, and tells the listener, also when the item was already selected.
 * The bar follows the pager's page in turn.
 */
public class BottomBarLayout extends LinearLayout {
    public List<BottomBarItem> bottomItems = new ArrayList<>();
    public int currentItem;
    public ViewPager viewPager;
    public OnTabSelectedListener onTabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(BottomBarItem item, int previousPosition, int currentPosition);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(BottomBarItem item) {
        bottomItems.add(item);
        // A width of 0 with a weight of 1 gives each item an equal share of the row.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // With currentItem at its default of 0, only the first item added starts selected.
        item.setSelected(bottomItems.size() - 1 == currentItem);
        item.setOnClickListener(view -> {
            int previousPosition = currentItem;
            // The position is looked up at tap time instead of being captured, so it stays correct
            // after removeItem shifts the items that follow.
            int position = bottomItems.indexOf(item);
            setCurrentItem(position);
            if (onTabSelectedListener != null) {
                // The listener is also called on a re-tap: tapping tab 2 while it is selected
                // reports (item, 2, 2).
                onTabSelectedListener.onTabSelected(item, previousPosition, position);
            }
        });
    }

    /** Removes the item at position, if there is one, keeping the selection within the bar. */
    public void removeItem(int position) {
        if (position < bottomItems.size()) {
            removeView(bottomItems.remove(position));
            // Clamps the selection into the shorter list. Removing the last of three items while 2
            // is selected selects 1. Removing the only item leaves currentItem at -1 with nothing
            // selected.
            showSelected(Math.min(currentItem, bottomItems.size() - 1));
        }
    }

    public BottomBarItem getBottomItem(int position) {
        return bottomItems.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        showSelected(position);
        // Items built with notSwitchFragment change only the highlight. Otherwise the pager jumps
        // without smooth scrolling, and its onPageSelected then repeats showSelected for the same
        // position.
        if (viewPager != null && !bottomItems.get(position).notSwitchFragment) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void setUnread(int position, int count) {
        bottomItems.get(position).setUnreadNum(count);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight on the page the user swipes to.
                showSelected(position);
            }
        });
    }

    public void setOnItemSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    private void showSelected(int position) {
        currentItem = position;
        for (int i = 0; i < bottomItems.size(); i++) {
            bottomItems.get(i).setSelected(i == position);
        }
    }
}
