package com.evdevia.yhoiptv2;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.RotateAnimation;

import com.evdevia.library.BottomBarLayout;

import app.ui.FragmentTabListener;

/**
 * The same tab screen, driven by FragmentTabListener, which spins the home icon on a re-tap.
 */
public class FragmentManagerActivity extends DynamicAddItemActivity {
    public Handler handler = new Handler(Looper.getMainLooper());
    public RotateAnimation rotateAnimation;
    public BottomBarLayout bottomBarLayout;

    @Override
    public void bindViews() {
        super.bindViews();
        bottomBarLayout = bottomBar;
        bottomBar.setOnItemSelectedListener(new FragmentTabListener(this));
    }
}
