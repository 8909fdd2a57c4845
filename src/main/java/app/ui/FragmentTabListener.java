/*
 * Switches the shown tab in FragmentManagerActivity on bottom-bar selection, and animates the home
 * tab when it is chosen with both position and index at 0. On that path a loading icon is swapped
 * in and spun, and after 3 s the home icon is restored and the spin stops. Any other selection
 * resets the home icon and cancels the spin at once. The activity owns the shared rotateAnimation
 * and handler, so the spin state lasts between callbacks.
 */
package app.ui;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evdevia.library.BottomBarItem;
import com.evdevia.library.BottomBarLayout;
import com.evdevia.yhoiptv2.FragmentManagerActivity;
import com.evdevia.yhoiptv2.R;

public class FragmentTabListener implements BottomBarLayout.OnTabSelectedListener {

    public final FragmentManagerActivity activity;

    public FragmentTabListener(FragmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(final BottomBarItem item, int index, int position) {
        Log.i("MainActivity", "position: " + position);
        FragmentManagerActivity.selectTab(activity, position);
        if (position == 0 && index == position) {
            // While a spin is still running, repeat taps return here, so no second delayed reset
            // is queued during one spin.
            if (activity.rotateAnimation != null && !activity.rotateAnimation.hasEnded()) {
                return;
            }

            // Change home icon
            item.setSelectedIcon(R.mipmap.tab_loading);

            if (activity.rotateAnimation == null) {
                // Created once and reused. It turns about the icon's center, 800 ms per turn,
                // and repeats until cancelled.
                activity.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                activity.rotateAnimation.setDuration(800L);
                activity.rotateAnimation.setRepeatCount(Animation.INFINITE);
            }

            ImageView image = item.getImageView();
            image.setAnimation(activity.rotateAnimation);
            image.startAnimation(activity.rotateAnimation);
            // The reset runs 3000 ms later even if another tab was picked in the meantime. It sets
            // the home icon again and cancels whatever animation the image still holds.
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.bottomBarLayout.getCurrentItem();
                    item.setSelectedIcon(R.mipmap.tab_home_selected);
                    Animation animation = item.getImageView().getAnimation();
                    if (animation != null) {
                        animation.cancel();
                    }
                }
            }, 3000L);
        } else {
            BottomBarItem tabHome = activity.bottomBarLayout.getBottomItem(0);
            tabHome.setSelectedIcon(R.mipmap.tab_home_selected);
            Animation animation = tabHome.getImageView().getAnimation();
            if (animation != null) {
                animation.cancel();
            }

        }
    }

}
