/*
 * Forwards each bottom-bar tab selection to DynamicAddItemActivity.selectTab with the held
 * activity, logging the position first.
 */
package app.ui;

import android.util.Log;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;
import com.evdevia.yhoiptv2.DynamicAddItemActivity;

public class DynamicTabListener implements BottomBarLayout.OnTabSelectedListener {

    /**
     * Set once in the constructor; every callback passes this same activity to the static
     * selectTab.
     */
    public final DynamicAddItemActivity activity;

    public DynamicTabListener(DynamicAddItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(BottomBarItem item, int index, int position) {
        Log.i("MainActivity", "position: " + position);
        DynamicAddItemActivity.selectTab(activity, position);
    }

}
